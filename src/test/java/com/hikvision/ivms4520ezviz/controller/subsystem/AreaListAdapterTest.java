/*
 * Checks AreaListAdapter's row status text and which areas it lists, using AlarmArea objects whose
 * status fields each differ from the previous area by one field.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The zone list rules: a row shows the first of detector offline, alarm, fault, disabled zone, bypassed; a wireless
 * host lists only zones with a detector or of the wired signal type.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaListAdapterTest {

    /**
     * Both the name and the detector serial come from serial, and zoneSingleType is fixed at 1;
     * the five ints fill connection, alarm, fault, area type and bypass.
     */
    private static AlarmArea area(String serial, int connection, int alarm, int fault, int areaType, int bypass) {
        AlarmArea area = new AlarmArea();
        area.setAreaName(serial);
        area.setDetectorSerialNo(serial);
        area.setZoneSingleType(1);
        area.setDetectorConnectionStatus(connection);
        area.setAlarmStatus(alarm);
        area.setBreakdownStatus(fault);
        area.setAreaType(areaType);
        area.setBypassStatus(bypass);
        return area;
    }

    @Test
    public void statusShowsTheFirstOfOfflineAlarmFaultDisabledBypass() {
        // Each area clears one more of the higher-ranked states: B is online but still has alarm,
        // fault and bypass set, so it must show Alarm, while E has only bypass left. The last
        // area, with an empty serial, is expected to produce no row, so seven areas give six rows.
        AreaListAdapter adapter = new AreaListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<BaseAlarmArea>(Arrays.asList(area("A", 1, 1, 1, -1, 1), area("B", 2, 1, 1, -1, 1),
                        area("C", 2, 0, 1, -1, 1), area("D", 2, 0, 0, -1, 1), area("E", 2, 0, 0, 0, 1),
                        area("F", 2, 0, 0, 0, 0), area("", 0, 0, 0, 0, 0))), 3);
        String[] expected = {"Detector offline", "Alarm", "Fault", "Zone disabled", "Bypassed", "Normal"};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            // getView is called with no convertView or parent, so each row is inflated fresh and
            // read through its status text view.
            View row = adapter.getView(i, null, null);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.area_status)).getText().toString());
        }
    }
}
