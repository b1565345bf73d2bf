// Stand-in for the image loader: loads images of URIs into ImageViews on worker threads, decrypting where asked.
package com.videogo.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.videogo.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.download.ImageDownloader;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {
    private static final String TAG = "ImageLoader";

    private static ImageLoader mImageLoader = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // the URI each view was last asked to show; a load that finishes for an older URI is cancelled
    private final Map<ImageView, String> mViewUris = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ImageLoaderConfiguration mConfiguration = null;
    private ExecutorService mExecutor = null;

    public static synchronized ImageLoader getInstance() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader();
        }
        return mImageLoader;
    }

    /**
     * Each call swaps the configuration and starts a new pool, while Universal Image Loader
     * ignores a second init, logging a warning, until destroy is called.
     */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        mConfiguration = configuration;
        mExecutor = Executors.newFixedThreadPool(configuration.threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public UnlimitedDiscCache getDiskCache() {
        return mConfiguration.diskCache;
    }

    public void clearDiskCache() {
        mConfiguration.diskCache.clear();
    }

    public UnlimitedDiscCache getDecryptDiskCache() {
        return mConfiguration.decryptDiskCache;
    }

    public void clearDecryptDiskCache() {
        mConfiguration.decryptDiskCache.clear();
    }

    public void clearMemoryCache() {
        mConfiguration.memoryCache.clear();
    }

    /**
     * Shows the image of the URI in the view. An empty URI shows the options' empty-URI image; otherwise the
     * image is loaded on a worker thread and shown on the main thread, or the options' fail image is shown.
     * The listeners are called on the main thread.
     */
    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options,
                             final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        mViewUris.put(imageView, uri);
        // A null listener or null options throws here, where Universal Image Loader uses an empty
        // listener or the configured default options; a call before init gives
        // NullPointerException, not its IllegalStateException.
        listener.onLoadingStarted(uri, imageView);
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageResource(options.getImageResForEmptyUri());
            listener.onLoadingComplete(uri, imageView, null);
            return;
        }
        // Keyed by the URI alone, while Universal Image Loader adds the target size to the key, so
        // one URI shown at two sizes shares one bitmap here.
        Bitmap cached = options.isCacheInMemory() ? mConfiguration.memoryCache.get(uri) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            listener.onLoadingComplete(uri, imageView, cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                FailReason failReason = null;
                try {
                    bitmap = loadBitmap(uri, imageView, options, progressListener);
                    if (bitmap == null) {
                        failReason = new FailReason(FailReason.FailType.DECODING_ERROR, null);
                    }
                } catch (DecryptFailedException e) {
                    failReason = new FailReason(FailReason.FailType.DECRYPT_ERROR, e);
                } catch (Exception e) {
                    failReason = new FailReason(FailReason.FailType.IO_ERROR, e);
                }
                if (mConfiguration.writeLogs) {
                    Log.d(TAG, "loaded " + uri + (failReason == null ? "" : " failed: " + failReason.getType()));
                }
                if (bitmap != null && options.isCacheInMemory()) {
                    mConfiguration.memoryCache.put(uri, bitmap);
                }
                final Bitmap loaded = bitmap;
                final FailReason reason = failReason;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(mViewUris.get(imageView))) {
                            listener.onLoadingCancelled(uri, imageView);
                        } else if (loaded != null) {
                            imageView.setImageBitmap(loaded);
                            listener.onLoadingComplete(uri, imageView, loaded);
                        } else {
                            boolean decryptFailed = reason.getType() == FailReason.FailType.DECRYPT_ERROR;
                            // With no image set the resource is 0, which clears the view;
                            // Universal Image Loader leaves the view unchanged when no fail image
                            // is set.
                            imageView.setImageResource(decryptFailed ? options.getImageResOnDecryptFail() : options.getImageResOnFail());
                            listener.onLoadingFailed(uri, imageView, reason);
                        }
                    }
                });
            }
        });
    }

    // reads the image through the configured downloader; an image to decrypt is first saved as a file (unless it
    // is one), then read back through the downloader's decrypt:// stream
    private Bitmap loadBitmap(String uri, ImageView imageView, DisplayImageOptions options,
                              ImageLoadingProgressListener progressListener) throws IOException, DecryptFailedException {
        ImageDownloader downloader = mConfiguration.downloader;
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
        InputStream in;
        if (scheme == ImageDownloader.Scheme.FILE) {
            in = options.isNeedDecrypt()
                    ? downloader.getStream(ImageDownloader.Scheme.DECRYPT.wrap(scheme.crop(uri)), options)
                    : downloader.getStream(uri, options);
        } else if (options.isNeedDecrypt() || options.isCacheOnDisk()) {
            File file = mConfiguration.diskCache.get(uri);
            if (!options.isCacheOnDisk() || !file.exists()) {
                file = mConfiguration.diskCache.save(uri, downloader.getStream(uri, options));
            }
            in = downloader.getStream((options.isNeedDecrypt() ? ImageDownloader.Scheme.DECRYPT : ImageDownloader.Scheme.FILE)
                    .wrap(file.getPath()), options);
        } else {
            in = downloader.getStream(uri, options);
        }
        if (in == null) {
            throw new DecryptFailedException();
        }
        byte[] data = readFully(in, uri, imageView, progressListener);
        // Decoded at full size; Universal Image Loader subsamples to the view's size by default.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private byte[] readFully(InputStream in, final String uri, final ImageView imageView,
                             final ImageLoadingProgressListener progressListener) throws IOException {
        try {
            final int total = in.available();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                final int current = out.size();
                if (progressListener != null && total > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgressUpdate(uri, imageView, current, total);
                        }
                    });
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // the downloader gave no stream for an image to decrypt: the password does not match
    private static class DecryptFailedException extends Exception {
    }
}
