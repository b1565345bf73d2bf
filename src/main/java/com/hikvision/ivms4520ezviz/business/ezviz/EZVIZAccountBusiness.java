/*
 * Wraps EZOpenSDK account functions: logout, opening the SDK login web page, reading user info and
 * the access token, and checking whether that token is still valid. Token validity combines the
 * SDK's expire value with a start time that saveExpireStartDate records in PreferenceUtils.
 * getAllHttpPublicParam reads six HTTP public parameters from a non-public SDK method by
 * reflection and stores them both in fields and in preferences. Logout and opening the login page
 * run under one lock, so they do not interleave.
 */
package com.hikvision.ivms4520ezviz.business.ezviz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.interfaces.IEZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.entity.account.UserInfo;
import com.videogo.exception.BaseException;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZUserInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class EZVIZAccountBusiness implements IEZVIZAccountBusiness {

    /**
     * Name of the EZOpenSDK method called by reflection; it takes one String key, and its result
     * is cast to String.
     */
    private static final String GET_HTTP_PARAM_METHOD_NAME = "getHTTPPublicParam";

    private static EZVIZAccountBusiness mSingleton = null;

    /**
     * Guards only logout and openLoginPage; the other methods call the SDK without it.
     */
    private final Object mSDKLock = new Object();
    /**
     * This field and the five below are filled by getAllHttpPublicParam and stay empty until that
     * call reads them.
     */
    private String mClientType = "";
    private String mFeatureCode = "";
    private String mOsVersion = "";
    private String mNetType = "";
    private String mSdkVersion = "";
    private String mAppId = "";

    @Override
    public void logout() {
        // Stops the push service and logs out of the SDK, then clears the application's own login
        // state, all inside the lock.
        synchronized (mSDKLock) {
            EZOpenSDK.getInstance().stopPushService();
            EZOpenSDK.getInstance().logout();
            MyApplication.getInstance().logout();
        }
    }

    @Override
    public void openLoginPage() {
        synchronized (mSDKLock) {
            // Calls exit on the application before starting the login page as a fresh task.
            MyApplication.getInstance().exit();
            customOpenLoginPage();
        }

    }

    private EZVIZAccountBusiness() {

    }

    public static synchronized IEZVIZAccountBusiness getInstance() {
        if (mSingleton == null) {
            mSingleton = new EZVIZAccountBusiness();
        }

        return mSingleton;
    }

    private void customOpenLoginPage() {
        Context context = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, EzvizWebViewActivity.class);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // clears that task first. The two flags are distinct bits, so adding them equals OR-ing
        // them.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        intent.putExtra("Param", -1);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0);
        context.startActivity(intent);
    }

    @Override
    public UserInfo getUserInfo() {
        try {
            EZUserInfo ezUserInfo = EZOpenSDK.getInstance().getUserInfo();
            if (ezUserInfo != null) {
                UserInfo userInfo = new UserInfo();
                userInfo.setIconPath(ezUserInfo.getAvatarUrl());
                userInfo.setNickName(ezUserInfo.getNickname());
                userInfo.setUserName(ezUserInfo.getUsername());
                return userInfo;
            }
        } catch (BaseException baseException) {
            baseException.printStackTrace();
            ErrorsManager.getInstance().setLastError(baseException.getErrorCode());
        }
        return null;
    }

    @Override
    public boolean verifyAccessToken() {
        boolean isVerify = false;
        //验证accesstoken
        EZAccessToken accessToken = EZOpenSDK.getInstance().getEZAccessToken();
        if (null != accessToken) {
            String token = accessToken.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                int time = accessToken.getExpire();
                if (time > 0) {
                    long startDate = PreferenceUtils.getInstance().getExpireStartDate();
                    long nowDate = Calendar.getInstance().getTimeInMillis();
                    // Multiplying by 1000L promotes the product to long, so a large expire value
                    // cannot overflow int.
                    if (startDate < 1 || startDate + time * 1000L >= nowDate) {
                        isVerify = true;
                    }
                } else {
                    isVerify = true;
                }
            }
        }
        return isVerify;
    }

    @Override
    public void getAllHttpPublicParam() {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        try {
            mClientType = (String) getPrivateMethodInvoke(ezOpenSDK,
                    GET_HTTP_PARAM_METHOD_NAME, new Class<?>[]{String.class}, "clientType");

            mFeatureCode = (String) getPrivateMethodInvoke(ezOpenSDK,
                    GET_HTTP_PARAM_METHOD_NAME, new Class<?>[]{String.class}, "featureCode");

            mOsVersion = (String) getPrivateMethodInvoke(ezOpenSDK,
                    GET_HTTP_PARAM_METHOD_NAME, new Class<?>[]{String.class}, "osVersion");

            mNetType = (String) getPrivateMethodInvoke(ezOpenSDK,
                    GET_HTTP_PARAM_METHOD_NAME, new Class<?>[]{String.class}, "netType");

            mSdkVersion = (String) getPrivateMethodInvoke(ezOpenSDK,
                    GET_HTTP_PARAM_METHOD_NAME, new Class<?>[]{String.class}, "sdkVersion");

            mAppId = (String) getPrivateMethodInvoke(ezOpenSDK,
                    GET_HTTP_PARAM_METHOD_NAME, new Class<?>[]{String.class}, "appID");

            PreferenceUtils.getInstance().saveClientType(mClientType);
            PreferenceUtils.getInstance().saveFeatureCode(mFeatureCode);
            PreferenceUtils.getInstance().saveOsVersion(mOsVersion);
            PreferenceUtils.getInstance().saveNetType(mNetType);
            PreferenceUtils.getInstance().saveSdkVersion(mSdkVersion);
            PreferenceUtils.getInstance().saveAppId(mAppId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAccessToken() {
        // Returns an empty string when the SDK holds no token object.
        String token = "";
        EZAccessToken accessToken = EZOpenSDK.getInstance().getEZAccessToken();
        if (null != accessToken) {
            token = accessToken.getAccessToken();
        }
        return token;
    }

    @Override
    public void saveExpireStartDate() {
        // Current time in ms; verifyAccessToken measures expiry from this saved value.
        long startDate = Calendar.getInstance().getTimeInMillis();
        PreferenceUtils.getInstance().saveExpireStartDate(startDate);
    }

    @Override
    public void gotoChangePasswordPage() {
        EZOpenSDK.getInstance().openChangePasswordPage();
    }

    /**
     * Looks up methodName among the methods declared on the object's own class (not inherited
     * ones), makes it accessible and invokes it with args; returns an empty string for a null
     * object. A null args array also nulls parameterTypes, which getDeclaredMethod treats as a
     * method with no parameters.
     */
    private Object getPrivateMethodInvoke(Object object, String methodName,
                                          Class<?>[] parameterTypes, Object... args)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {

        Object invokeObject = "";
        if (args == null) {
            parameterTypes = null;
        }
        if (object == null) {
            invokeObject = "";
        } else {
            Method method = object.getClass().getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            invokeObject = method.invoke(object, args);
        }
        return invokeObject;
    }
}
