/*
 * Loads images from URLs into ImageViews. DisplayImage first records the latest address for the
 * view. It then shows a cached bitmap at once or starts a download thread for the call. A
 * downloaded bitmap is cached and posted to the main thread, where it is shown only if the view
 * still expects that address. The background flag decides whether show sets the image or the
 * background.
 */
package com.quaranix.android.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：在子线程下载，回到主线程设置到ImageView，已加载的图片保存在内存中。
 */
public class ImageLoader {

    private final Context context;
    /**
     * Synchronized because worker threads write to it while the main thread reads it.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /** 每个ImageView最后要显示的地址，复用的控件只显示最新的图片 */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Bound to the main looper, so posted runnables can touch views whichever thread created the
     * loader.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean background = false;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** true 时图片设为控件的背景，否则设为控件的图片 */
    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * @param isLoadOnlyFromCache true 时只显示内存中已有的图片，不去下载
     */
    public void DisplayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
        // Recorded before the cache check, so an earlier download still pending for this view is
        // ignored when it finishes.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            // A cache hit shows the bitmap synchronously on the calling thread, which must be the
            // main thread because it touches the view.
            show(bitmap, imageView);
            return;
        }
        if (isLoadOnlyFromCache) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failure caches nothing, so a later call for the same URL tries again.
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips views rebound to another URL in the meantime, such as a reused
                        // list row.
                        if (url.equals(imageViews.get(imageView))) {
                            show(bitmap, imageView);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Bitmap bitmap, ImageView imageView) {
        // Read at show time, so a change affects later displays as well.
        if (background) {
            imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null is passed on.
                // The stream is closed either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
