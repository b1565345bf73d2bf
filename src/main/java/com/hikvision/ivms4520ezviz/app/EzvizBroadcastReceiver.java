/*
 * Handles two broadcasts from the cloud SDK. After a successful login it records the
 * token-validity start, starts the push service and restarts the app from the loading page so the
 * device list is reloaded. A push message is handed to Notifier for display. Any other action,
 * including a null one, is ignored.
 */
package com.hikvision.ivms4520ezviz.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hikvision.ivms4520ezviz.base.constant.EZVIZConstant;
import com.hikvision.ivms4520ezviz.business.alarm.Notifier;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.controller.loading.LoadingActivity;
import com.videogo.openapi.EZOpenSDK;

/**
 * 萤石SDK的广播：登录成功后重新加载数据，推送消息交给Notifier显示
 */
public class EzvizBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (EZVIZConstant.OAUTH_SUCCESS_ACTION.equals(action)) {
            EZVIZAccountBusiness.getInstance().saveExpireStartDate();
            EZOpenSDK.getInstance().startPushService(context, EZVIZConstant.PUSH_SECRET,
                    MyApplication.getInstance().pushServerListener);
            // 登录后重新走启动页加载设备列表
            MyApplication.getInstance().setProgressIsRunning(false);
            Intent loadingIntent = new Intent(context, LoadingActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity, and CLEAR_TASK
            // drops the screens already in the task so the loading page starts alone.
            loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(loadingIntent);
        } else if (EZVIZConstant.PUSH_MESSAGE.equals(action)) {
            Notifier.showNotification(context, intent);
        }
    }
}
