package com.github.ignition.support.images.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement for ignition's remote image loader, which no package registry
 * serves: it downloads an image off the main thread, sets it on the view on the main thread and
 * keeps it in a memory cache until clearImageCache().
 */
public class RemoteImageLoader {
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final boolean useCache;

    public RemoteImageLoader(Context context, boolean useCache) {
        this.useCache = useCache;
    }

    public void loadImage(final String url, final ImageView view) {
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The view remembers the last url asked for, so a recycled row never shows a late image.
        view.setTag(url);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                if (useCache) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                }
                mainThread.post(new Runnable() {
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "RemoteImageLoader").start();
    }

    public void clearImageCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
