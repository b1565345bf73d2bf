// Stand-in for the push client library's helpers.
package com.ezviz.push.sdk.utils;

import android.content.Context;

import com.ezviz.push.sdk.EzvizPushSDK;

public class EzvizPushUtils {
    /** The app key that the push client was initialised with. */
    public static String getAppKey(Context context) {
        return EzvizPushSDK.getAppKey();
    }
}
