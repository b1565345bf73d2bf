// Stand-in for the image loader's memory cache: bitmaps up to a size limit, the least used ones dropped first.
package com.videogo.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class UsingFreqLimitedMemoryCache {
    private final int mSizeLimit;
    private final Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
    private final Map<String, Integer> mUsage = new HashMap<String, Integer>();
    private int mSize = 0;

    public UsingFreqLimitedMemoryCache(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = mBitmaps.get(key);
        if (bitmap != null) {
            mUsage.put(key, mUsage.get(key) + 1);
        }
        return bitmap;
    }

    /** Keeps the bitmap unless it alone is over the limit, dropping the least used ones to make room. */
    public synchronized void put(String key, Bitmap bitmap) {
        remove(key);
        int size = bitmap.getByteCount();
        if (size > mSizeLimit) {
            return;
        }
        while (mSize + size > mSizeLimit) {
            String leastUsed = null;
            for (Map.Entry<String, Integer> entry : mUsage.entrySet()) {
                if (leastUsed == null || entry.getValue() < mUsage.get(leastUsed)) {
                    leastUsed = entry.getKey();
                }
            }
            remove(leastUsed);
        }
        mBitmaps.put(key, bitmap);
        mUsage.put(key, 0);
        mSize += size;
    }

    public synchronized void clear() {
        mBitmaps.clear();
        mUsage.clear();
        mSize = 0;
    }

    private void remove(String key) {
        Bitmap bitmap = mBitmaps.remove(key);
        if (bitmap != null) {
            mUsage.remove(key);
            mSize -= bitmap.getByteCount();
        }
    }
}
