/*
 * Tests sharing and set-as-wallpaper from the photo viewer and the grid, and the content provider
 * that serves gallery assets to other apps. sharedUri unwraps a chooser into its ACTION_SEND
 * intent and returns the stream URI. Every expected URI is PROVIDER followed by an asset path
 * under FOLDER, the same path the asset manager opens. ViewerTest.openViewer and
 * WallpaperTest.pickFromContextMenu open the viewer and pick context-menu items, so these tests
 * depend on those helpers.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Appending an asset path to this authority prefix gives the URI that the provider maps back
     * onto that same asset.
     */
    private static final String PROVIDER = "content://com.fentanex.shark.wallpapers.provider.FileAssetProvider/";
    /**
     * The folder path ends in a slash so that a file name can be appended directly, both to
     * PROVIDER and to an asset path.
     */
    private static final String FOLDER = "Gallery56054/gallery_447201_279075_56054/";

    /**
     * The started activity must be a chooser whose EXTRA_INTENT is a JPEG ACTION_SEND; its
     * EXTRA_STREAM holds the shared URI.
     */
    private static Uri sharedUri(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareFromTheViewerAndTheGridCarriesTheProviderUri() {
        Gallery56054_Content viewer = ViewerTest.openViewer(2);
        // instantiateItem returns the live fragment for a page the pager already holds, so its
        // view already exists.
        View photo = ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, 2))
                .getView().findViewById(R.id.photo);
        // Group 3 is the share item. Pages map to files zero-based: page 2 shares shark03.jpg,
        // page 0 shares shark01.jpg, and grid child 1 shares shark02.jpg.
        assertTrue(WallpaperTest.pickFromContextMenu(viewer, photo, 3));
        assertEquals(Uri.parse(PROVIDER + FOLDER + "shark03.jpg"), sharedUri(shadowOf(viewer).getNextStartedActivity()));

        // Jumping without smooth scrolling makes page 0 current at once, so the share menu item
        // acts on shark01.jpg.
        viewer.pager.setCurrentItem(0, false);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(Uri.parse(PROVIDER + FOLDER + "shark01.jpg"), sharedUri(shadowOf(viewer).getNextStartedActivity()));

        Gallery56054 grid = Robolectric.buildActivity(Gallery56054.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertTrue(WallpaperTest.pickFromContextMenu(grid, recycler.getChildAt(1), 3));
        assertEquals(Uri.parse(PROVIDER + FOLDER + "shark02.jpg"), sharedUri(shadowOf(grid).getNextStartedActivity()));
    }

    @Test
    public void wallpaperFromTheViewerOpensTheSetAsChooserForTheCurrentPhoto() throws Exception {
        // The provider is registered under MediaStore.AUTHORITY so that the app's media-store
        // insert reaches it, and paths records each inserted file.
        LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // With the permission already granted, the flow does not stop to ask for it (WallpaperTest
        // covers the asking).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery56054_Content viewer = ViewerTest.openViewer(2);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));

        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // "/1" is the row id given to the first saved copy.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", setAs.getDataString());
        assertTrue(mediaStore.paths.get(0).endsWith("/Shark Wallpapers/wallpaper.jpg"));
    }

    @Test
    public void theProviderServesThePhotoToOtherApps() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "shark01.jpg");
        // The raw asset bytes are the reference for both the reported size and the streamed
        // content.
        byte[] photo = read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + "shark01.jpg"));

        assertEquals("image/jpeg", resolver.getType(uri));
        // query returns one row with the openable columns and the MIME type for that asset.
        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("shark01.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        row.close();
        // The stream opened through the resolver must match the asset byte for byte.
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
    }

    @Test
    public void aMissingAssetIsNotFoundWithTheAppsMessage() {
        Uri uri = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
            // An AssertionError is not a FileNotFoundException, so it passes through the catch and
            // fails the test if the open succeeds.
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The provider's exception message is its fixed prefix followed by the full requested
            // URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, closes the input, and returns the
     * bytes gathered.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
