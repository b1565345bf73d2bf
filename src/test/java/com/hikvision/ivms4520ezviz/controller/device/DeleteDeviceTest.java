/*
 * Reuses DeviceListActivityTest's helpers to sign in and open the list with six devices. It then
 * deletes by long-press and the dialog's positive button three times: with the network off,
 * normally, and for a device the cloud has already removed. The latest toast gives each outcome,
 * and after the real delete the test checks both the list and the cloud.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import android.app.AlertDialog;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.openList;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.row;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Deleting a device from the list: long-press, confirm; without network, or when the server refuses, the code's message shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DeleteDeviceTest {

    @Test
    public void deletesDeviceOrTellsNoNetwork() throws Exception {
        DeviceListActivity list = openList();

        // With the network off the delete fails with the network message, and the list keeps all
        // six rows.
        AppFlow.setNetwork(false, null);
        row(list, "Front door").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // String.valueOf keeps the comparison working while no toast has been shown yet.
        assertTrue(waitFor(() -> "Delete failed. Check the network.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertEquals(6, rows(list).size());

        AppFlow.setNetwork(true, null);
        row(list, "Front door").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list reloads after the delete and drops from six rows to five.
        assertTrue(waitFor(() -> rows(list).size() == 5, 5000));
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(list).contains("Front door|Online"));
        // Front door is serial 512000002, and the cloud's device list must no longer contain it.
        for (EZDeviceInfo device : EZOpenSDK.getInstance().getDeviceList(0, 100)) {
            assertFalse("512000002".equals(device.getDeviceSerial()));
        }

        // already removed from the account elsewhere: the server's code follows the error-code label
        EZCloudWorld.getInstance().deleteDevice("512000001");
        row(list, "Living room").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast uses the same label-and-number form that ErrorsManager gives to codes without
        // a message of their own.
        assertTrue(waitFor(() -> "Error code: 120002".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }
}
