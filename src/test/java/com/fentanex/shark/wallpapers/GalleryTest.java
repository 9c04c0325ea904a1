/*
 * Robolectric tests of the gallery grid and its image loading. The grid must show every thumbnail
 * and open the viewer at the clicked index. A load that finishes for a recycled view is cached but
 * not shown, a missing asset leaves the view empty, and a photo over TextureLimits is subsampled.
 * Each test starts from a fresh ImageCache by clearing its singleton field, and the static limits
 * are reset afterwards so one test's values cannot shrink another's decodes. Loads run on
 * AsyncTask's thread pool, so the tests poll with Wait.until instead of asserting at once.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The asset folder that holds the gallery's photos and thumbnails.
     */
    private static final String FOLDER = "Gallery56054/gallery_447201_279075_56054/";

    @Before
    public void emptyTheImageCache() throws Exception {
        // Other tests' photos stay cached for the whole run.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static field makes the next getInstance build an empty cache.
        instance.set(null, null);
    }

    @After
    public void resetLimits() {
        // Back to the initial values from TextureLimits.
        TextureLimits.maxWidth = 2048;
        TextureLimits.maxHeight = 2048;
    }

    @Test
    public void gridShowsEveryThumbnailAndAClickOpensTheViewerAtThatPhoto() throws Exception {
        Gallery56054 grid = Robolectric.buildActivity(Gallery56054.class).setup().get();
        final RecyclerView recycler = grid.findViewById(R.id.recycler);
        int photos = grid.getResources().getStringArray(R.array.Gallery56054_photo_index_files).length;
        // Every cell is laid out at once, so the child count equals the number of photos.
        assertEquals(photos, recycler.getChildCount());
        // Waits until the third thumbnail has been set before the loop checks every cell.
        Wait.until(new Wait.Condition() {
            public boolean met() {
                return thumbnail(recycler, 2).getDrawable() != null;
            }
        });
        for (int i = 0; i < photos; i++) {
            BitmapDrawable shown = (BitmapDrawable) thumbnail(recycler, i).getDrawable();
            // Thumbnails are well under 2048 px, so inSampleSize stays 1 and the width is the
            // file's own.
            assertEquals(200, shown.getBitmap().getWidth());
        }
        // SpacingDecoration(4dp) at density 1: 2 px on each side of each cell.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());

        // Clicking the second cell must start the viewer with index_position 1.
        recycler.getChildAt(1).performClick();
        // Robolectric records a started intent instead of launching the screen.
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery56054_Content.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void aLoadIsCachedButShownOnlyWhileTheViewStillAsksForIt() throws Exception {
        // The same singleton the task writes into, empty after the @Before reset.
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        final String path = FOLDER + "shark02_thumb.jpg";
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag(path);
        final ImageLoadTask load = new ImageLoadTask(recycled, path);
        // With nothing cached, getDrawable returns null and starts this load on the thread pool.
        assertNull(cache.getDrawable(path, load));
        // The cell is bound to another photo before the load ends.
        recycled.setTag(FOLDER + "shark03_thumb.jpg");
        // FINISHED is set only after onPostExecute has run, so the view check below sees its
        // outcome.
        Wait.until(new Wait.Condition() {
            public boolean met() {
                return load.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        // The tag no longer equals the path, so onPostExecute skipped setImageDrawable.
        assertNull(recycled.getDrawable());

        ImageLoadTask unused = new ImageLoadTask(recycled, path);
        // The drawable was cached anyway, so this second request is served from memory.
        assertNotNull(cache.getDrawable(path, unused));
        // A served request never executes the task it was given.
        assertSame(AsyncTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void aMissingAssetLeavesTheViewEmpty() throws Exception {
        // No such asset exists: open throws IOException and doInBackground returns null.
        String path = FOLDER + "missing.jpg";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(path);
        final ImageLoadTask load = new ImageLoadTask(view, path);
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).getDrawable(path, load);
        Wait.until(new Wait.Condition() {
            public boolean met() {
                return load.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        // A null result is neither cached nor shown.
        assertNull(view.getDrawable());
    }

    @Test
    public void aPhotoLargerThanTheTextureLimitsIsSubsampled() throws Exception {
        // A 300 x 300 limit forces the 720 x 1280 photo to be subsampled.
        TextureLimits.maxWidth = 300;
        TextureLimits.maxHeight = 300;
        String path = FOLDER + "shark03.jpg";
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(path);
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).getDrawable(path, new ImageLoadTask(view, path));
        // The view's tag still matches, so onPostExecute sets the drawable this polls for.
        Wait.until(new Wait.Condition() {
            public boolean met() {
                return view.getDrawable() != null;
            }
        });
        // 720 x 1280 halved three times: 90 x 160.
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        // The width alone would need two halvings (720 to 180), but the height needs three (1280
        // to 160), and one sample size applies to both sides.
        assertEquals(90, shown.getBitmap().getWidth());
        assertEquals(160, shown.getBitmap().getHeight());
    }
}
