package com.fentanex.shark.wallpapers;

/**
 * The largest bitmap the screen's canvas can draw; MaxTextureSizeLinearLayout records the
 * hardware canvas's own limits on its first draw.
 */
public final class TextureLimits {
    /**
     * Static and mutable; every load reads them, and tests set and reset them.
     */
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private TextureLimits() {
    }
}
