package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of decoded photos and thumbnails, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // An eighth of the app's memory, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Counts kilobytes to match the limit's unit. For example, a 512 MB heap gives a
                // limit of 65536 KB.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        // Synchronized, so threads racing on first use still share one cache.
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached drawable for the path, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Every miss starts the given task, so two misses for one path decode it twice. A hit
            // leaves the task unstarted.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        // Runs on the loading threads; LruCache synchronizes its own methods.
        drawables.put(path, drawable);
    }
}
