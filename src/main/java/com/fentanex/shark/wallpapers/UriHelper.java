/*
 * Classifies link URIs by scheme and turns them into forms for dialing and for display.
 */
package com.fentanex.shark.wallpapers;

import android.net.Uri;

final class UriHelper {
    private static final int MAX_DISPLAY_LENGTH = 50;

    private UriHelper() {
    }

    /**
     * Links of the app's own scheme name one of its screens.
     */
    static boolean isAppUri(Uri uri) {
        // This comparison is case-sensitive, unlike the one in isWebUri.
        return "andromo".equals(uri.getScheme());
    }

    static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * "tel://5550100" and "tel:5550100" both give "tel:5550100".
     */
    static Uri toDialUri(Uri uri) {
        // The encoded part keeps its percent escapes, and the pattern strips only a leading double
        // slash.
        return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
    }

    static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    static String shorten(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Longer text keeps its first 47 characters plus three dots, so the result is exactly 50;
        // for example, 60 characters in gives 47 + 3.
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }
}
