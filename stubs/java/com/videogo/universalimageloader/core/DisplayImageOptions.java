// Stand-in for the image loader's options of one display (caching, decryption, fallback images, downloader extra).
package com.videogo.universalimageloader.core;

public class DisplayImageOptions {
    private final boolean mCacheInMemory;
    private final boolean mCacheOnDisk;
    private final boolean mNeedDecrypt;
    private final int mImageResForEmptyUri;
    private final int mImageResOnFail;
    private final int mImageResOnDecryptFail;
    private final Object mExtraForDownloader;
    // true when the image URL carries its post data after '&'
    private boolean mPostDataInUrl = false;
    private String mPostData = null;

    private DisplayImageOptions(Builder builder) {
        mCacheInMemory = builder.mCacheInMemory;
        mCacheOnDisk = builder.mCacheOnDisk;
        mNeedDecrypt = builder.mNeedDecrypt;
        mImageResForEmptyUri = builder.mImageResForEmptyUri;
        mImageResOnFail = builder.mImageResOnFail;
        mImageResOnDecryptFail = builder.mImageResOnDecryptFail;
        mExtraForDownloader = builder.mExtraForDownloader;
    }

    public boolean isCacheInMemory() {
        return mCacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return mCacheOnDisk;
    }

    public boolean isNeedDecrypt() {
        return mNeedDecrypt;
    }

    public int getImageResForEmptyUri() {
        return mImageResForEmptyUri;
    }

    public int getImageResOnFail() {
        return mImageResOnFail;
    }

    public int getImageResOnDecryptFail() {
        return mImageResOnDecryptFail;
    }

    public Object getExtraForDownloader() {
        return mExtraForDownloader;
    }

    public boolean getMethod() {
        return mPostDataInUrl;
    }

    public String getPostData() {
        return mPostData;
    }

    public void setPostData(String postData) {
        mPostData = postData;
    }

    public static class Builder {
        private boolean mCacheInMemory = false;
        private boolean mCacheOnDisk = false;
        private boolean mNeedDecrypt = false;
        private int mImageResForEmptyUri = 0;
        private int mImageResOnFail = 0;
        private int mImageResOnDecryptFail = 0;
        private Object mExtraForDownloader = null;

        public Builder cacheInMemory(boolean cacheInMemory) {
            mCacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            mCacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder needDecrypt(boolean needDecrypt) {
            mNeedDecrypt = needDecrypt;
            return this;
        }

        /** Accepted as is: the pictures here carry no EXIF orientation to follow. */
        public Builder considerExifParams(boolean considerExifParams) {
            // The flag is dropped; in Universal Image Loader, true makes the decoder rotate or
            // flip JPEG images by their EXIF orientation.
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            mImageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            mImageResOnFail = imageRes;
            return this;
        }

        public Builder showImageOnDecryptFail(int imageRes) {
            mImageResOnDecryptFail = imageRes;
            return this;
        }

        public Builder extraForDownloader(Object extra) {
            mExtraForDownloader = extra;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
