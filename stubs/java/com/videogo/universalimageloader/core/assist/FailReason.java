// Stand-in for the image loader's reason of a failed load.
package com.videogo.universalimageloader.core.assist;

public class FailReason {
    public enum FailType {
        IO_ERROR, DECRYPT_ERROR, DECODING_ERROR
    }

    private final FailType mType;
    private final Throwable mCause;

    public FailReason(FailType type, Throwable cause) {
        mType = type;
        mCause = cause;
    }

    public FailType getType() {
        return mType;
    }

    public Throwable getCause() {
        return mCause;
    }
}
