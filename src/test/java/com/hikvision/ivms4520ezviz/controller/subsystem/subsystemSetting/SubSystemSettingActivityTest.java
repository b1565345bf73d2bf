/*
 * Opens subsystem settings from the third row of the subsystem screen's menu, waits for the enter
 * and exit delay maximums read from the host, moves both seek bars and saves, then reads subsystem
 * 1's parameters straight from HCNetSDK to see the saved values.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem.subsystemSetting;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMSUBSYSTEMPARAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Subsystem settings opened from the subsystem screen's menu: the delays read from the device and saved through the
 * library path, read back through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SubSystemSettingActivityTest {

    @Test
    public void readsAndSavesTheEnterAndExitDelays() throws InterruptedException {
        Activity subSystem = AlarmHostApp.openSubSystem("712000007").get();
        subSystem.findViewById(R.id.base_right_button).performClick();
        // clickRow gives the intent that the row started, and AppFlow.start builds that activity.
        Activity setting = AppFlow.start(AlarmHostApp.clickRow(AlarmHostApp.popupList(), 2));
        TextView enter = (TextView) setting.findViewById(R.id.enter_delay_time_max);
        // The labels are filled only after the host read, so the enter label is awaited and the
        // exit label is then checked directly.
        assertTrue(AppFlow.waitFor(() -> "00:30".equals(enter.getText().toString()), 5000));
        assertEquals("01:00", ((TextView) setting.findViewById(R.id.exit_delay_time_max)).getText().toString());

        ((SeekBar) setting.findViewById(R.id.enter_delay_seekBar)).setProgress(45);
        ((SeekBar) setting.findViewById(R.id.exit_delay_seekBar)).setProgress(90);
        // The test treats the activity finishing as the end of the save, so the SDK read below
        // comes after the write.
        setting.findViewById(R.id.save_setting_btn).performClick();
        assertTrue(AppFlow.waitFor(setting::isFinishing, 5000));
        // Progress 45 and 90 must arrive unchanged as wEnterDelay and wExitDelay, so each bar's
        // progress maps one to one onto the stored delay.
        NET_DVR_ALARMSUBSYSTEMPARAM param = new NET_DVR_ALARMSUBSYSTEMPARAM();
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(AlarmHostApp.userId(), 2001, 1, param));
        assertEquals(45, param.wEnterDelay);
        assertEquals(90, param.wExitDelay);
    }
}
