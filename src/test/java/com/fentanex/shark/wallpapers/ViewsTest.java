/*
 * Tests the app's custom views and helpers one at a time. These are ColumnGridLayoutManager's span
 * count under different screen configurations, the grid dropping its adapter on destroy,
 * MaxTextureSizeLinearLayout recording limits into the static TextureLimits, SlidingPanel
 * durations, TintableImageView's state-driven filter, and ElementCache's slot mapping. A bare
 * Activity serves as context and content host. TextureLimits fields are static and outlive a test,
 * so resetLimits restores them to 2048 after every test.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetLimits() {
        // The limits are static, so one test's recorded values would otherwise carry over into the
        // next.
        TextureLimits.maxWidth = 2048;
        TextureLimits.maxHeight = 2048;
    }

    /**
     * Hosts a fresh grid at the given pixel width and 500 px height, idles the looper so layout
     * runs, and returns the span count the manager ends up with.
     */
    private int spanCountAtWidth(int width) {
        RecyclerView recycler = new RecyclerView(activity);
        // 3 is the starting span count, which stays in place unless the configuration changes it.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        activity.setContentView(recycler, new FrameLayout.LayoutParams(width, 500));
        ShadowLooper.idleMainLooper();
        return layoutManager.getSpanCount();
    }

    /**
     * Under mdpi a dp equals a pixel, so the 1200dp screen width is 1200 px.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1200dp-h1800dp-mdpi")
    public void onATabletTheSpanCountFollowsTheListsWidth() {
        // Columns of the screen's third (400 px) across a 2400 px list: 6 of them.
        assertEquals(6, spanCountAtWidth(2400));
    }

    @Test
    public void onAPhoneTheSpanCountStays() {
        // The default configuration is not sw600dp, so even a 2400 px list keeps the 3 columns it
        // was built with.
        assertEquals(3, spanCountAtWidth(2400));
    }

    @Test
    public void theGridDropsItsAdapterWhenItLeavesTheWindow() {
        ActivityController<Gallery56054> grid = Robolectric.buildActivity(Gallery56054.class).setup();
        RecyclerView recycler = grid.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        // Destroying the activity takes the recycler out of the window, which is when it must
        // release its adapter.
        grid.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void textureLimitsAreRecordedFromTheFirstHardwareDrawOnly() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // A plain Canvas is not hardware accelerated, so nothing is recorded and the width stays
        // at 2048.
        new MaxTextureSizeLinearLayout(activity, attrs).onDraw(new Canvas());
        assertEquals(2048, TextureLimits.maxWidth);

        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, attrs);
        // This canvas reports hardware acceleration with 4096 × 8192 limits, which is the case
        // that gets recorded.
        layout.onDraw(new Canvas() {
            public boolean isHardwareAccelerated() {
                return true;
            }

            public int getMaximumBitmapWidth() {
                return 4096;
            }

            public int getMaximumBitmapHeight() {
                return 8192;
            }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(8192, TextureLimits.maxHeight);
        // After recording, the layout turns drawing off, so later draws never record again.
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void thePanelSlidesForItsDurationOr300Ms() {
        RelativeLayout parent = new RelativeLayout(activity);
        // The panel given a duration attribute of 500 slides for 500 ms; the plain one falls back
        // to 300 ms.
        SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.duration, "500").build());
        SlidingPanel plain = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
        // Both panels sit in a parent before opening, and getAnimation then holds the slide that
        // setOpen started.
        parent.addView(panel);
        parent.addView(plain);
        panel.setOpen(true, true);
        plain.setOpen(true, true);
        assertEquals(500, panel.getAnimation().getDuration());
        assertEquals(300, plain.getAnimation().getDuration());
    }

    @Test
    public void theTintFollowsTheViewsState() {
        TintableImageView image = new TintableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "#ff0000").build());
        // A tint attribute alone gives a SRC_IN filter in that colour.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), image.getColorFilter());

        // The first state set that matches wins: pressed gives blue, and the empty set matches any
        // state, so green is the default.
        image.setTint(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{Color.BLUE, Color.GREEN}), PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY), image.getColorFilter());
        // Changing the pressed state refreshes the filter to the colour for the new state.
        image.setPressed(true);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), image.getColorFilter());

        // A null colour list removes the filter altogether.
        image.setTint(null, PorterDuff.Mode.SRC_IN);
        assertNull(image.getColorFilter());
    }

    @Test
    public void theElementCacheMapsPositionsOntoItsSlots() {
        CountingCache cache = new CountingCache();
        // A capacity of 8 fits within the existing 8 slots, so nothing changes.
        cache.ensureCapacity(8, 100);
        cache.getElement(3);
        // A second lookup of position 3 reuses its element, so the creation count stays at 1.
        cache.getElement(3);
        assertEquals(1, cache.created);
        // Position 11 takes slot 3 of 8 and displaces position 3's element.
        cache.getElement(11);
        // The displaced element is recycled and, as the created count of 1 later shows, reused for
        // position 11 instead of a new one being made.
        assertEquals(1, cache.recycled);
        // Growing to 20 gives 24 slots; position 11 keeps its element in slot 11.
        cache.ensureCapacity(20, 100);
        cache.getElement(11);
        assertEquals(1, cache.created);
        assertEquals(1, cache.recycled);
        // With 24 slots, position 35 lands in slot 11 (35 − 24), displacing position 11's element,
        // so recycled rises to 2.
        cache.getElement(35);
        assertEquals(2, cache.recycled);
    }

    /**
     * Counts the cache's create and recycle hook calls so the tests can see when an element is
     * made new, kept or displaced.
     */
    private static final class CountingCache extends ElementCache<Object> {
        int created;
        int recycled;

        CountingCache() {
            // Starts with 8 slots, the size the test's mapping of position 11 onto slot 3 depends
            // on.
            super(8, 0);
        }

        protected Object createElement() {
            created++;
            return new Object();
        }

        protected void recycleElement(Object element) {
            recycled++;
        }

        protected Object[] newElementArray(int size) {
            return new Object[size];
        }
    }
}
