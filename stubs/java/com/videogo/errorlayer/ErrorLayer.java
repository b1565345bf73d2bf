// Stand-in for the SDK's error layer: turns a layer and its raw code into the SDK error code.
package com.videogo.errorlayer;

public class ErrorLayer {
    // layer 1 (cloud server codes) and layer 2 (the SDK's own 4000xx codes) are used as they are;
    // layer 33 (stream server client) turns its raw code n into 380000 + n
    private static final int LAYER_CAS = 33;
    private static final int CAS_CODE_BASE = 380000;

    public static ErrorInfo getErrorLayer(int layer, int code) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = (layer == LAYER_CAS) ? CAS_CODE_BASE + code : code;
        return info;
    }
}
