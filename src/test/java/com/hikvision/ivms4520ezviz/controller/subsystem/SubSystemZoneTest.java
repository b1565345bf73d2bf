/*
 * Walks the add-detector flow across activities: the subsystem menu starts the scan screen, its
 * manual-input button starts serial entry, and the search sends back a single-top intent that the
 * test delivers to the existing subsystem activity. The result is checked on the host through
 * HCNetSDK, by reading a zone's detector serial, and in the wired zone list; deleting from the
 * list's fourth row must then clear both. AppFlow.nextStarted takes each launched intent and
 * AppFlow.start builds that activity, so every step follows the one before.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMIN_PARAM_LIST;
import com.hikvision.netsdk.NET_DVR_MULTI_ALARMIN_COND;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a wireless detector by its serial entered by hand (scan screen, serial entry, back to the subsystem
 * screen) and deleting it, on the device and in the zone list.
 */
@RunWith(RobolectricTestRunner.class)
public class SubSystemZoneTest {

    /**
     * Reads one zone's parameters from the host signed in as AlarmHostApp.userId(): every zone
     * slot of the condition is set to -1 and only the first to zoneNo, and the reply's first entry
     * is read. Its serial bytes are turned into a String and trimmed, which drops trailing zero
     * bytes, so a zone without a detector yields "".
     */
    private static String detectorSerial(int zoneNo) {
        NET_DVR_MULTI_ALARMIN_COND cond = new NET_DVR_MULTI_ALARMIN_COND();
        Arrays.fill(cond.iZoneNo, -1);
        cond.iZoneNo[0] = zoneNo;
        NET_DVR_ALARMIN_PARAM_LIST list = new NET_DVR_ALARMIN_PARAM_LIST();
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetSTDConfig(AlarmHostApp.userId(), 2227, cond, null, list));
        return new String(list.struSingleAlarmInParam[0].byDetectorSerialNo).trim();
    }

    @Test
    public void addsADetectorEnteredByHandAndDeletesIt() throws InterruptedException {
        ActivityController<Activity> subSystem = AlarmHostApp.openSubSystem("712000007");
        View root = subSystem.get().getWindow().getDecorView();
        root.findViewById(R.id.base_right_button).performClick();
        AlarmHostApp.choosePopupRow(0);
        Intent scan = AppFlow.nextStarted(1000);
        // The menu's first row starts the scan screen set up for a wireless detector.
        assertEquals(DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS_DETECTOR, scan.getIntExtra("alarm_device_type", 0));
        Activity capture = AppFlow.start(scan);
        capture.findViewById(R.id.capture_manual_input).performClick();
        Activity search = AppFlow.start(AppFlow.nextStarted(1000));
        ((EditText) search.findViewById(R.id.seriesNumberEt)).setText("100000009");
        search.findViewById(R.id.searchBtn).performClick();
        // The search replies with a single-top intent, and newIntent hands it to the waiting
        // subsystem screen as the system would for an activity already on top.
        Intent back = AppFlow.nextStarted(1000);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        subSystem.newIntent(back);
        // 子系统 1 中最小的空闲防区是 7（下标 6）
        assertTrue(AppFlow.waitFor(() -> "100000009".equals(detectorSerial(6)), 5000));
        // the list is refilled after the device has taken the detector
        AppFlow.waitFor(() -> AlarmHostApp.zoneRows(root, R.id.wireArea_lv).contains("Zone 7"), 5000);
        // The earlier wait's result is not asserted; this comparison fails with the full row text
        // if Zone 7 never appears, and shows it added as the fourth row after the three existing
        // zones.
        assertEquals("Front door:Normal;Hall PIR:Normal;Kitchen smoke:Normal;Zone 7:Normal;",
                AlarmHostApp.zoneRows(root, R.id.wireArea_lv));

        // Uses the second menu row, then the delete control in the fourth row, Zone 7 at index 3,
        // built from the list's inner adapter with no convertView.
        root.findViewById(R.id.base_right_button).performClick();
        AlarmHostApp.choosePopupRow(1);
        ListAdapter zones = ((PullToRefreshListView) root.findViewById(R.id.wireArea_lv)).getRefreshableView().getAdapter();
        zones.getView(3, null, null).findViewById(R.id.delete_zone).performClick();
        // Deletion is confirmed on the host first, with zone index 6 reading back empty, then in
        // the list, which must return to the three original zones.
        assertTrue(AppFlow.waitFor(() -> detectorSerial(6).isEmpty(), 5000));
        AppFlow.waitFor(() -> !AlarmHostApp.zoneRows(root, R.id.wireArea_lv).contains("Zone 7"), 5000);
        assertEquals("Front door:Normal;Hall PIR:Normal;Kitchen smoke:Normal;",
                AlarmHostApp.zoneRows(root, R.id.wireArea_lv));
    }
}
