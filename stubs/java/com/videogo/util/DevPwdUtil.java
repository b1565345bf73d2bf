// Stand-in for the SDK's store of device passwords (verify codes), kept in shared preferences.
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.videogo.device.DeviceInfoEx;

public class DevPwdUtil {
    private static final String PREFS_NAME = "videogo_dev_pwd";

    public static void saveVerifyCodePwd(Context context, String deviceSerial, String verifyCode, String userName) {
        prefs(context).edit().putString(verifyKey(deviceSerial, userName), verifyCode).apply();
    }

    public static String getVerifyCodePwd(Context context, String deviceSerial, String userName) {
        return prefs(context).getString(verifyKey(deviceSerial, userName), null);
    }

    public static void saveSafeModePwd(Context context, String pwd, String deviceSerial, String extra) {
        prefs(context).edit().putString(safeModeKey(deviceSerial, extra), pwd).apply();
    }

    public static String getSafeModePwd(Context context, String deviceSerial, String extra) {
        return prefs(context).getString(safeModeKey(deviceSerial, extra), null);
    }

    public static void clearDevPwd(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** The device's stored verify code for the signed-in user, else the one set for the device alone. */
    public static String getPwd(DeviceInfoEx deviceInfo) {
        LocalInfo localInfo = LocalInfo.getInstance();
        String pwd = getVerifyCodePwd(localInfo.getContext(), deviceInfo.getDeviceID(), localInfo.getUserName());
        return (pwd != null) ? pwd : getSafeModePwd(localInfo.getContext(), deviceInfo.getDeviceID(), "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String verifyKey(String deviceSerial, String userName) {
        return "verify:" + userName + ":" + deviceSerial;
    }

    private static String safeModeKey(String deviceSerial, String extra) {
        return "safe:" + deviceSerial + ":" + extra;
    }
}
