/*
 * Decides whether the app is running for the first time at this version by comparing the installed
 * version code with the one stored in preferences; the stored code is written once the
 * first-install tip has been seen.
 */
package com.hikvision.ivms4520ezviz.app.init;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;

/**
 * 应用版本信息：当前版本号与上次记录的版本号不同即为首次安装（或升级）
 */
public class AppInfoInitControl {
    private int mVersionCode;
    private String mVersionName = "";

    /**
     * If the package lookup fails, the version code stays 0 and the name stays empty.
     */
    public AppInfoInitControl(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isFirstInstall() {
        return PreferenceUtils.getInstance().getLastVersionCode() != mVersionCode;
    }

    /**
     * 首次安装的提示看过后记录当前版本号
     */
    public void setIsFirstInstall(boolean isFirstInstall) {
        // Storing 0 makes isFirstInstall true again for any nonzero version code. Example: stored
        // 12 and installed 13 gives true, then setIsFirstInstall(false) stores 13 so later checks
        // give false.
        PreferenceUtils.getInstance().saveCurVersionCode(isFirstInstall ? 0 : mVersionCode);
    }

    public String getVersionName() {
        return mVersionName;
    }
}
