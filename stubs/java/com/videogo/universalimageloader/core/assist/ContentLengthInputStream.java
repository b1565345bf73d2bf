// Stand-in for the image loader's stream that knows its content length.
package com.videogo.universalimageloader.core.assist;

import java.io.IOException;
import java.io.InputStream;

public class ContentLengthInputStream extends InputStream {
    private final InputStream mStream;
    private final int mLength;

    public ContentLengthInputStream(InputStream stream, int length) {
        mStream = stream;
        mLength = length;
    }

    /** The content length given at creation. */
    @Override
    public int available() {
        return mLength;
    }

    @Override
    public int read() throws IOException {
        return mStream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return mStream.read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }
}
