// Stand-in for the image loader's configuration: pool size, caches, downloader and logging.
package com.videogo.universalimageloader.core;

import android.content.Context;

import com.videogo.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.videogo.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.videogo.universalimageloader.core.download.ImageDownloader;

public class ImageLoaderConfiguration {
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    final int threadPoolSize;
    final UsingFreqLimitedMemoryCache memoryCache;
    final UnlimitedDiscCache diskCache;
    final UnlimitedDiscCache decryptDiskCache;
    final ImageDownloader downloader;
    final boolean writeLogs;

    private ImageLoaderConfiguration(Builder builder) {
        threadPoolSize = builder.mThreadPoolSize;
        memoryCache = builder.mMemoryCache;
        diskCache = builder.mDiskCache;
        decryptDiskCache = builder.mDecryptDiskCache;
        downloader = builder.mDownloader;
        writeLogs = builder.mWriteLogs;
    }

    public static class Builder {
        private int mThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;
        private UsingFreqLimitedMemoryCache mMemoryCache = null;
        private UnlimitedDiscCache mDiskCache = null;
        private UnlimitedDiscCache mDecryptDiskCache = null;
        private ImageDownloader mDownloader = null;
        private boolean mWriteLogs = false;

        /**
         * The context is ignored in this stub, unlike the image loader's builder, which keeps the
         * application context.
         */
        public Builder(Context context) {
        }

        public Builder threadPoolSize(int threadPoolSize) {
            mThreadPoolSize = threadPoolSize;
            return this;
        }

        /** Accepted as is: the memory cache keeps one bitmap per URI, never several sizes. */
        public Builder denyCacheImageMultipleSizesInMemory() {
            return this;
        }

        public Builder memoryCache(UsingFreqLimitedMemoryCache memoryCache) {
            mMemoryCache = memoryCache;
            return this;
        }

        public Builder diskCache(UnlimitedDiscCache diskCache) {
            mDiskCache = diskCache;
            return this;
        }

        public Builder decryptDiskCache(UnlimitedDiscCache decryptDiskCache) {
            mDecryptDiskCache = decryptDiskCache;
            return this;
        }

        public Builder imageDownloader(ImageDownloader downloader) {
            mDownloader = downloader;
            return this;
        }

        public Builder writeDebugLogs() {
            mWriteLogs = true;
            return this;
        }

        /**
         * Caches and downloader that were never set stay null here, whereas the image loader's
         * build fills them with defaults.
         */
        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
