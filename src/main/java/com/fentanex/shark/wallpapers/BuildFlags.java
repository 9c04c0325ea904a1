package com.fentanex.shark.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * This build's switches and the links it opens in other apps.
 */
final class BuildFlags {
    private BuildFlags() {
    }

    static boolean isWallpaperDisabled() {
        return false;
    }

    static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The Amazon store's form of a store sublink: an app page for "details?id=", a search for
     * "developer?id=", and "" where it has none.
     */
    static String getAmazonId(String sublink) {
        if (sublink.startsWith("details?id=")) {
            // "details?id=com.example" gives "android?p=com.example".
            return "android?p=" + sublink.substring("details?id=".length());
        }
        if (sublink.startsWith("developer?id=")) {
            return "android?s=" + sublink.substring("developer?id=".length());
        }
        return "";
    }

    /**
     * Opens uri, or fallbackUrl when no app takes uri.
     */
    static void launchLink(Context context, String uri, String fallbackUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // This start is not guarded. When no app takes the fallback either,
            // ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
        }
    }

    /**
     * True when an app on the device takes store links.
     */
    static boolean isMarketAvailable() {
        // The bare details link stands for any store link; one app that takes it is enough.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details"));
        // getInstance is null before AndromoApplication.onCreate, so this must not run earlier.
        return !AndromoApplication.getInstance().getPackageManager()
                .queryIntentActivities(market, 0).isEmpty();
    }

    /**
     * The store link for a sublink of a form the store knows, else "".
     */
    static String resolveMarketId(Context context, String sublink) {
        if (sublink.startsWith("details?") || sublink.startsWith("developer?") || sublink.startsWith("dev?")) {
            return "market://" + sublink;
        }
        return "";
    }

    static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent that hands a link of the scheme to another app: a message for sms and smsto.
     */
    static Intent createIntent(Uri uri, String scheme) {
        boolean message = "sms".equals(scheme) || "smsto".equals(scheme);
        // ACTION_SENDTO opens a composer addressed to the link's number instead of viewing the
        // link.
        return new Intent(message ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the app's screen that the URI's host names.
     *
     * @return false when there is none
     */
    static boolean openAppUri(Activity activity, Uri uri) {
        // A URI with no host opens nothing and returns false.
        return uri.getHost() != null && Dashboard000.open(activity, uri.getHost());
    }
}
