package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsEveryEntryAndOpensTheOnePicked() {
        Dashboard000 launcher = Robolectric.buildActivity(Dashboard000.class).setup().get();
        ListView list = launcher.findViewById(R.id.list);
        String[] titles = launcher.getResources().getStringArray(R.array.activity_000_titles);
        // Rows come from the titles array but clicks index the classes array, so both arrays must
        // have the same length.
        assertEquals(launcher.getResources().getStringArray(R.array.activity_000_classes).length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }

        // With a null view, the click still reaches onItemClick, which passes the class at that
        // position to Dashboard000.open.
        list.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery56054.class.getName(), gallery.getComponent().getClassName());

        list.performItemClick(null, 2, 2);
        // Position 2 names a class that is not an Activity, so open runs its runIntent, and the
        // intent that class starts is recorded here.
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + launcher.getString(R.string.Market44931_sublink), store.getDataString());
    }

    @Test
    public void aScreenShowsItsTitleAndUpLeadsBackToTheScreenBefore() {
        ActivityController<Gallery56054> opened = Robolectric.buildActivity(Gallery56054.class);
        // Set before setup, so the isTaskRoot check in onCreate finds a screen to go back to.
        shadowOf(opened.get()).setIsTaskRoot(false);
        Gallery56054 gallery = opened.setup().get();
        ActionBar toolbar = gallery.getSupportActionBar();
        assertEquals(gallery.getString(R.string.Gallery56054_activity_title), toolbar.getTitle());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, toolbar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Home is handled by finishing the screen, which returns true.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(gallery.isFinishing());

        // Opened as the first screen of its task, there is no screen to go back to.
        Website642083 first = Robolectric.buildActivity(Website642083.class).setup().get();
        assertEquals(0, first.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
