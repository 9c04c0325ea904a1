package com.fentanex.shark.wallpapers.ads;

/**
 * Where on a screen an ad is shown.
 */
public enum AdPlacement {
    /**
     * Its name() is the key passed to BannerView.loadAd.
     */
    CONTENT
}
