// Stand-in for the SDK's local store: server address, token, user and the app's file path.
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocalInfo {
    private static final String PREFS_NAME = "videogo_local_info";
    private static final String KEY_SERV_ADDR = "serv_addr";
    private static final String KEY_AREA_DOMAIN = "area_domain";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_TOKEN_EXPIRE = "token_expire";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_CODE = "user_code";

    private static LocalInfo mLocalInfo = null;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private String mHardwareCode = null;

    private LocalInfo(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (mLocalInfo == null) {
            mLocalInfo = new LocalInfo(context.getApplicationContext());
        }
    }

    public static LocalInfo getInstance() {
        return mLocalInfo;
    }

    public Context getContext() {
        return mContext;
    }

    public String getFilePath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    public void setServAddr(String servAddr) {
        mPreferences.edit().putString(KEY_SERV_ADDR, servAddr).apply();
    }

    /** The address given by setServAddr, or the account's area domain once one is set. */
    public String getServAddr() {
        String areaDomain = mPreferences.getString(KEY_AREA_DOMAIN, "");
        return TextUtils.isEmpty(areaDomain) ? getOriginalServAddr() : areaDomain;
    }

    public String getOriginalServAddr() {
        return mPreferences.getString(KEY_SERV_ADDR, "");
    }

    public void setAreaDomainUrl(String areaDomain) {
        mPreferences.edit().putString(KEY_AREA_DOMAIN, areaDomain).apply();
    }

    public String getAccessToken() {
        return mPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        mPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public int getTokenExpire() {
        return mPreferences.getInt(KEY_TOKEN_EXPIRE, 0);
    }

    public void setTokenExpire(int second) {
        mPreferences.edit().putInt(KEY_TOKEN_EXPIRE, second).apply();
    }

    public String getUserName() {
        return mPreferences.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        mPreferences.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getUserCode() {
        return mPreferences.getString(KEY_USER_CODE, "");
    }

    public void setUserCode(String userCode) {
        mPreferences.edit().putString(KEY_USER_CODE, userCode).apply();
    }

    public boolean getIsLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /** This phone's feature code: the MD5 of its Android id, maker, model and this app's package. */
    public synchronized String getHardwareCode() {
        if (mHardwareCode == null) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            mHardwareCode = MD5Util.getMD5String(androidId + Build.MANUFACTURER + Build.MODEL + mContext.getPackageName());
        }
        return mHardwareCode;
    }

    // 屏幕尺寸（像素），由播放界面记下
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mNavigationBarHeight = 0;

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
    }

    // 声音开关（回放界面记下）
    private boolean mSoundOpen = true;

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        mSoundOpen = soundOpen;
    }
}
