// Stand-in for the SDK's exception raised by the stream server client.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class CASClientSDKException extends BaseException {
    public CASClientSDKException(String msg, ErrorInfo errorInfo) {
        super(msg, errorInfo);
    }
}
