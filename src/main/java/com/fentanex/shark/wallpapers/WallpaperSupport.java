package com.fentanex.shark.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper: through the system "Set as" chooser, falling back to the
 * device's wallpaper picker where one is installed.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    static boolean isChooserPreferred() {
        return true;
    }

    static boolean hasFallbackChooser() {
        // getInstance is null before AndromoApplication.onCreate runs.
        return !AndromoApplication.getInstance().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0).isEmpty();
    }

    static void showFallbackChooser(Activity activity) {
        // Call only when hasFallbackChooser is true. Otherwise startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
