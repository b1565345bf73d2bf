/*
 * Opens the settings of zone 0 on host 612000006 and drives them from end to end. The initial
 * values come from the device. A name that is too long is refused without a write. A type picked
 * in the type list is saved together with a new name. deviceName reads the zone straight from the
 * host, so each check looks at the device and not at the screen.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Zone settings opened from the zone detail: the device's values, a name that is too long refused, and the name
 * and the zone type chosen in the type list saved to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAreaSettingActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String deviceName(int zoneNo) {
        // The name is a fixed-size byte array padded with zeros; trim drops those NUL bytes
        // because they sort below the space character.
        return new String(AlarmHostApp.zoneParam(zoneNo).byName).trim();
    }

    @Test
    public void savesNameAndZoneTypeToTheDevice() throws InterruptedException {
        Activity setting = AlarmHostApp.openZoneSetting("612000006", 0);
        EditText name = (EditText) setting.findViewById(R.id.ce_area_name_areasetting);
        assertEquals("Front door", name.getText().toString());
        assertEquals("Delay zone", text(setting, R.id.tv_alarmarea_type_areasetting));
        assertEquals("00:30", text(setting, R.id.enter_delay_time_max));

        // 中文字符按 2 计，超过 32
        name.setText("仓库仓库仓库仓库仓库仓库仓库仓库仓");
        // The name is 17 Chinese characters, which counts as 34 and is over the 32 limit, so
        // saving only shows the toast.
        setting.findViewById(R.id.save_setting_btn).performClick();
        assertEquals("The name is too long.", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the device's name unchanged.
        assertEquals("Front door", deviceName(0));

        setting.findViewById(R.id.rl_alarmarea_type_areasetting).performClick();
        Intent pick = AppFlow.nextStarted(1000);
        Activity types = AppFlow.start(pick);
        ListView list = (ListView) types.findViewById(R.id.listView);
        // Taps position 0 of the type list, using a freshly built view for that row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // In Robolectric a result is not delivered automatically, so the type list's result intent
        // is passed to the settings screen by hand.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("Instant zone", text(setting, R.id.tv_alarmarea_type_areasetting));

        name.setText("Back door");
        setting.findViewById(R.id.save_setting_btn).performClick();
        // Saving writes to the device in the background, and the screen finishes once the write
        // completes.
        assertTrue(AppFlow.waitFor(setting::isFinishing, 5000));
        assertEquals("Back door", deviceName(0));
        // The first type in the list, Instant zone, is stored on the device as type 0.
        assertEquals(0, AlarmHostApp.zoneParam(0).byType);
    }
}
