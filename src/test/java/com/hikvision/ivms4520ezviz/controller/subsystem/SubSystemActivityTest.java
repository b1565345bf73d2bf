/*
 * Opens the subsystem screen for host 712000007 through AlarmHostApp and reads the zone rows as
 * "name:status;" strings, first for subsystem 1, then after choosing subsystem 2 from the title
 * popup, then on the wireless tab and back.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The subsystem screen opened from the mine tab: the zones with their states, switching subsystem and the
 * wired/wireless tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SubSystemActivityTest {

    @Test
    public void listsZonesSwitchesSubsystemAndTabs() throws InterruptedException {
        View root = AlarmHostApp.openSubSystem("712000007").get().getWindow().getDecorView();
        TextView title = (TextView) root.findViewById(R.id.base_center_title);
        assertEquals("Subsystem 1", title.getText().toString());
        // Subsystem 1 lists three zones, all normal.
        assertEquals("Front door:Normal;Hall PIR:Normal;Kitchen smoke:Normal;", AlarmHostApp.zoneRows(root, R.id.wireArea_lv));

        // A title click opens the subsystem popup, where row 1 is the second subsystem; the title
        // changes only after loading, so it is awaited.
        title.performClick();
        AlarmHostApp.choosePopupRow(1);
        assertTrue(AppFlow.waitFor(() -> "Subsystem 2".equals(title.getText().toString()), 5000));
        assertEquals("Window:Alarm;Balcony:Detector offline;Panic button:Normal;",
                AlarmHostApp.zoneRows(root, R.id.wireArea_lv));

        // The wireless tab shows its own list, holding the same zones as the wired list for
        // subsystem 2; the wired tab then hides the wireless layout again.
        root.findViewById(R.id.wirelessArea_tv).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.wireless_area_rl).getVisibility());
        assertEquals("Window:Alarm;Balcony:Detector offline;Panic button:Normal;",
                AlarmHostApp.zoneRows(root, R.id.wirelessArea_lv));
        root.findViewById(R.id.wireArea_tv).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.wireless_area_rl).getVisibility());
    }
}
