/*
 * Turns incoming push intents into CloudMessage objects and shows them to the user. When the app
 * is in the foreground, the message becomes the only entry in PushMessageManager and
 * NotifierActivity is opened. Otherwise the message is appended and a status-bar notification is
 * posted whose tap opens LoadingActivity. Notification ids cycle from 1 to MESSAGE_NO: once the
 * cycle has wrapped, the notification holding the next id is cancelled before it is reused, so at
 * most five stay visible. clearAllNotification removes them all and restarts the cycle.
 */
package com.hikvision.ivms4520ezviz.business.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.controller.loading.LoadingActivity;
import com.hikvision.ivms4520ezviz.controller.message.notifier.NotifierActivity;
import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;
import com.hikvision.ivms4520ezviz.manager.alarm.PushMessageManager;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;

import java.util.Random;

public class Notifier {
    /**
     * The most notifications kept at once, and the highest id handed out.
     */
    private static final int MESSAGE_NO = 5;
    /**
     * Becomes true the first time the id counter passes MESSAGE_NO, and stays true until
     * clearAllNotification resets it.
     */
    private static boolean mIdsWrapped;
    private static final String TAG = "Notifier";
    /**
     * Supplies PendingIntent request codes. Different codes keep FLAG_UPDATE_CURRENT from
     * overwriting the extras of an earlier notification's pending intent that holds an equal
     * intent.
     */
    private static final Random mRandom = new Random(System.currentTimeMillis());
    /**
     * Next notification id, always 1..MESSAGE_NO when used. This static state is shared across
     * calls; the compat path and the clear update it while holding the class lock.
     */
    private static int mNextNotificationId = 1;

    /**
     * Returns at once; parsing, the device lookup and posting all run on a new thread for each
     * call.
     */
    public static void showNotification(final Context context, final Intent intent) {
        new Thread() {

            @Override
            public void run() {
                CloudMessage message = CloudMsgParser
                        .getInstance().parseMessage(context, intent);
                // A message that fails to parse is dropped without any notice to the user.
                if (message != null) {
                    message.getMsgType();
                    // The device check applies only while the app reports it is running; otherwise
                    // the message is shown without checking for the device.
                    if (MyApplication.getInstance().isRunning()) { // 在本地若找不到设备，不显示消息
                        if (EZVIZDeviceManager
                                .getInstance().queryDeviceWithDeviceSerial(
                                        message.getDeviceSerialNo()) == null) {
                            return;
                        }
                    }

                    // In the foreground, existing push messages are cleared first, so the store
                    // ends with just this one.
                    if (MyApplication.getInstance()
                            .isAppOnForeground()) { // App在前台运行
                        PushMessageManager.getInstance()
                                .cleanAllPushMessage();
                        PushMessageManager.getInstance().addMessage(
                                message, true);
                        Intent notifierIntent = new Intent(
                                context, NotifierActivity.class);
                        notifierIntent
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(notifierIntent);

                    } else { // App不在前台时加入消息列表并发送通知栏通知
                        // In the background, the message is appended without clearing earlier
                        // ones.
                        PushMessageManager.getInstance().addMessage(
                                message, false);
                        // The extra tells LoadingActivity that it was opened from a notification
                        // tap.
                        Intent loadingIntent = new Intent(
                                context, LoadingActivity.class);
                        loadingIntent.putExtra(
                                "is_from_notification", true);

                        notifyNotificationCompat(context, null,
                                loadingIntent, message);

                    }
                }

            }
        }.start();

    }

    /**
     * Same as notifyNotificationCompat but built with the platform builder. Nothing is posted when
     * intent is null, and message must be non-null because its type name is read.
     */
    @SuppressWarnings("deprecation")
    public static void notifyNotification(final Context context,
            final Class<?> cls, final Intent intent, final CloudMessage message) {
        if (intent != null) {
            Notification.Builder builder = new Notification.Builder(context);

            builder.setSmallIcon(R.mipmap.message_tips_small);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(),
                    R.mipmap.message_tips_big));
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            builder.setAutoCancel(false);
            builder.setTicker(message.getMsgTypeName());
            builder.setContentTitle(context
                    .getString(R.string.app_name));

            builder.setContentText(message.getMsgTypeName());

            // Notification.Builder.setColor exists only from API 21, so older devices skip the
            // accent color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                builder.setColor(Color.parseColor("#2A99EB")); // 统一通知颜色
            }

            builder.setContentIntent(PendingIntent.getActivity(
                    context, mRandom.nextInt(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Trace: ids 1 to 5 are posted and the counter reaches 6. The next call resets it to
            // 1, sets the wrapped flag, cancels notification 1 and posts the new one as 1, leaving
            // the counter at 2.
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 最多保留 MESSAGE_NO 条通知，编号循环复用
            if (mNextNotificationId == MESSAGE_NO + 1) {
                mNextNotificationId = 1;
                mIdsWrapped = true;
            }
            if (mIdsWrapped) {
                notificationManager.cancel(mNextNotificationId);
            }
            notificationManager.notify(mNextNotificationId++,
                    builder.getNotification());
        }
    }

    @SuppressWarnings("deprecation")
    public static void notifyNotificationCompat(final Context context,
            final Class<?> cls, final Intent intent, final CloudMessage message) {
        if (intent != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(R.mipmap.message_tips_small);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(),
                    R.mipmap.message_tips_big));
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            builder.setAutoCancel(false);
            builder.setTicker(message.getMsgTypeName());
            builder.setContentTitle(context
                    .getString(R.string.app_name));
            builder.setContentText(message.getMsgTypeName());

            // The compat builder accepts setColor on every API level, so no version check is
            // needed here.
            builder.setColor(Color.parseColor("#2A99EB")); // 统一通知颜色

            builder.setContentIntent(PendingIntent.getActivity(
                    context, mRandom.nextInt(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 最多保留 MESSAGE_NO 条通知，编号循环复用
            synchronized (Notifier.class) {
                // The check, cancel, notify and increment run as one unit under the class lock, so
                // two threads cannot post under the same id or skip past the wrap point.
                if (mNextNotificationId == MESSAGE_NO + 1) {
                    mNextNotificationId = 1;
                    mIdsWrapped = true;
                }
                if (mIdsWrapped) {
                    notificationManager.cancel(mNextNotificationId);
                }
                notificationManager.notify(mNextNotificationId++,
                        builder.getNotification());
            }
        }
    }

    /**
     * 清除所有的通知栏消息
     */
    public static void clearAllNotification(final Context context) {
        // With a null context nothing is cleared, and the id cycle is not reset either.
        if (context != null) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            PushMessageManager.getInstance().cleanAllPushMessage();
            // Resets under the same lock as the compat path, so a post in progress cannot run
            // halfway through the reset.
            synchronized (Notifier.class) {
                mIdsWrapped = false;
                mNextNotificationId = 1;
            }
        }

    }
}
