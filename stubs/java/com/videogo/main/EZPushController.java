// Stand-in for the SDK's push controller: starts and stops the push client for the app.
package com.videogo.main;

import android.content.Context;

import com.ezviz.push.sdk.EzvizPushSDK;
import com.videogo.openapi.EzvizAPI;

public class EZPushController {
    private final Context mContext;
    private final EzvizAPI mEzvizAPI;

    public EZPushController(Context context, EzvizAPI ezvizAPI) {
        mContext = context;
        mEzvizAPI = ezvizAPI;
    }

    public void startPushService() {
        EzvizPushSDK.startPushService(mContext);
    }

    public void stopPushService() {
        EzvizPushSDK.stopPushService(mContext);
    }
}
