/*
 * Opens the settings of wireless host 712000007 from the device list's long-press menu and runs
 * three rounds with the same intent. Round one reads volume 6 with the voice switch on, then sets
 * 3 and saves. Round two reads 3 and turns the switch off. Round three reads volume 0 with the
 * switch off. Each round starts a new activity, so every value comes back from the device and not
 * from the previous screen.
 */
package com.hikvision.ivms4520ezviz.controller.device.deviceSetting;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.openList;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speaker settings of a wireless alarm host: read from the device, saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DeviceSettingActivityTest {

    private static String volume(DeviceSettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.volume)).getText().toString();
    }

    @Test
    public void readsSavesAndReadsBackSpeaker() throws Exception {
        DeviceListActivity list = openList();
        row(list, "Flat alarm").performLongClick();
        // The long-press shows a popup menu, which Robolectric records as the application's latest
        // popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.edit_device).performClick();
        Intent intent = AppFlow.nextStarted();
        // The edit item passes the device serial under the DeviceSerial extra.
        assertEquals("712000007", intent.getStringExtra("DeviceSerial"));

        DeviceSettingActivity settings = AppFlow.start(intent, DeviceSettingActivity.class);
        // The volume is read from the device asynchronously and shown as text, starting at 6.
        assertTrue(waitFor(() -> "6".equals(volume(settings)), 5000));
        assertTrue(settings.findViewById(R.id.voice_switch).isSelected());

        ((SeekBar) settings.findViewById(R.id.volume_seekBar)).setProgress(3);
        // Save writes the seek bar's value, 3, and closes the screen with the saved toast.
        settings.findViewById(R.id.save_setting_btn).performClick();
        assertTrue(waitFor(settings::isFinishing, 5000));
        assertEquals(settings.getString(R.string.kSaveSucess), ShadowToast.getTextOfLatestToast());

        DeviceSettingActivity again = AppFlow.start(intent, DeviceSettingActivity.class);
        assertTrue(waitFor(() -> "3".equals(volume(again)), 5000));
        // Tapping the switch by itself makes the screen finish, with no save button pressed.
        again.findViewById(R.id.voice_switch).performClick();
        assertTrue(waitFor(again::isFinishing, 5000));

        DeviceSettingActivity third = AppFlow.start(intent, DeviceSettingActivity.class);
        // After the switch is turned off, the device reports volume 0 and the switch shows
        // unselected.
        assertTrue(waitFor(() -> "0".equals(volume(third)), 5000));
        assertFalse(third.findViewById(R.id.voice_switch).isSelected());
    }
}
