// Stand-in for the image loader's downloader interface and its URI schemes.
package com.videogo.universalimageloader.core.download;

import com.videogo.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ImageDownloader {
    InputStream getStream(String imageUri, DisplayImageOptions options) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), DECRYPT("decrypt"), UNKNOWN("");

        private final String mUriPrefix;

        Scheme(String scheme) {
            mUriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            for (Scheme scheme : values()) {
                if (scheme != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(scheme.mUriPrefix)) {
                    return scheme;
                }
            }
            return UNKNOWN;
        }

        public String wrap(String path) {
            return mUriPrefix + path;
        }

        /** The URI without its scheme prefix. */
        public String crop(String uri) {
            // No prefix check here; the image loader's crop throws IllegalArgumentException for
            // another scheme's URI.
            return uri.substring(mUriPrefix.length());
        }
    }
}
