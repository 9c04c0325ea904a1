/*
 * Shows the bundled photos one per page in a swipeable pager, and lets the user set the shown
 * photo as wallpaper, share it, or toggle its captions. onCreate builds a PhotoPagerAdapter that
 * makes one PhotoViewerFragment per entry of the photo file array and keeps weak references to
 * live fragments, so the shared captionsVisible flag can be pushed to pages on scrolls, page
 * changes and menu toggles. Setting a wallpaper first passes the storage permission check in
 * requestStoragePermissionAndSave. It then copies the asset into a Pictures subfolder, resolves a
 * media store URI and opens a system chooser; direct WallpaperManager writes are the fallback. A
 * receiver registered in onCreate shows a success toast when such a direct write was pending.
 */
package com.fentanex.shark.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentanex.shark.wallpapers.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery56054_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance of this activity; only isParentReachable uses it
     * here.
     */
    private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();
    int selectedPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIndexExtra = true;
    /**
     * Read once from the build flag at construction; it gates the wallpaper menu entries and every
     * path through setAsWallpaper.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefaultShown = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver, so the success toast appears only for writes started here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Holds the request code so the rationale dialog's click callback can reuse it;
     * onRequestPermissionsResult matches it as case 2.
     */
    private int permissionRequestCode;
    /**
     * Starts from the default, then onCreate and onRestoreInstanceState overwrite it;
     * onSaveInstanceState stores it under "CaptionState".
     */
    private boolean captionsVisible = captionsDefaultShown;
    /**
     * One cache obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart, with or without a
        // background image; any other style id passes through unchanged.
        int resId = super.getDetailOverridesResId();
        switch (resId) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                return R.style.DetailOverrides_PinnedWithBackgroundImage;
            case R.style.DetailOverrides_UnpinnedNoImage:
                return R.style.DetailOverrides_PinnedNoImage;
            default:
                return resId;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery56054_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {return this.getResources().getStringArray(R.array.activity_000_classes); }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads an ad into the same content slot that onCreate fills.
        LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page at position and the one entering from the right get the
        // current caption state. A page that is created mid-swipe therefore matches. position + 1
        // past the last page is ignored by the bounds check in applyCaptionsToFragment.
        applyCaptionsToFragment(position, this.captionsVisible, false);
        applyCaptionsToFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView before the newly selected page's captions are synced.
        this.pager.activeView = null;
        applyCaptionsToFragment(position, this.captionsVisible, false);
    }

    private String getPhotoAssetPath(int position)
    {
        Resources resources = this.getResources();
        // The array is read on every call. An index outside 0 to length - 1 yields "", which
        // callers treat as no photo; for example, with three files, position 3 gives "".
        String[] photoFiles = resources.getStringArray(R.array.Gallery56054_photo_files);
        if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
            // Prefixes the asset folder, so an entry "a.jpg" becomes that folder followed by
            // "/a.jpg", a path under the app's assets.
            return "Gallery56054/gallery_447201_279075_56054/" + photoFiles[position];
        }
        return "";
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back by onCreate and onRestoreInstanceState, both of which default to true when
            // the key is absent.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is set before the superclass restore runs.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery56054_activity_title);

        // A fresh start uses captionsDefaultShown (false). A recreated activity uses the saved
        // value.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefaultShown;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Only ACTION_WALLPAPER_CHANGED broadcasts reach the receiver; onDestroy must unregister
        // it.
        this.registerReceiver(this.wallpaperChangedReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.pager = this.findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels for the current display; at density 2.0
        // this gives 32 px.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // Routes scroll and selection events to this activity so captions stay in sync.
        this.pager.setOnPageChangeListener(this);
        if (this.useIndexExtra) {
            int imageIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                imageIndex = extras.getInt("index_position", -1);
            }
            // A missing extra or -1 leaves the pager on its first page; any other index is jumped
            // to without animation.
            if (imageIndex != -1) {
                this.pager.setCurrentItem(imageIndex, false);
            }
        }

        LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one set by requestStoragePermissionAndSave. On a grant, the wallpaper
            // flow runs again for the page now shown; a denial does nothing.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Does nothing when wallpaperEnabled is false or the index has no asset path. On the chooser
     * route, the photo is exported to shared storage so another app can apply it.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // API 9 and later, or a preferred chooser, take the export-and-chooser route;
            // otherwise the else branch writes the asset straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.isChooserPreferred()) {
                if (this.wallpaperEnabled) {
                    String assetPath = this.getPhotoAssetPath(index);
                    if (assetPath != "") {

                        Uri contentUri = this.exportPhotoToPictures(index, wallpaperEnabled);

                        File mediaFile = new File(contentUri.getPath());

                        Intent wallpaperIntent = null;
                        long id = -1;

                        String path = mediaFile.getAbsolutePath();

                        // Matches the file against the DATA column to reuse an existing media row.
                        // For example, _ID 42 gives a content URI ending in "/42" under the
                        // external images table.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
                        if (c != null && c.moveToFirst()) {
                            id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else {
                            // The media item could not be found by path, but the file exists.
                            // Make it available immediately by inserting a media item.
                            if (mediaFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, path);
                                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                // With neither a row nor a file, contentUri becomes null and the
                                // chooser block below is skipped.
                                contentUri = null;
                            }
                        }
                        // The cursor is closed whichever lookup branch ran.
                        if (c != null) {
                            c.close();
                        }

                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA with an image type reaches apps that offer to use
                            // an image, such as setting a wallpaper. The grant flags let the
                            // chosen app open the content URI.
                            wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(contentUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // The chooser is started in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            this.getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // The chooser could not be started: use the fallback chooser if there is one,
                                // otherwise set the wallpaper directly.
                                if (WallpaperSupport.hasFallbackChooser()) {
                                    WallpaperSupport.showFallbackChooser(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            InputStream stream;

                                            try {
                                                // Set before the write so that a wallpaper-changed
                                                // broadcast sent during setStream still finds the
                                                // flag and shows the toast.
                                                this.wallpaperSetPending = true;
                                                stream = this.getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(stream);
                                                } finally {
                                                    // Closing in finally frees the asset stream even
                                                    // when setStream throws; that IOException then
                                                    // reaches the catch, which clears the flag and shows
                                                    // the failure toast.
                                                    stream.close();
                                                }

                                                this.getActivityTitleForAnalytics();
                                            } catch(IOException exc) {
                                                this.wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct route: the asset stream goes to WallpaperManager without any export or
                // chooser.
                String assetPath = this.getPhotoAssetPath(index);
                if (assetPath != "") {
                    InputStream stream;

                    try {
                        this.wallpaperSetPending = true;
                        stream = this.getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }

                        this.getActivityTitleForAnalytics();
                    } catch(IOException exc) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    private Uri exportPhotoToPictures(int index, boolean isWallpaper) {
        String assetPath = this.getPhotoAssetPath(index);
        if(assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if(uri != null) {
                String fileName;
                String fileExt;
                fileName = uri.getLastPathSegment();
                // The extension keeps its dot; for example, "beach.png" gives ".png".
                fileExt = fileName.substring(fileName
                        .lastIndexOf("."));
                if (fileName == null || "".equals(fileName)) {
                    fileName = isWallpaper ?
                            "wallpaper" : "image";
                    fileExt = ".jpg";
                } else {
                    // For a wallpaper, "beach.png" becomes "wallpaper" plus ".png"; a second
                    // export becomes "wallpaper1.png".
                    fileName = isWallpaper ?
                            "wallpaper" : fileName;
                }


                File root;
                // API 8 and later ask the platform for the public Pictures directory; older builds
                // build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Shark Wallpapers");
                } else {
                    root = new
                            File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Shark Wallpapers");
                }
                File mediaFile = null;

                // Creates the subfolder and any missing parents before a file name is chosen
                // inside it.
                if (!root.exists())
                    root.mkdirs();

                if (root != null) {

                    String fileUri = nextAvailableFileUri(root
                            .getAbsolutePath(), fileName, fileExt);


                    if (fileUri != null) {
                        uri = Uri.parse(fileUri);
                        if (uri != null)
                            mediaFile = new File(uri.getPath());
                    }

                    if (mediaFile != null) {
                        try {
                            AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                            // copyAssetToFile rethrows any IOException, so the catch below can
                            // delete the partial file.
                            copyAssetToFile(descriptor, mediaFile);

                            // The scan broadcast asks the system to add the new file to the media
                            // store.
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri);
                            sendBroadcast(mediaScanIntent);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partial copy is removed, so no media row or chooser gets it.
                            mediaFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                    return uri;
                }
            }
        }
        return null;
    }

    private static String nextAvailableFileUri(String directory, String fileName, String fileExt) {
        File file;

        String fname = fileName + fileExt;

        file = new File(directory, fname);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fname = fileName + counter + fileExt;
            file = new File(directory, fname);
        }

        return "file://" + directory + File.separator + fname;
    }

    /**
     * Receives every wallpaper change, but toasts only while a direct write started by this
     * activity is pending, then clears the flag, giving one toast per write.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent data) {
            if (Gallery56054_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery56054_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Ensures WRITE_EXTERNAL_STORAGE before the export. If it is already granted, the wallpaper
     * flow runs at once for the current page. Otherwise the user is asked, possibly after a
     * rationale dialog, and onRequestPermissionsResult with code 2 continues the flow.
     */
    private void requestStoragePermissionAndSave() {

        int requestCode = 2;
        this.permissionRequestCode = requestCode;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String rationaleText = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionRequestCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int buttonId) {
                        // Only the OK button leads to the system request; Cancel closes the dialog
                        // with no request made.
                        if (buttonId != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery56054_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery56054_Content.this.permissionRequestCode);
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery56054_Content.this);
                builder.setMessage(rationaleText).setPositiveButton(android.R.string.ok, permissionRequestCallback).setNegativeButton(android.R.string.cancel, permissionRequestCallback).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1 ) {
            // Group ids match those added in onCreateContextMenu: 1 starts the wallpaper flow and
            // 3 shares. Group 2 is consumed with no action.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestStoragePermissionAndSave();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (this.shareEnabled) {
                        Intent sendIntent = createShareIntent(currentItem);

                        // createShareIntent returns null when the page has no asset path; in that
                        // case nothing is started.
                        if (sendIntent != null)
                            startActivity(sendIntent);
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Every item has id 0, so onContextItemSelected tells them apart by group id alone.
        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Builds an ACTION_SEND intent whose EXTRA_STREAM is a content URI made of the app's
     * FileAssetProvider authority followed by the asset path, then wraps it in a chooser. Returns
     * null when sharing is off or the position has no asset path.
     */
    private Intent createShareIntent(int position) {
        Intent sendIntent = null;
        boolean success;
        if (this.shareEnabled) {
            success = true;
        } else {
            success = false;
        }

        if (success) {
            success = false;
            if (this.shareEnabled) {
                success = true;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetPath = this.getPhotoAssetPath(position);
                if (assetPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fentanex.shark.wallpapers.provider.FileAssetProvider/" + assetPath));
                } else {
                    intent = null;
                }

                sendIntent = intent;
            }

            if (sendIntent != null) {
                sendIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }
        }

        return sendIntent;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // The inflated menu is pruned. The captions item stays only when captionsDefaultShown is
        // true, and the wallpaper item only when wallpaperEnabled is true.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefaultShown) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // The share item is added in code rather than inflated, and is shown as an
            // always-visible toolbar action with an icon.
            MenuItem shareOption = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareOption != null) {
                shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareOption.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.captions:
                // Toggle the captions visible state
                this.captionsVisible = !captionsVisible;

                // The current page animates its change. Other live pages, reached through the
                // adapter's weak references, switch without animation. Pages made later take the
                // new state from getItem.
                int currentPosition = this.pager.getCurrentItem();

                // Update the current page's caption visibility with animation
                applyCaptionsToFragment(currentPosition, this.captionsVisible, true);

                // Update the remaining pages' caption visibility without animations
                for (int pageNum = 0; pageNum < this.pagerAdapter.getCount(); pageNum++) {
                    Fragment fragment = null;
                    // A missing entry, or a reference cleared by destroyItem or the garbage
                    // collector, yields null; that page is skipped.
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(pageNum);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment currentFragment = (PhotoViewerFragment)fragment;
                    if (pageNum != currentPosition && currentFragment != null)
                        currentFragment.setCaptionsVisible(captionsVisible, false);
                }

                return true;

            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSave();
                return true;

            case R.id.share:
                Intent sendIntent = createShareIntent(this.pager.getCurrentItem());
                startActivity(sendIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Streams the descriptor's bytes into targetFile in 8 KB chunks until read returns -1.
     * IOExceptions are logged and rethrown so the caller can react to a failed copy. The input is
     * closed before the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered stream flushes its last buffered bytes into the file.
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }


    }

    /**
     * Positions outside 0 to count - 1, such as -1 or count, are ignored. instantiateItem returns
     * the page's existing fragment or creates one, recording its weak reference.
     */
    private void applyCaptionsToFragment(int pagerPosition, boolean visible, boolean animate) {
        if (pagerPosition >= 0 && pagerPosition < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, pagerPosition);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }

    }

    /**
     * Serves one PhotoViewerFragment per entry of the photo file array through
     * FragmentStatePagerAdapter. fragmentRefs maps each position to a weak reference to the
     * fragment last instantiated there. The activity can therefore reach live pages without
     * holding them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery56054_Content.this.getResources();
            if (resources != null) {
                // The file, title and caption arrays are indexed in parallel, so titles and
                // captions need at least as many entries as files.
                String[] filenames = resources.getStringArray(R.array.Gallery56054_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery56054_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery56054_photo_captions);
                if (filenames != null && titles != null && captions != null) {
                    // Each new fragment gets the caption state current at creation and the shared
                    // image cache.
                    return PhotoViewerFragment.newInstance("Gallery56054/gallery_447201_279075_56054/" + filenames[position], titles[position], captions[position], Gallery56054_Content.this.captionsVisible, Gallery56054_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached for this position or builds one through
            // getItem; the previous reference is cleared and replaced.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFrag = (PhotoViewerFragment)fragment;

                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(photoFrag));

            }

            return fragment;

        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The reference is cleared but its map entry stays, so later lookups for this position
            // yield a null fragment until the page is instantiated again.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is re-read from resources on every call, so it always equals the
            // photo file array's length.
            return Gallery56054_Content.this.getResources().getStringArray(R.array.Gallery56054_photo_files).length;
        }

    }
}
