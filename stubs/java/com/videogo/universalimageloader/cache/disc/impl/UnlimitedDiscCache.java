// Stand-in for the image loader's disk cache: one file per image URI in a directory, without a size limit.
package com.videogo.universalimageloader.cache.disc.impl;

import com.videogo.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnlimitedDiscCache {
    private final File mCacheDir;
    private final Md5FileNameGenerator mFileNameGenerator;

    /** reserveCacheDir is not used. */
    public UnlimitedDiscCache(File cacheDir, File reserveCacheDir, Md5FileNameGenerator fileNameGenerator) {
        mCacheDir = cacheDir;
        mFileNameGenerator = fileNameGenerator;
    }

    /** The cache file of the URI; it exists only once the image is saved. */
    public File get(String imageUri) {
        return new File(mCacheDir, mFileNameGenerator.generate(imageUri));
    }

    /** Saves the stream's bytes as the URI's cache file and closes the stream. */
    public File save(String imageUri, InputStream in) throws IOException {
        mCacheDir.mkdirs();
        File file = get(imageUri);
        File tmpFile = new File(file.getPath() + ".tmp");
        try (InputStream source = in; OutputStream out = new FileOutputStream(tmpFile)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = source.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        if (!tmpFile.renameTo(file)) {
            throw new IOException("cannot save " + file);
        }
        return file;
    }

    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
