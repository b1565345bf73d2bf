/*
 * Drives adding a camera by serial number through the whole app path: the device list's "+" popup,
 * the scan screen's manual input, the serial search screen and its result screen. Camera 512000003
 * is set online in the simulated cloud first, so the search can find it. The verify-code dialog is
 * then tried three times in a fixed order: empty, wrong and right. Only the right code sends the
 * app back to the device list with the add-success action and leaves the device in the device
 * manager. Each step works on the screen that the step before it started, so the steps cannot be
 * reordered.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.scan.main.CaptureActivity;
import com.videogo.openapi.EZCloudWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device by its serial number from the device list's "+" menu: the serial check, the probe, the verify
 * code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AddDeviceBySerialTest {

    /**
     * Types the code into the newest alert dialog's verify-code field and confirms it. The main
     * looper is then idled so that the dialog's handler, and any dialog or toast it posts, have
     * run before the caller checks. It relies on the verify-code dialog being the latest alert
     * dialog shown.
     */
    private static void enterCode(String code) {
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.sp7_device_verifycode_et)).setText(code);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchesAndAddsWithVerifyCode() throws Exception {
        // 车库的摄像机上电
        EZCloudWorld.getInstance().setOnline("512000003", true);
        DeviceListActivity list = openList();
        // "+" 菜单的添加设备 → 扫描界面 → 手动输入序列号
        list.findViewById(R.id.base_right_button).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lvGroup);
        // performItemClick needs a view, so one is built from the popup's own adapter for position
        // 0, the add-device entry.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Each screen is reached from the Intent its caller started: nextStarted returns that
        // Intent, and start launches it as the named activity.
        CaptureActivity scan = AppFlow.start(AppFlow.nextStarted(), CaptureActivity.class);
        scan.findViewById(R.id.capture_manual_input).performClick();
        NewSeriesNumSearchActivity search = AppFlow.start(AppFlow.nextStarted(), NewSeriesNumSearchActivity.class);

        EditText serial = search.findViewById(R.id.seriesNumberEt);
        // Eight digits, one short of the nine-digit serial used next, must be refused with a toast
        // and must start no screen.
        serial.setText("51200000");
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("Invalid serial number.", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextStarted());

        serial.setText("512000003");
        search.findViewById(R.id.searchBtn).performClick();
        // The search may take a while to answer, so the result screen's Intent is awaited for up
        // to 5000 ms.
        SearchDeviceResultActivity result = AppFlow.start(AppFlow.nextStarted(5000), SearchDeviceResultActivity.class);
        result.findViewById(R.id.add_device_success).performClick();

        // An empty code brings up a notice dialog with the verify-code error text. Its OK button
        // must be pressed and the looper idled before the next try.
        enterCode("");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(result.getString(R.string.kVerifyCodeError),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A wrong six-letter code fails with the device-verify toast, which arrives later, so it
        // is polled for up to 5000 ms. String.valueOf turns a missing toast text into a string, so
        // the comparison does not throw.
        enterCode("AAAAAA");
        assertTrue(waitFor(() -> result.getString(R.string.kDeviceVerifyError)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));

        // A new verify-code dialog is opened for the third try.
        result.findViewById(R.id.add_device_success).performClick();
        enterCode("QWSDFG");
        Intent back = AppFlow.nextStarted(5000);
        // Success is checked three ways: the Intent targets the device list, it carries the
        // add-success action, and the device manager now holds the serial.
        assertEquals(DeviceListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("com.hikvision.ivms4520ezviz.ADD_DEVICE_SUCCESS_ACTION", back.getAction());
        assertNotNull(EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial("512000003"));
    }
}
