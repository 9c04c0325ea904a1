/*
 * Started by ImageCache.getDrawable, which passes itself as the task's only parameter.
 * doInBackground opens the asset twice: first for its bounds, then for pixels at a power-of-two
 * sample size. It puts the drawable into that cache before onPostExecute hands it to the view on
 * the main thread.
 */
package com.fentanex.shark.wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, within TextureLimits, stores it in the cache, and shows
 * it in the view only while the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    /**
     * Weak, so a pending load does not keep a scrolled-off or destroyed view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Resources resources;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(imageView);
        // Taken now on the calling thread, so the background decode never needs the view.
        this.resources = imageView.getResources();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... cache) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            decode(options);
            // Halves the size until the photo fits the largest bitmap the canvas can draw.
            options.inSampleSize = 1;
            // Example: a 720 x 1280 photo against 300 x 300 limits tries heights 1280, 640, 320
            // and then 160, so inSampleSize ends at 8.
            while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // decode opens the asset again, because the stream used for the bounds was closed.
            Bitmap bitmap = decode(options);
            // decodeStream gives null for data it cannot decode; nothing is cached then.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached before the view is checked, so a later request for this path is served even
            // when this view has moved on.
            cache[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing asset throws from open; the view is then left as it was.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream stream = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = viewRef.get();
        // The tag check drops results for a recycled view that is now bound to another asset.
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
