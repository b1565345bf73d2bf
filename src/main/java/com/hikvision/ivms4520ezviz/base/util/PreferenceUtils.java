/*
 * Singleton wrapper over one private SharedPreferences file named by PREFERENCE_FILE_STRING, which
 * holds app settings, per-device state and user passwords. getInstance creates the object lazily.
 * init must be called before any other method, because every accessor opens the file through the
 * stored Context and the password methods use the encrypter built there. Saves use apply, so reads
 * see the new value at once while the disk write happens in the background. Getters return "", 0
 * or 0L for a key that was never written.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * @describe: 预置项工具类
 */
public class PreferenceUtils {
    public static final String PREFERENCE_FILE_STRING = "system_config";
    public static final String PREFERENCE_CURRENT_VERSION_CODE = "current_version_code";

    public static String PREFERENCE_KEY_ALARMHOST_DEVICE_SERIAL_NUMBER = "alarmhost_device_serial_number";//当前选中的报警主机序列号
    /**
     * The per-device keys put the serial on different sides: for serial "D100", the system number
     * key is "alarmhost_system_numberD100" while the voice talk key is "D100voice_talk".
     */
    public static String PREFERENCE_KEY_ALARMHOST_SYSTEM_NUMBER = "alarmhost_system_number";//各报警主机上次选中的系统编号
    private static String PREFERENCE_KEY_CLIENT_TYPE = "client_Type";  //保存clientType
    private static String PREFERENCE_KEY_FEATURE_CODE = "feature_code";//保存featureCode
    private static String PREFERENCE_KEY_OS_VERSION = "os_version";//保存osVersion
    private static String PREFERENCE_KEY_NET_TYPE = "net_type";//保存netType
    private static String PREFERENCE_KEY_SDK_VERSION = "sdk_version";//保存sdkVersion
    private static String PREFERENCE_KEY_APP_ID = "app_id";  //保存appId
    private static String PREFERENCE_KEY_VOICE_TALK = "voice_talk";  //保存通道语音对讲状态
    private static String PREFERENCE_KEY_EXPIRE = "expire";  //保存试用过期时间


    private Context mContext;

    private static PreferenceUtils singleton;

    private StringEncrypUtil mStringEncrypter = null;

    /**
     * Creates the instance on the first call; later calls return the same object, which keeps the
     * Context given to init.
     */
    public static PreferenceUtils getInstance() {
        if (singleton == null) {
            singleton = new PreferenceUtils();
        }
        return singleton;
    }

    public void init(Context context) {
        this.mContext = context;
        try {
            // Builds the DESede encrypter used only by saveValidatePwd and getValidatePwd; an
            // EncryptionException here is only printed.
            mStringEncrypter = new StringEncrypUtil("DESede", "PLACEHOLDER_DESEDE_KEY24");
        } catch (StringEncrypUtil.EncryptionException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存报警主机最后选中的系统编号
     *
     * @param systemNo
     */
    public void saveAlarmHostSystemNo(int systemNo, String serialNumber) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING,
                Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Each alarm host keeps its own last system number; getAlarmHostLastSelectedSystemNo reads
        // the same key and returns 0 when none was saved.
        editor.putInt(PREFERENCE_KEY_ALARMHOST_SYSTEM_NUMBER + serialNumber, systemNo);
        editor.apply();
    }

    /**
     * 获取报警主机最后选中的系统编号
     *
     * @return
     */
    public int getAlarmHostLastSelectedSystemNo(String serialNumber) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt(
                PREFERENCE_KEY_ALARMHOST_SYSTEM_NUMBER + serialNumber, 0);
    }


    /**
     * 保存当前选中的AlarmHostSerialNumber
     *
     * @param alarmHostSerialNumber
     */
    public void saveCurrentAlarmHostSerial(String alarmHostSerialNumber) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY_ALARMHOST_DEVICE_SERIAL_NUMBER, alarmHostSerialNumber);
        editor.apply();
    }

    /**
     * 获取当前选中的AlarmHostSerialNumber
     *
     * @return
     */
    public String getCurrentAlarmHostSerial() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        // "" means no host is selected; clearData stores exactly this value.
        return sharedPreferences.getString(PREFERENCE_KEY_ALARMHOST_DEVICE_SERIAL_NUMBER, "");
    }


    /**
     * 清除相关记录
     */
    public void clearData() {
        // Resets only the selected alarm-host serial; system numbers, the version code, passwords
        // and the other entries stay.
        saveCurrentAlarmHostSerial("");
    }

    /**
     * 获取上次的versionCode
     *
     * @return
     */
    public int getLastVersionCode() {
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(
                PREFERENCE_FILE_STRING, mContext.MODE_PRIVATE);
        // Returns 0 until saveCurVersionCode has run, so any real version code, which Android
        // requires to be positive, compares greater.
        int lastVersion = sharedPrefs.getInt(PREFERENCE_CURRENT_VERSION_CODE, 0);
        return lastVersion;

    }

    /**
     * 记录当前的version
     *
     * @param curversionCode
     */
    public void saveCurVersionCode(int curversionCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt(PREFERENCE_CURRENT_VERSION_CODE, curversionCode);
        editor.apply();
    }


    /**
     * 保存布防密码，账户密码
     *
     * @param userName
     * @param pwd
     */
    public void saveValidatePwd(String userName, String pwd) {
        // The user name itself is the key, so it shares the file's key space with the fixed keys
        // above. pwd must not be null. If encryption throws, nothing is put and the stored value
        // stays as it was.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        try {
            // An empty code is kept as it is: it means that none is saved.
            editor.putString(userName, pwd.isEmpty() ? pwd : mStringEncrypter.encrypt(pwd));
        } catch (StringEncrypUtil.EncryptionException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * 获取布防密码，账户密码
     *
     * @param userName
     */
    public String getValidatePwd(String userName) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        // A missing name returns "" without decrypting; a non-empty value must have been written
        // by saveValidatePwd.
        String pwd = sharedPreferences.getString(userName, "");
        try {
            return pwd.isEmpty() ? pwd : mStringEncrypter.decrypt(pwd);
        } catch (StringEncrypUtil.EncryptionException e) {
            // A value that does not decrypt counts as no saved code, so the user is asked again.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存clientType
     *
     * @param userName
     */
    public void saveClientType(String clientType) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // This method and the other single-key string savers below store under one fixed key; by
        // the SharedPreferences contract, putting null removes the key, so the matching getter
        // then returns "".
        editor.putString(PREFERENCE_KEY_CLIENT_TYPE, clientType);
        editor.apply();
    }

    /**
     * 取clientType
     */
    public String getClientType() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_KEY_CLIENT_TYPE, "");
    }

    /**
     * 保存 FeatureCode
     *
     * @param userName
     */
    public void saveFeatureCode(String featureCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY_FEATURE_CODE, featureCode);
        editor.apply();
    }

    /**
     * 取FeatureCode
     */
    public String getFeatureCode() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_KEY_FEATURE_CODE, "");
    }

    /**
     * 保存OsVersion
     *
     * @param userName
     */
    public void saveOsVersion(String osVersion) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY_OS_VERSION, osVersion);
        editor.apply();
    }

    /**
     * 取OsVersion
     */
    public String getOsVersion() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_KEY_OS_VERSION, "");
    }

    /**
     * 保存NetType
     *
     * @param userName
     */
    public void saveNetType(String netType) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY_NET_TYPE, netType);
        editor.apply();
    }

    public String getNetType() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_KEY_NET_TYPE, "");
    }

    /**
     * 保存SDK版本号
     */
    public void saveSdkVersion(String version) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY_SDK_VERSION, version);
        editor.apply();
    }

    /**
     * 取SDK版本号
     */
    public String getSdkVersion() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_KEY_SDK_VERSION, "");
    }

    /**
     * 保存AppId
     *
     * @param userName
     */
    public void saveAppId(String appId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_KEY_APP_ID, appId);
        editor.apply();
    }

    /**
     * 取Appid
     */
    public String getAppId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_KEY_APP_ID, "");
    }

    /**
     * 保存通道的语音对讲状态
     */
    public void saveDeviceVoiceTalkState(String deviceSerialNo, int voiceTalkStatus) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // The serial is placed before the suffix; getDeviceVoiceTalkState reads this key and
        // returns 0 when it was never set.
        editor.putInt(deviceSerialNo + PREFERENCE_KEY_VOICE_TALK, voiceTalkStatus);
        editor.apply();
    }

    /**
     * 获取通道的语音对讲状态
     *
     * @return
     */
    public int getDeviceVoiceTalkState(String deviceSerialNo) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt(deviceSerialNo + PREFERENCE_KEY_VOICE_TALK, 0);
    }

    /**
     * 保存试用开始时间
     *
     * @param time
     */
    public void saveExpireStartDate(long time) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // The caller's time value is stored unchanged; getExpireStartDate returns 0 when none was
        // saved.
        editor.putLong(PREFERENCE_KEY_EXPIRE, time);
        editor.apply();
    }

    /**
     * 获取试用开始时间
     *
     * @return
     */
    public long getExpireStartDate() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Activity.MODE_PRIVATE);
        return sharedPreferences.getLong(PREFERENCE_KEY_EXPIRE, 0);
    }
}
