/*
 * An Android activity that shows photos bundled as app assets in a RecyclerView grid. From there
 * the user can open a photo in a detail screen, share it through a content Uri, or set it as
 * wallpaper. ThumbnailHolder builds each context menu with the action as the group id and the
 * adapter position as the item id, and onContextItemSelected reads both back. Group 1 goes through
 * a storage-permission check to setAsWallpaper, and group 3 builds a share chooser. setAsWallpaper
 * either streams the asset straight to WallpaperManager, or copies it to the public pictures
 * folder, finds or inserts its media-store row, and offers an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag, shared with WallpaperChangeReceiver, makes the success toast appear only
 * for a direct set started here.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the gallery's photos as a thumbnail grid, with context menu
 * entries to set a photo as wallpaper or to share it.
 */
public class Gallery56054 extends AndromoActivity implements PhotoClickListener {
    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
     */
    private static AndromoActivity.NavigationHelper helper;
    /**
     * The position the user last chose to set as wallpaper.
     */
    private int selectedPosition;
    /**
     * Gallery layout from GalleryConfig, loaded in onCreate if not yet set.
     */
    int galleryLayout = -1;
    private int savedPosition = -1;
    /**
     * True indicates that the user just set a wallpaper and
     * we are waiting to display a toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Intent receiver that gets broadcast when the device wallpaper
     * is changed.
     */
    private final BroadcastReceiver changeReceiver;
    /**
     * Request code used when the rationale dialog asks for the permission again.
     */
    int pendingRequestCode;

    {

        // Created in the instance initializer so that it already exists when onCreate registers
        // it. Being final, the same object can later be unregistered in onDestroy.
        changeReceiver = new WallpaperChangeReceiver();
    }

    /**
     * Static so that the static nested ThumbnailHolder, which holds no reference to the activity,
     * can decide which context menu entries to add.
     */
    private static boolean wallpaperEnabled, shareEnabled;
    /**
     * 1 selects the grid in onCreate; 0 or any other value falls back to a single-column list.
     */
    private int layoutMode = 1;
    /**
     * Both this and columnCount are computed from the display size in onCreate.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    static {
        // Runs once when the class loads, so the wallpaper flag is fixed for the life of the
        // process.
        wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
        shareEnabled = true;
        helper = new AndromoActivity.NavigationHelper();
    }

    protected RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;


    /**
     * Copies the photo at the given index to the public pictures folder
     * and asks the media scanner to index the copy.
     *
     * @param index       Photo array position
     * @param isWallpaper true to name the copy "wallpaper"
     * @return the file Uri of the copy, or null
     */
    private Uri saveWallpaperImage(int index, boolean isWallpaper) {
        // Stays null when the photo path is empty; otherwise it is assigned before the copy is
        // attempted.
        Uri ret = null;
        String filepath;
        filepath = this.getPhotoPath(index);
        Uri photoasset;
        String photofilename;
        String photoext;
        String directory;
        String foutpath;   //full out path, inc. folder, file name
        if (filepath != "") {
            photoasset = Uri.parse(filepath);
            if (photoasset != null) {
                photofilename = photoasset.getLastPathSegment();
                // The extension keeps its dot, e.g. "shark.jpg" gives ".jpg".
                photoext = photofilename.substring(photofilename.lastIndexOf("."));
                String postfix;
                // Wallpaper copies always use the base name "wallpaper", so repeated sets produce
                // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFilePath. Shares use the
                // asset's own name as the base.
                if (isWallpaper) {
                    if (photofilename == null || "".equals(photofilename)) {
                        postfix = "wallpaper";
                        photoext = ".jpg";
                    } else {
                        postfix = "wallpaper";
                        photoext = photofilename.substring(photofilename.lastIndexOf("."));
                    }
                } else {
                    if (photofilename == null || "".equals(photofilename)) {
                        postfix = "image";
                        photoext = ".jpg";
                    } else {
                        postfix = photofilename;
                    }
                }
                // getExternalStoragePublicDirectory only exists from API level 8 (Froyo), so older
                // devices build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    directory = Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Shark Wallpapers";
                } else {
                    directory = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + File.separator + "Shark Wallpapers";
                }
                File savedir = new File(directory);
                if (!savedir.exists()) {
                    // Creates any missing parent folders too, so the first save on a device also
                    // works.
                    savedir.mkdirs();
                }
                foutpath = savedir.getAbsolutePath();
                if (foutpath != null) {
                    foutpath = uniqueFilePath(foutpath, postfix, photoext);
                }
                if (foutpath != null) {
                    // Parsed so that getPath below returns the plain filesystem path without the
                    // scheme.
                    ret = Uri.parse(foutpath);
                    if (ret != null) {
                        File photooutf = new File(ret.getPath());

                        //write the file
                        try {
                            // we can copy data without having to decode/re-encode it
                            AssetFileDescriptor afd = this.getResources().getAssets()
                                    .openFd(filepath);
                            copyAsset(afd, photooutf);
                            // Asks the media scanner to index the new file. setAsWallpaper then
                            // looks for the resulting media-store row by path.
                            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    ret);
                            sendBroadcast(scan);
                        } catch (IOException er) {
                            er.printStackTrace();
                            // A partial copy is removed, so no media row or chooser gets it.
                            photooutf.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }


            }
        }

        return ret;
    }

    /**
     * Tries fileid+fileext first, then appends 1, 2, 3 and so on until the name is free. For
     * example, if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg. The
     * loop has no upper bound.
     */
    private static String uniqueFilePath(String basepath, String fileid, String fileext) {
        int attempt = 0;
        File trial = new File(basepath, fileid + fileext);
        String ret = fileid + fileext;
        while (trial.exists() == true) {
            attempt++;
            ret = fileid + attempt + fileext;
            trial = new File(basepath, ret);
        }

        // The result is a file Uri string built from the folder and the chosen name, not a File.
        return "file://" + basepath + File.separator + ret;
    }

    /**
     * Copy an asset to a file
     *
     * @param from Reference to the existing asset file
     * @param to   Reference to the output new file
     * @throws IOException For errors in opening the input or output files.
     */
    private static void copyAsset(AssetFileDescriptor from, File to) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Copies in 8 KB chunks without decoding, so the output bytes are identical to the
            // asset.
            final byte[] buffer = new byte[8192];
            is = new BufferedInputStream(from.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(to));
            int gotread;
            // read returns -1 only at end of stream. A short read writes just the gotread bytes
            // that were filled.
            while ((gotread = is.read(buffer)) != -1) {
                os.write(buffer, 0, gotread);
            }

        } catch (IOException wr) {
            wr.printStackTrace();
            throw wr;
        } finally {
            // Closing happens in finally so the streams are released on both success and failure.
            // A close error is logged and rethrown to the caller.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException er) {
                er.printStackTrace();
                throw er;
            }
        }
    }

    /**
     * Returns the asset path of the photo at the given position.
     *
     * @param position current index to use from the photo array
     * @return Filepath with resource path, or "" if the entry is empty.
     */
    private String getPhotoPath(int position) {
        // Reads the full-size photo array on every call; position must be a valid index into it.
        String[] photoarr = this.getResources()
                .getStringArray(R.array.Gallery56054_photo_files);
        String photopath = "";
        // An empty entry yields "", which callers check before touching assets.
        if (photoarr[position] != "") {
            // Builds the relative asset path inside the gallery's asset folder. The thumbnail
            // adapter uses the same folder.
            photopath = "Gallery56054/gallery_447201_279075_56054/" + photoarr[position];
        }
        return photopath;
    }

    /**
     * Sets the current wallpaper to use the image specified, by index.
     *
     * @param index Position of the image to set as wallpaper
     */
    private void setAsWallpaper(int index) {
        // Older platforms set the wallpaper directly.
        if (wallpaperEnabled) {
            // The direct path runs only before Gingerbread, and only when WallpaperSupport does
            // not prefer the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                String filepath = this.getPhotoPath(index);
                if (filepath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast caused by
                        // the set finds the flag and shows the success toast.
                        this.wallpaperPending = true;
                        InputStream is = this.getResources().getAssets().open(filepath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException wr) {
                        // Cleared on failure so that a later wallpaper change made elsewhere shows
                        // no success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Returns so the chooser path below does not also run after a direct set.
                return;
            }

            if (wallpaperEnabled) {
                String filepath = this.getPhotoPath(index);
                if (filepath != "") {
                    // wallpaperEnabled is true on this branch, so the copy gets the "wallpaper"
                    // base name.
                    Uri photoout = this.saveWallpaperImage(index, wallpaperEnabled);
                    File photoFile = new File(photoout.getPath());
                    String photofpath = photoFile.getAbsolutePath();
                    // Looks up the copy's media-store row by its absolute path in the DATA column.
                    // The row exists if the scan requested during the copy has already finished.
                    Cursor mediaQuery = this.getContentResolver().query(
                            Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{Images.ImageColumns._ID}, Images.ImageColumns.DATA + "=? ",
                            new String[]{photofpath}, null);
                    Uri mediaUri = null;
                    if ((mediaQuery != null) && (mediaQuery.moveToFirst())) {
                        int photoid = mediaQuery
                                .getInt(mediaQuery.getColumnIndex(Images.ImageColumns._ID));
                        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
                        mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(photoid));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(Images.Media.DATA, photofpath);
                        mediaUri = this.getContentResolver()
                                .insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed in both the found and not-found cases, after the row id has been
                    // read.
                    if (mediaQuery != null) {
                        mediaQuery.close();
                    }

                    if (mediaUri != null) {
                        // ACTION_ATTACH_DATA with an image type makes the system offer "set as"
                        // targets such as wallpaper or contact photo. The "mimeType" extra repeats
                        // the type for receivers that read it there.
                        Intent setwall = new Intent(Intent.ACTION_ATTACH_DATA);
                        setwall.setDataAndType(mediaUri, "image/*");
                        setwall.putExtra("mimeType", "image/*");
                        // Lets the chosen app read the media-store Uri without holding storage
                        // permission itself.
                        setwall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setwall,
                                this.getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperSupport.hasFallbackChooser()) {
                                WallpaperSupport.showFallbackChooser(this);
                            } else {
                                String filepathb = this.getPhotoPath(index);
                                try {
                                    if (filepathb != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream is = this.getResources().getAssets()
                                                    .open(filepathb);
                                            WallpaperManager wm = WallpaperManager
                                                    .getInstance(this);
                                            try {
                                                wm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException wr) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException d){}
                            }

                        }
                    }
                }

            }
        }
    }


    /**
     * Used to send the user to the fullscreen viewer on click.
     *
     * @param index position of item to open
     */
    @Override
    public final void openDetail(int index) {
        // The detail class is looked up by name at run time. If it cannot be found, the click does
        // nothing.
        try {
            Class<?> detailClass = Class
                    .forName("com.fentanex.shark.wallpapers" + "" + ".Gallery56054_Content");
            Intent detailView = new Intent(this, detailClass);
            // CLEAR_TOP reuses an existing detail screen in the task instead of stacking another
            // on top.
            detailView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Carries the grid position, which is also the index into the photo arrays.
            detailView.putExtra("index_position", index);
            ActivityLauncher.start(this, detailView);
        } catch (ClassNotFoundException ex) {

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery56054_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" argument is passed to the shared helper to decide whether the up/parent
        // action is shown.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Sets up the wallpaper receiver, the thumbnail grid and the content ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(changeReceiver, filter);
        // -1 means not loaded yet, so a value already set before onCreate is kept.
        if (galleryLayout == -1) {
            galleryLayout = GalleryConfig.getLayout(this);
        }

        setToolbarTitle(R.string.Gallery56054_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            final int thumbnailsPerSide = 3;
            // Takes a third of the shorter side as the first guess for the thumbnail size. For
            // example, a 1080x1000 display gives min(360, 333) = 333.
            this.thumbnailSize = Math.min(display.getWidth() / thumbnailsPerSide, display.getHeight() / thumbnailsPerSide);
            this.columnCount = display.getWidth() / thumbnailSize;
            // The double division keeps the fraction, so the count is rounded up. In the example,
            // 1080/333 = 3.24 raises the count from 3 to 4 columns.
            if (this.columnCount < (double) display.getWidth() / thumbnailSize)
                this.columnCount++;
            // Shrinks the size so the columns fill the width: 1080/4 = 270. Integer division can
            // leave a few pixels unused.
            thumbnailSize = display.getWidth() / columnCount;
            // Item size does not change the RecyclerView's own size, so layout passes can skip
            // re-measuring it.
            recyclerView.setHasFixedSize(true);
            layoutManager = null;
            switch (layoutMode) {
                case 0: //List style (linear layout)
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //Grid style (default configuration)
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default: //List style, if layoutMode is anything not defined
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(this.layoutManager);
            // The activity itself is passed as the PhotoClickListener, so thumbnail clicks come
            // back to openDetail.
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        LinearLayout cAd = findViewById(R.id.contentAdLayout);
        // The content ad is loaded here and loaded again when onDelayedAdLoad is called.
        AdHelper.loadAd(this, cAd);

    }

    /**
     * Populates the options menu.
     *
     * @param menu An instance of Menu supplied by Android.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout cAd = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, cAd);
    }

    /**
     * Unregisters the receiver for the wallpaper-changed intent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Without it, the activity would leak
        // through the registered receiver.
        unregisterReceiver(changeReceiver);
    }

    /**
     * Handles options menu clicks.
     *
     * @param item The item clicked from the options menu, supplied by Android
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle context menu item clicks.
     *
     * @param item The item clicked from the context menu, supplied by Android
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // ThumbnailHolder stores the adapter position as the item id. -1 is RecyclerView's
        // NO_POSITION, for which there is no photo to act on.
        int position = item.getItemId();
        if (position == -1)
            return super.onContextItemSelected(item);
        // Group ids come from onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
        // consumed without any action.
        switch (item.getGroupId()) {
            case 3:
                    if (shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String fileinfo = getPhotoPath(position);
                        boolean shareIntent = false;
                        if (fileinfo != "") {
                            // The asset is shared through the app's provider with the asset path
                            // appended, so no file is copied and no storage permission is needed.
                            Uri streamuri = Uri.parse("content://com.fentanex.shark.wallpapers.provider.FileAssetProvider/" + fileinfo);
                            shareIntent = true;
                            sendIntent.putExtra(Intent.EXTRA_STREAM, streamuri);
                            // sendIntent is replaced by a chooser that wraps it; only this chooser
                            // is started below.
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                        if (shareIntent == true)
                            startActivity(sendIntent);
                        return true;
                    }
                return true;
            case 1:
                if (wallpaperEnabled) {
                    // Stored in a field because, when permission must be requested, the wallpaper
                    // is set later from onRequestPermissionsResult.
                    selectedPosition = position;
                    // Both request paths use code 2, which is the case onRequestPermissionsResult
                    // handles.
                    pendingRequestCode = 2;
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                        // True when the user has denied the permission before. In that case an
                        // explanation dialog comes first, and only its OK button repeats the
                        // request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the positive button asks for the permission again.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery56054.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                    }
                                }
                            };
                            (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else setAsWallpaper(selectedPosition);

                    return true;
                }
                return true;
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }


    /**
     * Handle permission requests once the system dialog is presented to the user.
     *
     * @param requestCode  This is the requestCode passed to ActivityCompat.requestPermissions()
     * @param permissions  This is the array of Strings passed to ActivityCompat.requestPermissions()
     * @param grantResults These are the results corresponding to the permission requests
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Android returns empty result arrays when the request is cancelled, so the length
                // is checked before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
            }
            // Request code 2 is fully handled here and is not passed on to the superclass.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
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
    protected void setContentView() {
        // Supplies the layout that provides the recycler and contentAdLayout views found in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Intent receiver used to receive "wallpaper changed"
     * notifications so we can present a confirmation toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Displays the confirmation toast if needed.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change broadcast reaches this receiver, but the toast shows only while
            // a direct set from this activity is pending. Clearing the flag keeps later changes
            // silent.
            if (wallpaperPending == true) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * RecyclerView.Adapter designed to manage thumbnails.
     */
    public final static class ThumbnailAdapter extends RecyclerView.Adapter {
        /**
         * Filled from the thumbnail index array. Its positions are handed to the activity, which
         * indexes the full-size photo array with them, so both arrays must list photos in the same
         * order.
         */
        String[] photoNames;
        Resources resources;

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        /**
         * Selects the thumbnail array, as distinct from the full-size array read by getPhotoPath.
         */
        int photoArrayId = R.array.Gallery56054_photo_index_files;
        private PhotoClickListener clickListener;

        public ThumbnailAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            // All adapters share one cache instance for the context.
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One grid cell per thumbnail entry.
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (null != thumbnailHolder && null != thumbnailHolder.thumbnail) {
                // Uses the same asset folder as getPhotoPath, but with the thumbnail file name.
                String filePath = "Gallery56054/gallery_447201_279075_56054" + "/" + photoNames[position];
                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, filePath);
                // The view is tagged with the path it is being bound to. On a cache hit the image
                // is set at once and the tag is cleared.
                thumbnailHolder.thumbnail.setTag(filePath);
                // On a cache miss, loadTask is handed to the cache so that the image can be loaded
                // into this view.
                BitmapDrawable cachedImage = imageCache.getDrawable(filePath, loadTask);
                if (null != cachedImage) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context rather than the adapter's stored inflater.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and click listener.
            return new ThumbnailHolder(view, thumbnailSize, this.clickListener);
        }


        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private PhotoClickListener listener;

            public ThumbnailHolder(View v, int dim, PhotoClickListener listener) {
                super(v);
                thumbnail = null;
                this.listener = listener;
                v.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled)
                    v.setOnCreateContextMenuListener(this);
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square dim x dim cell using the size computed in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dim, dim);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            /**
             * Forwards the click to the listener.
             */
            @Override
            public final void onClick(View clickedView) {
                if (this.listener != null) {
                    // Can be -1 (NO_POSITION) while the item is being removed or rebound; the
                    // value is passed on unchanged.
                    int position = this.getAdapterPosition();
                    this.listener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the group id names the action;
                // onContextItemSelected decodes both.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
