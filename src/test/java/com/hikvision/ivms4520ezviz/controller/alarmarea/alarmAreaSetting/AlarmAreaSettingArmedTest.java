/*
 * Opens the settings of zone 0 on host 612000005, whose subsystem is armed, and tries to save a
 * new name. The test then checks for the refusal toast and checks that the device still holds the
 * name it had before.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.widget.EditText;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * A zone of an armed subsystem cannot be configured: nothing reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAreaSettingArmedTest {

    @Test
    public void refusesAZoneOfAnArmedSubsystem() throws InterruptedException {
        // 612000005 的子系统外出布防
        Activity setting = AlarmHostApp.openZoneSetting("612000005", 0);
        // The name is read before the attempt, so the check does not depend on the zone's initial
        // value.
        String before = new String(AlarmHostApp.zoneParam(0).byName).trim();
        ((EditText) setting.findViewById(R.id.ce_area_name_areasetting)).setText("Stock");
        setting.findViewById(R.id.save_setting_btn).performClick();
        assertEquals("This zone cannot be configured.", ShadowToast.getTextOfLatestToast());
        // Lets pending work run for 300 ms, so any write that had been started would show up in
        // the check below.
        AppFlow.settle(300);
        assertEquals(before, new String(AlarmHostApp.zoneParam(0).byName).trim());
    }
}
