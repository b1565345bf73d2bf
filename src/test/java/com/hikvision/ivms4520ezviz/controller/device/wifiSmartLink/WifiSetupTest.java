/*
 * Tests the two ways a found camera is joined to the account after the serial search: Wi-Fi setup
 * and a wired connection. Each test builds the Intent that the search result screen would send,
 * with the serial, a verify code and, for Wi-Fi, capability extras, and then starts that screen
 * directly. Before each test LanApp.reset is called with "demo" and "HomeNet", and "HomeNet" is
 * what the Wi-Fi screen later shows as the SSID. Both tests first see an add fail, then retry with
 * VERIFY_CODE and finish on the device list. addedSerials then confirms the SDK's device list
 * contains the serial.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.LanApp;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    private static final String SERIAL = "512000003"; // 离线、未被添加的摄像机
    /**
     * The code that makes the add succeed. The Wi-Fi test starts with "AAAAAA" instead, so that
     * its first add fails.
     */
    private static final String VERIFY_CODE = "QWSDFG";

    @Before
    public void setUp() {
        LanApp.reset("demo", "HomeNet");
    }

    @Test
    public void wifiSetupRegistersDeviceAndAddsItAfterWrongVerifyCode() throws Exception {
        // SearchDeviceResultActivity 的 Wi-Fi 按钮，带错误的验证码
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoWifiPrepareStepOneActivity.class);
        intent.putExtra("SerialNo", SERIAL);
        // This code differs from VERIFY_CODE, so the add at the end of setup fails and the test
        // can go on to the retry dialog.
        intent.putExtra("very_code", "AAAAAA");
        intent.putExtra("support_Wifi", true);
        intent.putExtra("support_net_work", true);
        intent.putExtra("device_type", "CS-C3-720P");
        Activity prepare = AppFlow.start(intent);
        // The SSID field is filled in from the network name given to LanApp.reset.
        assertEquals("HomeNet", ((EditText) prepare.findViewById(R.id.wifi_ssid_et)).getText().toString());
        ((EditText) prepare.findViewById(R.id.wifi_password_et)).setText("homenet2024");
        prepare.findViewById(R.id.auto_wifi_next_btn).performClick();

        Activity connecting = AppFlow.start(AppFlow.nextStarted(3000));
        TextView step = connecting.findViewById(R.id.connecting_tip);
        TextView tip = connecting.findViewById(R.id.tipMessage);
        // The set keeps each distinct step text once, in the order it was first seen. Polling many
        // times during one step therefore still gives one entry per step.
        Set<String> steps = new LinkedHashSet<>();
        // 连上 Wi-Fi → 注册上线 → 添加：验证码错误，添加失败并显示错误码
        assertTrue(AppFlow.waitFor(() -> {
            steps.add(step.getText().toString());
            return tip.isShown();
        }, 20000));
        // A last read after polling adds the final step in case it changed after the poll that saw
        // the tip.
        steps.add(step.getText().toString());
        // Exactly three steps, in this order, are expected. No add-success step appears, because
        // the add failed.
        assertEquals(List.of(connecting.getString(R.string.auto_wifi_tip_connecting_wifi_ing),
                connecting.getString(R.string.auto_wifi_tip_connecting_wifi_ok),
                connecting.getString(R.string.auto_wifi_tip_connecting_server_ok)), new ArrayList<>(steps));
        // The Wi-Fi screen shows the error code in parentheses after the error-code label.
        assertEquals(connecting.getString(R.string.kErrorCode) + "(120010)", tip.getText().toString());
        // Registration still happened even though the add failed: the camera is online in the
        // cloud.
        assertTrue(EZCloudWorld.getInstance().getDevice(SERIAL).online);

        // 重试：输入正确的验证码后添加成功
        connecting.findViewById(R.id.connect_success).performClick();
        // The retry asks for the code in a dialog. The dialog's negative button is the one that
        // submits it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_password)).setText(VERIFY_CODE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Success shows as the error tip hidden and the success view shown.
        assertTrue(AppFlow.waitFor(() -> !tip.isShown()
                && connecting.findViewById(R.id.wifi_config_result_success).isShown(), 5000));
        assertTrue(addedSerials().contains(SERIAL));
        // The same button, pressed after success, leads to the device list.
        connecting.findViewById(R.id.connect_success).performClick();
        assertEquals(DeviceListActivity.class.getName(), AppFlow.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void wiredAddTriesWhileOfflineThenAddsDevice() throws Exception {
        // SearchDeviceResultActivity 的有线连接按钮
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkConnectActivity.class);
        intent.putExtra("SerialNo", SERIAL);
        intent.putExtra("very_code", VERIFY_CODE);
        Activity wired = AppFlow.start(intent);
        wired.findViewById(R.id.net_connect_btn).performClick();
        // 网线未接：设备离线，三次都失败后提示错误码
        String offline = wired.getString(R.string.kErrorCode) + ": 120023";
        assertTrue(AppFlow.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The failed tries must not bring the camera online.
        assertFalse(EZCloudWorld.getInstance().getDevice(SERIAL).online);

        // 接上网线后设备上线；失败后验证码已清空，需重新输入
        EZCloudWorld.getInstance().setOnline(SERIAL, true);
        // With the camera now online, the press opens a code dialog. The dialog's negative button
        // submits the code, as in the Wi-Fi test.
        wired.findViewById(R.id.net_connect_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_password)).setText(VERIFY_CODE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = AppFlow.nextStarted(5000);
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        // The wired screen finishes itself when it opens the device list.
        assertTrue(wired.isFinishing());
        assertTrue(addedSerials().contains(SERIAL));
    }

    /**
     * Collects the serial of every device the SDK returns for getDeviceList(0, 100), keeping the
     * SDK's order.
     */
    private static List<String> addedSerials() throws Exception {
        List<String> serials = new ArrayList<>();
        for (EZDeviceInfo info : EZOpenSDK.getInstance().getDeviceList(0, 100)) {
            serials.add(info.getDeviceSerial());
        }
        return serials;
    }
}
