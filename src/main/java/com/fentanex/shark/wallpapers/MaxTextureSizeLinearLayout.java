/*
 * A LinearLayout that uses its first draw to copy the canvas's maximum bitmap width and height
 * into the static TextureLimits fields when the canvas is hardware accelerated, then switches its
 * own drawing off.
 */
package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so drawing must be turned on here or the limits
        // would never be recorded.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    // Records the hardware canvas bitmap limits on the first draw, then stops drawing.
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The limit getters are read only on API 14 or later with a hardware canvas; otherwise
        // nothing is recorded, yet drawing still stops below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
            canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }
        setWillNotDraw(true);
    }
}
