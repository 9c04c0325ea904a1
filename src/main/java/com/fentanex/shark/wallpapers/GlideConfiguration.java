/*
 * Configures Glide through the GlideModule hooks: applyOptions asks decodes to prefer ARGB_8888, 4
 * bytes per pixel with alpha, and registerComponents adds nothing.
 */
package com.fentanex.shark.wallpapers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
