/*
 * Application subclass that configures and starts the EZOpenSDK and its push service, then sets up
 * preferences, screen metrics, the network SDK and the database, and registers receivers for token
 * expiry and SDK events. It publishes itself through a static singleton assigned at the start of
 * onCreate, so getInstance returns null before then. Other code uses it to log out by clearing
 * stored data and managers, release the network SDK, finish all activities, and query task and
 * process state through ActivityManager.
 */
package com.hikvision.ivms4520ezviz.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.init.AppInfoInitControl;
import com.hikvision.ivms4520ezviz.app.init.NetSDKInitControl;
import com.hikvision.ivms4520ezviz.app.init.ScreenInfoInit;
import com.hikvision.ivms4520ezviz.base.constant.EZVIZConstant;
import com.hikvision.ivms4520ezviz.base.util.CrashHandler;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.database.DBManager;
import com.hikvision.ivms4520ezviz.manager.alarm.EZVIZMessageManager;
import com.hikvision.ivms4520ezviz.manager.alarm.PushMessageManager;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.constant.Config;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LogUtil;

import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Assigned in onCreate before any other setup, so code run during initialization can already
     * reach the instance.
     */
    private static MyApplication singleton;
    /**
     * Set through setProgressIsRunning, read through isProgressRunning, and reset to false by
     * logout.
     */
    private boolean mProgressIsRunning;
    private ScreenInfoInit mScreenInit = null;
    private AppInfoInitControl mAppInfoInitControl = null;
    /**
     * Registered in initResource for the token-invalid action; on receipt it shows a short notice,
     * then logs the account out before opening the login page.
     */
    private BroadcastReceiver mTokenInvalidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, MyApplication.this.getString(R.string.kEzvizTokenInvalid), 0).show();
            EZVIZAccountBusiness.getInstance().logout();
            EZVIZAccountBusiness.getInstance().openLoginPage();
        }
    };
    /**
     * Only logs whether the push service started; a failed start is not retried here.
     */
    public EZOpenSDKListener.EZPushServerListener pushServerListener = new EZOpenSDKListener.EZPushServerListener() {
        @Override
        public void onStartPushServerSuccess(boolean success, ErrorInfo errorInfo) {
            LogUtil.debugLog(MyApplication.TAG, "start push server " + success);
        }
    };

    public static MyApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        // The static Config fields and the SDK log and P2P switches are set before initLib runs.
        Config.SHOW_WEBVIEW_BACK_BUTTON = true;
        Config.SHOW_CUSTOM_LOGO = false;
        Config.LOGGING = true;
        EZOpenSDK.showSDKLog(true);
        EZOpenSDK.enableP2P(false);
        // initLib has to run before the EZOpenSDK.getInstance() call on the next line and before
        // the server URLs are set.
        EZOpenSDK.initLib(this, EZVIZConstant.APP_KEY, "");
        EZOpenSDK.getInstance().startPushService(this, EZVIZConstant.PUSH_SECRET, this.pushServerListener);
        EzvizAPI.getInstance().setServerUrl(EZVIZConstant.API_URL, EZVIZConstant.WEB_URL);
        initResource();
        // The crash handler is installed last, after all SDKs and resources are set up.
        CrashHandler.getInstance().init(this);
    }

    /**
     * Preferences are initialized first. Then come the screen-metrics and app-info helpers
     * returned by getScreenInfo and getAppInfoInitControl, and after them the network SDK and the
     * database. Both receivers are registered on this application context.
     */
    private void initResource() {
        PreferenceUtils.getInstance().init(this);
        this.mScreenInit = new ScreenInfoInit(this);
        this.mAppInfoInitControl = new AppInfoInitControl(this);
        new NetSDKInitControl(this).init();
        DBManager.getInstance().openDB(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EZVIZConstant.TOKEN_INVALID);
        registerReceiver(this.mTokenInvalidReceiver, intentFilter);
        IntentFilter sdkIntentFilter = new IntentFilter();
        sdkIntentFilter.addAction(EZVIZConstant.OAUTH_SUCCESS_ACTION);
        sdkIntentFilter.addAction(EZVIZConstant.PUSH_MESSAGE);
        // This receiver is created inline, and no reference to it is kept.
        registerReceiver(new EzvizBroadcastReceiver(), sdkIntentFilter);
    }

    public void releaseResource() {
        // Pairs with the NET_DVR_Init performed through NetSDKInitControl in initResource.
        HCNetSDK.getInstance().NET_DVR_Cleanup();
    }

    /**
     * Clears the progress flag, all stored preferences, and the cached devices, messages and push
     * messages.
     */
    public void logout() {
        // 下次启动重新走启动页
        mProgressIsRunning = false;
        PreferenceUtils.getInstance().clearData();
        EZVIZDeviceManager.getInstance().clearAllDevice();
        EZVIZMessageManager.getInstance().cleanAllMessage();
        PushMessageManager.getInstance().cleanAllPushMessage();
    }

    /**
     * Looks up this package's ApplicationInfo and returns the label the package manager gives it,
     * cast to String.
     */
    public String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public ScreenInfoInit getScreenInfo() {
        return this.mScreenInit;
    }

    public AppInfoInitControl getAppInfoInitControl() {
        return this.mAppInfoInitControl;
    }

    public void exit() {
        // Finishes the activities tracked by MyActivityManager.
        MyActivityManager.getInstance().finishAllActivity();
    }

    /**
     * Scans up to 100 running tasks and returns true for the first task whose top and base
     * activities both belong to this package. It returns false if no task matches.
     */
    public boolean isRunning() {
        Context applicationContext = getApplicationContext();
        String packageName = applicationContext.getPackageName();
        // "activity" is the ActivityManager service name.
        Iterator<ActivityManager.RunningTaskInfo> it = ((ActivityManager) applicationContext.getSystemService("activity")).getRunningTasks(100).iterator();
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo taskInfo = it.next();
            if (taskInfo.topActivity.getPackageName().equals(packageName) && taskInfo.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks up to 100 running tasks for one whose top activity class name equals cls.getName(). A
     * null cls never matches, so it returns false.
     */
    public boolean isCurrentRunningActivity(Class<?> cls) {
        Iterator<ActivityManager.RunningTaskInfo> it = ((ActivityManager) getApplicationContext().getSystemService("activity")).getRunningTasks(100).iterator();
        while (it.hasNext()) {
            // Compare the top activity's class name with the requested activity class
            String topClassName = it.next().topActivity.getClassName();
            if (cls != null && topClassName.equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the most recent task. It compares that task's top package with the given
     * context's package, after trimming both and ignoring case. An empty task list gives false.
     */
    public boolean isCurrentRunning(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTasks.size() > 0) {
            String topPackageName = runningTasks.get(0).topActivity.getPackageName().trim();
            if (context.getPackageName().trim().equalsIgnoreCase(topPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a running process whose name equals the package name has foreground
     * importance. A null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = it.next();
                if (processInfo.processName.equals(packageName)
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null intent gives false. Otherwise it returns true when bit 20 (value 1048576) of the
     * intent's flags is set.
     */
    public boolean isFromHistory(Intent intent) {
        return intent != null && (intent.getFlags() & 1048576) > 0;
    }

    public boolean isProgressRunning() {
        return this.mProgressIsRunning;
    }

    public void setProgressIsRunning(boolean progressIsRunning) {
        this.mProgressIsRunning = progressIsRunning;
    }
}
