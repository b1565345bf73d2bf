// Stand-in for the SDK's player of one camera stream (its playing comes with the player work).
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.stream.EZStreamParamHelp;

public class EZPlayer {
    private final Context mContext;
    private final String mUrl;
    private final EZStreamParamHelp mStreamParam;
    private boolean mReleased = false;

    public EZPlayer(Context context, String url, Application application) {
        mContext = context;
        mUrl = url;
        mStreamParam = null;
    }

    public EZPlayer(Context context, EZStreamParamHelp streamParam, Application application) {
        mContext = context;
        mUrl = null;
        mStreamParam = streamParam;
    }

    public void release() {
        mReleased = true;
    }
}
