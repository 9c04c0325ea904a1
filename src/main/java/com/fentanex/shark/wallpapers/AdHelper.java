package com.fentanex.shark.wallpapers;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentanex.shark.wallpapers.ads.AdPlacement;

import adnetwork.BannerView;

final class AdHelper {
    private AdHelper() {
    }

    /**
     * Shows the banner of the content placement.
     */
    static void loadAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdPlacement.CONTENT);
    }

    /**
     * Puts a banner for the placement into the layout, replacing what it held. A screen without
     * the layout shows no ad.
     */
    static void loadAd(Activity activity, LinearLayout layout, AdPlacement placement) {
        if (layout == null) {
            return;
        }
        BannerView banner = new BannerView(activity);
        // Clearing first keeps the layout at one banner however often this runs, so the delayed
        // reload replaces the banner instead of adding a second one.
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.loadAd(placement.name());
    }
}
