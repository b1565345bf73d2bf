/*
 * Runs the mine tab on one host and checks each action in two places: on screen, through the arm
 * label and the unread badge, and on the device, through AlarmHostApp.deviceStatus. In those
 * status arrays, subsystem 1 is entry 0 and zone 3 is entry 2. The steps run in order, and each
 * one waits for the result of the step before. The last step changes the arm state through the
 * SDK, outside the tab, to show that a pull-down reload picks up the change.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CONTROL_PARAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mine tab from the app's start: the current alarm host and its subsystem, arming, disarming, clearing the
 * alarm and pull to refresh, each shown on the tab and done on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMineFragmentTest {

    /**
     * The decor view of the started main screen; it is set at the start of the test and read by
     * text and shows.
     */
    private View mRoot;

    private String text(int id) {
        return ((TextView) mRoot.findViewById(id)).getText().toString();
    }

    private boolean shows(String armText) throws InterruptedException {
        // Polls the arm label for up to five seconds and returns false on timeout, leaving the
        // caller to assert the result.
        return AppFlow.waitFor(() -> armText.equals(text(R.id.arm_type_text)), 5000);
    }

    @Test
    public void showsTheHostArmsDisarmsClearsAndRefreshes() throws InterruptedException {
        mRoot = AlarmHostApp.startMain("demo", "612000006").getWindow().getDecorView();
        assertTrue(shows("Disarmed"));
        assertEquals("Home alarm", text(R.id.base_center_title));
        assertEquals("- Subsystem 1 -", text(R.id.tv_subsystem_name_in_alarmhost));
        // 防区 3（下标 2）有报警记忆
        View badge = mRoot.findViewById(R.id.show_unread_alarm_message);
        assertEquals(View.VISIBLE, badge.getVisibility());

        mRoot.findViewById(R.id.btn_athome_iv).performClick();
        assertTrue(shows("Stay Armed"));
        // Stay arming is seen on the device as guard status 1 and guard type 3 for subsystem 1.
        assertEquals(1, AlarmHostApp.deviceStatus().bySubSystemGuardStatus[0]);
        assertEquals(3, AlarmHostApp.deviceStatus().bySubSystemGuardType[0]);
        mRoot.findViewById(R.id.btn_disarm_iv).performClick();
        assertTrue(shows("Disarmed"));
        assertEquals(0, AlarmHostApp.deviceStatus().bySubSystemGuardStatus[0]);

        mRoot.findViewById(R.id.btn_alarm_iv).performClick();
        // Clearing the alarm hides the badge and resets zone 3's alarm memory entry on the device.
        assertTrue(AppFlow.waitFor(() -> badge.getVisibility() == View.GONE, 5000));
        assertEquals(0, AlarmHostApp.deviceStatus().byAlarmInMemoryStatus[2]);

        // 主机在别处（键盘）外出布防，下拉刷新后显示
        NET_DVR_CONTROL_PARAM arm = new NET_DVR_CONTROL_PARAM();
        arm.byIndex = 1;
        arm.dwControlParam = 1;
        assertTrue(HCNetSDK.getInstance().NET_DVR_RemoteControl(AlarmHostApp.userId(), 2036, arm));
        // The pull-down reload brings the state set through the SDK to the tab.
        AlarmHostApp.pullDown(mRoot.findViewById(R.id.alarmhost_refresh));
        assertTrue(shows("Away Armed"));
    }
}
