/*
 * Opens the subsystem screen of alarm host 612000006. It renames zone 3 directly on the host
 * through HCNetSDK, then opens that zone's detail. The detail must show the new name, so it reads
 * the zone from the device and not from the list's copy. The linkage button must then start live
 * view of the camera linked to the zone.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMIN_PARAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The zone detail opened from the subsystem screen shows the zone as the device has it, and its linkage button
 * opens the live view of the zone's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAreaActivityTest {

    /**
     * Text of the TextView with this id; the cast fails if the id belongs to another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheZoneAsTheDeviceHasItAndOpensTheLinkedCamera() throws InterruptedException {
        Activity subSystem = AlarmHostApp.openSubSystem("612000006").get();
        // 打开详情前设备上的名称已改（如在主机键盘上）
        NET_DVR_ALARMIN_PARAM param = AlarmHostApp.zoneParam(3);
        // The name buffer is zeroed first, so no bytes of the old name trail after "Garage".
        Arrays.fill(param.byName, (byte) 0);
        System.arraycopy("Garage".getBytes(), 0, param.byName, 0, 6);
        // Writes the whole block back with command 1182 and index 3, the same zone that the tap on
        // row 3 opens; the write must succeed.
        assertTrue(HCNetSDK.getInstance().NET_DVR_SetDVRConfig(AlarmHostApp.userId(), 1182, 3, param));
        ListView zones = ((PullToRefreshListView) subSystem.findViewById(R.id.wireArea_lv)).getRefreshableView();
        Activity zone = AppFlow.start(AlarmHostApp.clickRow(zones, 3));

        // The detail loads from the device asynchronously, so the test waits up to 5 seconds for
        // the new name.
        assertTrue(AppFlow.waitFor(() -> "Garage".equals(text(zone, R.id.tv_areaname_alarmarea_content)), 5000));
        // Zone index 3 is shown one-based, as 4.
        assertEquals("4", text(zone, R.id.tv_areano_alarmarea_content));
        assertEquals("Disarmed", text(zone, R.id.tv_setup_alarm_alarmarea));
        assertEquals("No fault", text(zone, R.id.tv_broken_down_alarmarea));
        assertEquals("Not bypassed", text(zone, R.id.tv_by_pass_alarmarea));

        zone.findViewById(R.id.linkage_btn).performClick();
        Intent live = AppFlow.nextStarted(1000);
        // Zone 3 is linked to channel 2 of camera 512000004, and both values travel as extras to
        // the live view.
        assertEquals("512000004", live.getStringExtra("com.videogo.EXTRA_DEVICE_INFO"));
        assertEquals(2, live.getIntExtra("associate_channel_no", 0));
    }
}
