package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsEveryEntryAndOpensTheOnePicked() {
        Dashboard000 launcher = Robolectric.buildActivity(Dashboard000.class).setup().get();
        ListView list = launcher.findViewById(R.id.list);
        String[] titles = launcher.getResources().getStringArray(R.array.activity_000_titles);
        assertEquals(launcher.getResources().getStringArray(R.array.activity_000_classes).length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }

        list.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery56054.class.getName(), gallery.getComponent().getClassName());

        list.performItemClick(null, 2, 2);
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + launcher.getString(R.string.Market44931_sublink), store.getDataString());
    }
}
