/*
 * Follows an alarm push from end to end. EZCloudWorld raises an alarm, a broadcast carries the
 * matching push into the app, and the test follows each started intent until the main screen's
 * Message tab shows that alarm first. In the foreground case the test taps the alarm screen's view
 * button. In the background case the test marks the app's process as background, so a notification
 * appears instead, and it launches the app from the notification's content intent. pushAlarm sets
 * mAlarmId and assertOpensMessageTab checks it, so each test must push before it asserts.
 */
package com.hikvision.ivms4520ezviz.business.alarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.controller.message.MessageApp;
import com.videogo.openapi.EZCloudWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm push from the app's start: in the foreground the alarm screen opens the Message tab, in the background
 * a notification opens the app at the Message tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifierTest {

    /**
     * Id of the alarm that pushAlarm raised in the cloud; the top row of the Message list must
     * carry this id.
     */
    private String mAlarmId;

    @Before
    public void resetCloud() {
        // 云端回到世界文件的状态，app 退出登录（保存的验证码也清掉）
        EZCloudWorld.reset();
        EZVIZAccountBusiness.getInstance().logout();
    }

    /** The living room camera raises a motion alarm, and the push service broadcasts it. */
    private void pushAlarm() {
        // The alarm is raised in the cloud before the broadcast, so the list the Message tab loads
        // can contain it and put it first.
        mAlarmId = EZCloudWorld.getInstance().raiseAlarm("512000001", 10002, 1, 0);
        // Current time in the "yyyy-MM-dd HH:mm:ss" form, which the parser splits at the space
        // into date and time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Intent push = new Intent("com.ezviz.push.sdk.android.intent.action.MESSAGE");
        // Extra: push kind 1, time, the living room camera's serial, channel 1, type 10002, and an
        // empty picture field.
        push.putExtra("message_extra", "1," + time + ",512000001,1,10002,");
        push.putExtra("message_info", "{\"aps\":{\"alert\":\"Motion detection\",\"sound\":\"default\"}}");
        // The push is sent as a broadcast, so it reaches the app's receiver the same way a push
        // service delivery does.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
    }

    /** The main screen that the intent opens shows the Message tab with the pushed alarm on top. */
    private void assertOpensMessageTab(Intent intent) throws InterruptedException {
        // The short class name may be relative or fully qualified, so everything up to the last
        // dot is removed before the comparison.
        assertEquals("MainActivity", intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Both the foreground path and the background path must set IS_FROM_CLOUDMESSAGE on the
        // intent that opens the main screen.
        assertTrue(intent.getBooleanExtra("IS_FROM_CLOUDMESSAGE", false));
        Activity main = AppFlow.start(intent);
        View root = main.getWindow().getDecorView();
        // Messages load asynchronously, so the test polls for up to 10 seconds until the list has
        // at least one row.
        assertTrue(AppFlow.waitFor(() -> !MessageApp.messages(root).isEmpty(), 10000));
        assertTrue(MessageApp.refreshList(root).isShown());
        assertEquals(mAlarmId, MessageApp.messages(root).get(0).getAlarmId());
    }

    @Test
    public void inTheForegroundTheAlarmScreenOpensTheMessageTab() throws Exception {
        AppFlow.signedIn("demo");
        pushAlarm();
        // In the foreground the push itself starts the alarm screen, so the next started intent is
        // the one for NotifierActivity.
        Intent intent = AppFlow.nextStarted(10000);
        Activity notifier = AppFlow.start(intent);
        assertEquals("NotifierActivity", notifier.getClass().getSimpleName());
        assertEquals("Motion detection", ((TextView) notifier.findViewById(R.id.notifier_type)).getText().toString());
        // The From line shows the device's account name, Living room for 512000001, not its
        // serial.
        assertEquals("From: Living room", ((TextView) notifier.findViewById(R.id.notifier_from)).getText().toString());

        notifier.findViewById(R.id.notifier_view_button).performClick();
        // Tapping view finishes the alarm screen and then starts the main screen.
        assertTrue(notifier.isFinishing());
        assertOpensMessageTab(AppFlow.nextStarted(10000));
    }

    @Test
    public void inTheBackgroundANotificationOpensTheAppAtTheMessageTab() throws Exception {
        AppFlow.signedIn("demo");
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric reports running processes from this list, so a single background entry for
        // the app's own package makes the app appear to be in the background when the push
        // arrives.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        pushAlarm();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, and exactly one must appear.
        assertTrue(AppFlow.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1, 10000));
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The notification text is the push's aps.alert text.
        assertEquals("Motion detection", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the PendingIntent is the one a tap would start. It opens
        // LoadingActivity, which then starts the main screen.
        Intent loading = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals("LoadingActivity", AppFlow.start(loading).getClass().getSimpleName());
        assertOpensMessageTab(AppFlow.nextStarted(10000));
    }
}
