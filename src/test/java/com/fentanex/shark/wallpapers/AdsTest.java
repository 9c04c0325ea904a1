/*
 * Robolectric tests of the screens' ad layouts and of the Glide setup. They check that each
 * screen's content ad layout holds one banner, and that the main-thread post from onCreate
 * replaces the first banner with a new one. They also check that a null layout is ignored, and
 * that Glide decodes as ARGB_8888.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void everyScreenShowsOneAdAndLoadsItAgainOnceShown() {
        // create alone leaves the delayed Runnable queued, so the banner counted next comes from
        // onCreate.
        ActivityController<Website642083> screen = Robolectric.buildActivity(Website642083.class).create();
        LinearLayout ads = screen.get().findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        View first = ads.getChildAt(0);
        screen.start().resume().visible();
        // Runs the posted Runnable, which reaches onDelayedAdLoad; removeAllViews keeps the count
        // at one while the banner changes.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ads.getChildCount());
        assertNotSame(first, ads.getChildAt(0));
        // Here the banner is a TextView whose text names the placement passed to loadAd.
        assertEquals("Ad: CONTENT", ((TextView) ads.getChildAt(0)).getText().toString());

        for (Class<? extends AndromoActivity> other : new Class[]{Gallery56054.class, Gallery56054_Content.class}) {
            // setup runs the whole start-up sequence before the layout is counted.
            LinearLayout otherAds = Robolectric.buildActivity(other).setup().get().findViewById(R.id.contentAdLayout);
            assertEquals(1, otherAds.getChildCount());
        }
        // A screen without the layout shows no ad and runs on.
        AdHelper.loadAd(screen.get(), null);
    }

    @Test
    public void glideAppliesTheAppsModule() throws Exception {
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        // The field is private, so it is read by reflection.
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
