package com.fentanex.shark.wallpapers;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Takes the place of Robolectric 4.18.1's own WallpaperManager shadow, which names a class that
 * SDK 35 lacks, so that WallpaperManager cannot load. Keeps the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /**
     * Holds the last decoded wallpaper so tests can read its size.
     */
    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) {
        // Decodes the whole stream. Returning 1, not 0, reports the wallpaper as set.
        wallpaper = BitmapFactory.decodeStream(stream);
        return 1;
    }
}
