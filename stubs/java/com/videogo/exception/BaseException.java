// Stand-in for the SDK's checked exception carrying an error code and its ErrorInfo.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final int mErrorCode;
    private final Object mObject;

    public BaseException() {
        this("", 0, null);
    }

    public BaseException(String msg, int errorCode, ErrorInfo errorInfo) {
        super(msg);
        mErrorCode = errorCode;
        mObject = errorInfo;
    }

    public BaseException(String msg, ErrorInfo errorInfo) {
        this(msg, errorInfo.errorCode, errorInfo);
    }

    public BaseException(String msg, BaseException cause) {
        super(msg, cause);
        mErrorCode = cause.getErrorCode();
        mObject = cause.getObject();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Object getObject() {
        return mObject;
    }
}
