// Stand-in for the image loader's downloader: streams of http(s), file, content and decrypt:// (file) URIs.
package com.videogo.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;

import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BaseImageDownloader implements ImageDownloader {
    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, DisplayImageOptions options) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                HttpURLConnection connection = createConnection(imageUri, options);
                // No response-code check here; the image loader throws IOException for any code
                // but 200.
                return new ContentLengthInputStream(new BufferedInputStream(connection.getInputStream()), connection.getContentLength());
            case FILE:
                return getFileStream(Scheme.FILE.crop(imageUri));
            case CONTENT:
                return context.getContentResolver().openInputStream(Uri.parse(imageUri));
            case DECRYPT:
                return getStreamForDecryptFile(imageUri, options);
            // An unknown scheme gives IOException here; the image loader throws
            // UnsupportedOperationException.
            default:
                throw new IOException("unsupported image URI: " + imageUri);
        }
    }

    /** An HTTP connection to the url; a POST of the options' post data when they hold some. */
    protected HttpURLConnection createConnection(String url, DisplayImageOptions options) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (options.getPostData() != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(options.getPostData().getBytes(StandardCharsets.UTF_8));
                }
            }
            return connection;
        } catch (IOException e) {
            throw BaseImageDownloader.<RuntimeException>throwUnchecked(e);
        }
    }

    /** The file of a decrypt:// URI as it is; subclasses decrypt it. */
    protected InputStream getStreamForDecryptFile(String imageUri, DisplayImageOptions options) throws IOException {
        return getFileStream(Scheme.DECRYPT.crop(imageUri));
    }

    private InputStream getFileStream(String path) throws IOException {
        return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(path)), (int) new File(path).length());
    }

    // rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
