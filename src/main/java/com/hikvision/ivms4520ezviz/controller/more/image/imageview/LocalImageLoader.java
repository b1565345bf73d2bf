/*
 * Keeps one shared loader whose single worker thread decodes files in order, scaled to the size
 * the caller needs, and caches the results by path in memory. displayImage shows a cached bitmap
 * at once; otherwise it clears the view and queues a decode whose result is posted back to the
 * main thread.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步加载：在工作线程缩小解码，放入内存缓存，回到主线程后只交给仍在等这张图的ImageView。
 * release() drops the cache and the pending work; the next getInstance() gives a new loader.
 */
public class LocalImageLoader {
    private static LocalImageLoader mSingleton = null;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private LocalImageLoader() {
    }

    public static synchronized LocalImageLoader getInstance() {
        if (mSingleton == null) {
            mSingleton = new LocalImageLoader();
        }
        return mSingleton;
    }

    public void release() {
        synchronized (LocalImageLoader.class) {
            if (mSingleton == this) {
                mSingleton = null;
            }
        }
        // After this, the instance's executor rejects new work, so callers must get a fresh loader
        // from getInstance.
        mExecutor.shutdownNow();
        mCache.evictAll();
    }

    /**
     * 显示path的图片，解码不了时用fallbackPath（可为null）；size为显示所需的最小边长
     */
    public void displayImage(final String path, final String fallbackPath, final ImageView imageView,
                             final int size) {
        // The tag is set before any work so that a result for an earlier path can be told apart
        // from this one.
        imageView.setTag(path);
        Bitmap bitmap = path == null ? null : mCache.get(path);
        // Setting null on a cache miss clears a recycled view's old picture while the new one
        // loads.
        imageView.setImageBitmap(bitmap);
        if (bitmap != null || path == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = decodeFile(path, size);
                if (decoded == null && fallbackPath != null) {
                    decoded = decodeFile(fallbackPath, size);
                }
                if (decoded == null) {
                    return;
                }
                // Cached under the main path even when the fallback supplied the bitmap, so later
                // calls skip both decodes.
                mCache.put(path, decoded);
                final Bitmap result = decoded;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 控件已被复用显示别的图片时丢弃
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 按2的幂缩小解码，使宽高都不小于size；文件不是图片时返回null
     */
    public static Bitmap decodeFile(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // The bounds-only pass fills outWidth and outHeight without allocating pixels;
        // non-positive values mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: a 4000x3000 file with size 1080 stops at sample size 2 (2000x1500), since
        // halving again gives 1000 < 1080. Math.max keeps the loop finite for a size of 0 or less.
        while (options.outWidth / (sampleSize * 2) >= Math.max(size, 1)
                && options.outHeight / (sampleSize * 2) >= Math.max(size, 1)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
