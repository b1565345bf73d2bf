// Stand-in for the SDK's base of request beans: their @HttpParam fields are the form, plus the access token.
package com.videogo.openapi.bean;

public class BaseInfo {
    private final boolean mNeedToken;

    public BaseInfo() {
        this(true);
    }

    public BaseInfo(boolean needToken) {
        mNeedToken = needToken;
    }

    /** False for the calls made before sign-in, which send no access token. */
    public boolean isNeedToken() {
        return mNeedToken;
    }
}
