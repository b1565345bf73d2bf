/*
 * Lazily loads the native hcnetsdk library through JNA once and hands out the shared HCNetSDKByJNA
 * proxy.
 */
package com.hikvision.ivms4520ezviz.app.jna;

import com.sun.jna.Native;

public enum HCNetSDKJNAInstance {
    CLASS;

    /**
     * Declared volatile so the unlocked null test sees a fully assigned proxy.
     */
    private static volatile HCNetSDKByJNA netSdk = null;

    public static HCNetSDKByJNA getInstance() {
        if (netSdk == null) {
            synchronized (HCNetSDKByJNA.class) {
                // The second check under the lock keeps concurrent callers from loading the
                // library twice.
                if (netSdk == null) {
                    netSdk = Native.loadLibrary("hcnetsdk", HCNetSDKByJNA.class);
                }
            }
        }
        return netSdk;
    }
}
