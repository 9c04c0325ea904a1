/*
 * Tests the set-as-wallpaper flow started from the grid's context menu (group 1). The flow asks
 * for storage permission and saves a copy of the asset under Pictures/Shark Wallpapers. It
 * registers the copy with the media store and offers an ATTACH_DATA chooser. When the chooser
 * cannot start, it opens the device's wallpaper picker if one resolves, otherwise it hands the
 * photo to WallpaperManager. Before each test useALegacyMediaStore installs a fresh
 * LegacyMediaStore, whose paths list records inserted files and can be pre-seeded with known ones.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private LegacyMediaStore mediaStore;

    @Before
    public void useALegacyMediaStore() {
        // Registering under MediaStore.AUTHORITY routes the app's media-store queries and inserts
        // to this provider for the current test.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHOTO = "Gallery56054/gallery_447201_279075_56054/shark02.jpg";

    /**
     * Resolves a file name inside the Shark Wallpapers folder of the public Pictures directory,
     * where the flow saves its copies.
     */
    private static File savedCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Shark Wallpapers/" + name);
    }

    /**
     * Builds the context menu of a view as the system does on a long press, and picks the item
     * of the group.
     */
    static boolean pickFromContextMenu(Activity activity, View view, int group) {
        // createContextMenu runs the view's own menu listener to fill the builder, just as a long
        // press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The first item in the requested group is selected through the activity, and its
            // handled result is returned; a missing group fails the test.
            if (item.getGroupId() == group) {
                return activity.onContextItemSelected(item);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    private static Gallery56054 gridPicking(int group, int position) {
        // Builds a fresh grid through resume, then picks the group's item on the given child.
        return pick(Robolectric.buildActivity(Gallery56054.class).setup().get(), group, position);
    }

    private static Gallery56054 pick(Gallery56054 grid, int group, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // getChildAt counts only laid-out children, so a position must be among the visible rows.
        assertTrue(pickFromContextMenu(grid, recycler.getChildAt(position), group));
        return grid;
    }

    private static byte[] asset(String path) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        // The buffer is sized from available(), and the assertion fails the test if one read does
        // not return the whole asset.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    @Test
    public void wallpaperFromTheGridSavesACopyAndOpensTheSetAsChooserForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery56054 grid = gridPicking(1, 1);

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The flags are masked to the two grant bits, so any other flags on the intent do not
        // matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                setAs.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The saved copy must be byte-identical to the picked asset, shark02.jpg for child 1.
        assertArrayEquals(asset(PHOTO), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
        assertEquals(savedCopy("wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", setAs.getDataString());

        // A second copy never overwrites the first; a copy the media store knows is not added again.
        mediaStore.paths.add(savedCopy("wallpaper1.jpg").getAbsolutePath());
        // wallpaper.jpg already exists, so this copy becomes wallpaper1.jpg; its path is already
        // seeded, so no row is added and the list stays at 2.
        pick(grid, 1, 0);
        assertTrue(savedCopy("wallpaper1.jpg").exists());
        assertEquals(2, mediaStore.paths.size());
        setAs = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The copy's URI uses row 2, the pre-seeded entry for wallpaper1.jpg.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", setAs.getDataString());
    }

    @Test
    @Config(shadows = WallpaperManagerShadow.class)
    public void withoutAnAppForTheChooserThePhotoGoesToWallpaperManager() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With strict resolution and no app for the chooser, starting it fails and the flow falls
        // back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery56054 grid = gridPicking(1, 1);

        // The shadow keeps the decoded bitmap, and 720 px is shark02's width.
        assertEquals(720, WallpaperManagerShadow.wallpaper.getWidth());
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two WALLPAPER_CHANGED broadcasts still produce only one success toast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAppForTheChooserTheDevicesWallpaperPickerOpensWhereThereIsOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An app for ACTION_SET_WALLPAPER makes the device's picker the fallback instead of
        // WallpaperManager.
        MarketTest.installAppFor(new Intent(Intent.ACTION_SET_WALLPAPER));

        Gallery56054 grid = gridPicking(1, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void theStoragePermissionIsAskedForFirst() {
        // Without the permission, picking requests it under request code 2 instead of starting the
        // flow.
        Gallery56054 grid = gridPicking(1, 2);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Clearing any earlier start means the null check below sees only what the results cause.
        shadowOf(grid).getNextStartedActivity();

        // An empty result array and an explicit denial both leave nothing started.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());

        // Only a grant under code 2 resumes the flow and opens the chooser.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void theRationaleAsksAgainOnlyFromItsPositiveButton() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery56054 grid = gridPicking(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click is handled through the main looper, so it is idled before checking.
        ShadowLooper.idleMainLooper();
        // The negative button closes the dialog without requesting the permission.
        assertNull(shadowOf(grid).getLastRequestedPermission());

        pick(grid, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }
}
