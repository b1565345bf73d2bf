package com.hikvision.ivms4520ezviz.controller.device;

import android.app.AlertDialog;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.openList;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.row;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.rows;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.setNetwork;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Deleting a device from the list: long-press, confirm; without network the code's message shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DeleteDeviceTest {

    @Test
    public void deletesDeviceOrTellsNoNetwork() throws Exception {
        DeviceListActivity list = openList();

        setNetwork(false);
        row(list, "Front door").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "Delete failed. Check the network.".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(6, rows(list).size());

        setNetwork(true);
        row(list, "Front door").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> rows(list).size() == 5));
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(list).contains("Front door|Online"));
        for (EZDeviceInfo device : EZOpenSDK.getInstance().getDeviceList(0, 100)) {
            assertFalse("512000002".equals(device.getDeviceSerial()));
        }
    }
}
