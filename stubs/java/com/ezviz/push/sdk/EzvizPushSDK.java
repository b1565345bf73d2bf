// Stand-in for the push client library: keeps its settings and whether the push service runs.
package com.ezviz.push.sdk;

import android.content.Context;

public class EzvizPushSDK {
    private static boolean sDebug = false;
    private static String sAppKey = null;
    private static String sPushSecret = null;
    private static String sPushAddr = null;
    private static boolean sStarted = false;

    public static void setDeBug(boolean debug) {
        sDebug = debug;
    }

    public static synchronized void initSDK(Context context, String appKey, String pushSecret, String pushAddr) {
        sAppKey = appKey;
        sPushSecret = pushSecret;
        sPushAddr = pushAddr;
    }

    /** Starts the service once initSDK has given it an app key. */
    public static synchronized void startPushService(Context context) {
        sStarted = sAppKey != null;
    }

    public static synchronized void stopPushService(Context context) {
        sStarted = false;
    }

    public static synchronized String getAppKey() {
        return sAppKey;
    }
}
