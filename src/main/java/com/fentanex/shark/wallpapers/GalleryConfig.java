/*
 * Supplies the gallery screen's layout and reads the window background colour from the current
 * theme.
 */
package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.util.TypedValue;

final class GalleryConfig {
    private GalleryConfig() {
    }

    static int getLayout(Context context) {
        return R.layout.photo_index_main;
    }

    /**
     * The theme's window background colour.
     */
    static int getWindowColor(Context context) {
        TypedValue value = new TypedValue();
        // The final true follows attribute references, so value.data ends up holding the colour
        // itself rather than a reference.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
