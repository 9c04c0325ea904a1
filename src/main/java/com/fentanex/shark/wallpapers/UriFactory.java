package com.fentanex.shark.wallpapers;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

final class UriFactory {
    private UriFactory() {
    }

    /**
     * The URI rebuilt from its parts. The code is data of the caller's that is not read here.
     */
    static Uri rebuild(Uri uri, int code) {
        // Gives a URI equal to the input; code has no effect on it.
        return uri.buildUpon().build();
    }

    /**
     * The address an "intent:" link stands for: its browser fallback, else its data.
     */
    static Uri convert(Uri uri) throws URISyntaxException {
        // Throws URISyntaxException for a link that Intent.parseUri cannot read.
        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
        String fallback = intent.getStringExtra("browser_fallback_url");
        // With neither a fallback nor data, this returns null.
        return fallback != null ? Uri.parse(fallback) : intent.getData();
    }
}
