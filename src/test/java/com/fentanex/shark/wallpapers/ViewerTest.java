/*
 * Tests the swipeable photo viewer, Gallery56054_Content. openViewer starts it at the position
 * passed in the index_position extra; ShareTest also uses it. page fetches a PhotoViewerFragment's
 * view through the pager adapter. The tests check the title and caption bound to each page, and
 * the image that arrives from a background load, which Wait polls for. They also check that the
 * captions toggle reaches every live page, including a page added after captions were switched on.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    static Gallery56054_Content openViewer(int position) {
        // The viewer reads index_position to choose the page it opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery56054_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery56054_Content.class, intent).setup().get();
    }

    private static View page(Gallery56054_Content viewer, int position) {
        // For a page the pager already holds, instantiateItem returns the existing fragment
        // instead of making a new one.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    @Test
    public void opensAtThePhotoPickedAndSwipesThroughThePhotos() throws Exception {
        final Gallery56054_Content viewer = openViewer(1);
        assertEquals(1, viewer.pager.getCurrentItem());
        View shown = page(viewer, 1);
        assertEquals("Green Reef", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("A reef shark over green coral.", ((TextView) shown.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = shown.findViewById(R.id.photo);
        // The photo decodes in the background and is set through a posted result. Wait.until
        // therefore sleeps 10 ms and idles the main looper between checks, up to 500 times (about
        // 5 s).
        Wait.until(new Wait.Condition() {
            public boolean met() {
                return photo.getDrawable() != null;
            }
        });
        // 720 px is the intrinsic width of the decoded shark02 photo.
        assertEquals(720, photo.getDrawable().getIntrinsicWidth());

        viewer.pager.setCurrentItem(2);
        // Idling lets the page change settle before the current item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Sand Floor", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void toggledCaptionsOpenAndCloseOnEveryLivePage() {
        Gallery56054_Content viewer = openViewer(1);
        // Opened at page 1, the pager holds pages 0, 1 and 2 alive, which is why all three views
        // exist here.
        View[] panels = {page(viewer, 0).findViewById(R.id.caption_panel),
                page(viewer, 1).findViewById(R.id.caption_panel), page(viewer, 2).findViewById(R.id.caption_panel)};
        for (View panel : panels) {
            assertEquals(View.GONE, panel.getVisibility());
        }

        // The first toggle opens the panels on all three live pages.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (View panel : panels) {
            assertEquals(View.VISIBLE, panel.getVisibility());
        }

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // The current page slides and fades out; the others close at once.
        assertNotNull(panels[1].getAnimation());
        assertEquals(View.GONE, panels[0].getVisibility());
        assertEquals(View.GONE, panels[2].getVisibility());
        ((SlidingPanel) panels[1]).hideListener.onAnimationEnd(panels[1].getAnimation());
        assertEquals(View.GONE, panels[1].getVisibility());
    }

    @Test
    public void captionsSetBeforeThePageIsShownOpenWithIt() {
        Gallery56054_Content viewer = openViewer(0);
        PhotoViewerFragment page = PhotoViewerFragment.newInstance(
                "Gallery56054/gallery_447201_279075_56054/shark01.jpg", "t", "c", false, null);
        // Captions are switched on before the fragment has a view; the view created on commit must
        // still show them open.
        page.setCaptionsVisible(true, true);
        // commitNow attaches the fragment synchronously, so its view exists for the check that
        // follows.
        viewer.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.caption_panel).getVisibility());
    }
}
