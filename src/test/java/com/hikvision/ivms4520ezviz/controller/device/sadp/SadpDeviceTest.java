/*
 * Exercises the SADP device screens against LanWorld: the list, activation of an inactive host,
 * the password strength rules, and network parameter edits that need the admin password. setUp
 * resets the LAN world for account demo on Wi-Fi HomeNet, opens the list and waits for its four
 * devices. rows and openDetails then share mList. Results are read back from LanWorld by IP, so
 * each check shows what reached the device and not just what the screen shows.
 */
package com.hikvision.ivms4520ezviz.controller.device.sadp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.LanApp;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.sadp.LanWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SadpDeviceTest {
    /**
     * The SADP list opened in setUp, which rows and openDetails read.
     */
    private SADPDeviceListActivity mList;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same LAN world, so an earlier activation or address change
        // does not carry over.
        LanApp.reset("demo", "HomeNet");
        // 设备列表“+”菜单的局域网设备项
        mList = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), SADPDeviceListActivity.class));
        ListView listView = mList.findViewById(R.id.sadp_device_listview);
        // Discovery fills the list asynchronously, and the test waits up to 5 seconds for all four
        // devices.
        assertTrue(AppFlow.waitFor(() -> listView.getAdapter().getCount() == 4, 5000));
    }

    @Test
    public void lanAlarmHostsListedFromPlusMenuOnlyOnWifi() throws Exception {
        // Once the devices are listed, the progress bar is gone.
        assertEquals(View.GONE, mList.findViewById(R.id.sadp_device_wait_progress_bar).getVisibility());
        // Each row is IP, device type line and activation state, in list order; .19 is the only
        // inactive device.
        assertEquals(List.of(
                List.of("127.0.0.15", "Device type: DS-19A08-BN", "Activated"),
                List.of("127.0.0.16", "Device type: DS-19S08-EV", "Activated"),
                List.of("127.0.0.17", "Device type: DS-PWA32-WL", "Activated"),
                List.of("127.0.0.19", "Device type: DS-PWA32-WL", "Inactive")), rows());

        // 设备列表“+”菜单的第二项：没有 Wi-Fi 时只提示不在局域网
        DeviceListActivity devices = AppFlow.start(
                new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class));
        AppFlow.setNetwork(true, null);
        clickLanMenuItem(devices);
        assertEquals(devices.getString(R.string.kIsNotLAN), ShadowToast.getTextOfLatestToast());
        // With Wi-Fi HomeNet the same menu item starts the SADP list.
        AppFlow.setNetwork(true, "HomeNet");
        clickLanMenuItem(devices);
        assertEquals(SADPDeviceListActivity.class.getName(), AppFlow.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void inactiveDeviceActivatedWithStrongPassword() throws Exception {
        SADPDeviceInfoActivity info = openDetails("127.0.0.19");
        // 未激活：提示激活，确定后进入激活界面
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        Intent activateIntent = AppFlow.nextStarted(3000);
        ActivateDeviceActivity activate = AppFlow.start(activateIntent);
        ((EditText) activate.findViewById(R.id.password_edittext)).setText("Alarm2024x");
        ((EditText) activate.findViewById(R.id.confirm_password_edittext)).setText("Alarm2024x");
        // Alarm2024x passes the strength rules and both fields match, so confirming activates the
        // device and finishes the screen with RESULT_OK.
        activate.findViewById(R.id.confirm_button).performClick();
        assertTrue(AppFlow.waitFor(activate::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
        // The LAN world now holds the password set during activation.
        assertEquals("Alarm2024x", device("127.0.0.19").password);

        // The result is passed to the details screen by hand; in response the screen shows the
        // success toast, hides remark_layout and shows the edit button.
        shadowOf(info).receiveResult(activateIntent, Activity.RESULT_OK, shadowOf(activate).getResultIntent());
        assertEquals(info.getString(R.string.kActivateSuccessful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, info.findViewById(R.id.remark_layout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.base_right_button).getVisibility());
        // The list behind updates its fourth row, .19, to Activated within a second.
        assertTrue(AppFlow.waitFor(() -> rows().get(3).get(2).equals("Activated"), 1000));
    }

    @Test
    public void passwordStrengthAndConfirmation() {
        // SADPDeviceInfoActivity 打开激活界面的 Intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateDeviceActivity.class);
        intent.putExtra("from_sadp_key", true);
        ActivateDeviceActivity activate = AppFlow.start(intent);
        EditText password = activate.findViewById(R.id.password_edittext);
        TextView level = activate.findViewById(R.id.password_level_textview);
        View invalid = activate.findViewById(R.id.password_invalid_textview);
        // Expected levels: letters only is Weak, lower case with digits is Medium, upper and lower
        // case with digits is Strong, and four kinds of character are also Strong.
        String[][] cases = { { "abcdefgh", "Weak" }, { "abcd1234", "Medium" }, { "Abcd1234", "Strong" },
                { "Ab1!Ab1!", "Strong" } };
        for (String[] c : cases) {
            password.setText(c[0]);
            // The password is the assert message, so a failure names the case.
            assertEquals(c[0], c[1], level.getText().toString());
            assertEquals(View.VISIBLE, activate.findViewById(R.id.password_level_layout).getVisibility());
        }
        // 无效密码：太短、太长、含用户名；确认后显示无效提示，不激活
        for (String bad : new String[] { "Ab1!Ab1", "Ab1!Ab1!Ab1!Ab1!x", "Admin123" }) {
            password.setText(bad);
            // Each bad password hides the level indicator: the first is 7 characters long and the
            // second 17.
            assertEquals(bad, View.GONE, activate.findViewById(R.id.password_level_layout).getVisibility());
        }
        // The last bad password, Admin123, is still in the field when confirm is pressed, so the
        // invalid notice shows.
        activate.findViewById(R.id.confirm_button).performClick();
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // 两次输入不一致
        password.setText("Abcd1234");
        ((EditText) activate.findViewById(R.id.confirm_password_edittext)).setText("Abcd1235");
        activate.findViewById(R.id.confirm_button).performClick();
        // A valid but mismatched pair hides the invalid notice and shows the mismatch notice
        // instead.
        assertEquals(View.GONE, invalid.getVisibility());
        assertEquals(View.VISIBLE, activate.findViewById(R.id.compare_password_textview).getVisibility());
        // Neither confirm finished the screen or activated .19.
        assertTrue(!activate.isFinishing() && !device("127.0.0.19").activated);
    }

    @Test
    public void networkParametersSavedWithAdminPassword() throws Exception {
        SADPDeviceInfoActivity info = openDetails("127.0.0.15");
        // The right title button puts the details screen in edit mode.
        info.findViewById(R.id.base_right_button).performClick();
        EditText ip = info.findViewById(R.id.sadp_deviceedit_ipaddress_editview);
        ip.setText("127.0.0.55");
        // Save asks for the admin password before anything is sent.
        info.findViewById(R.id.sadp_device_save_activate_button).performClick();
        // 管理员密码错误：设备不变
        adminPassword("Wrong2017x");
        String fail = info.getString(R.string.kModifyFail);
        assertTrue(AppFlow.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // With the wrong admin password the device keeps .15.
        assertEquals("127.0.0.15", device("127.0.0.15").ip);

        info.findViewById(R.id.sadp_device_save_activate_button).performClick();
        adminPassword("Shop2017x");
        String success = info.getString(R.string.kModifySucc);
        assertTrue(AppFlow.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The device is looked up by its new address, and device() would fail if no device had
        // .55.
        assertEquals("127.0.0.55", device("127.0.0.55").ip);
        // 回到详情界面，显示新地址
        assertEquals(View.VISIBLE, info.findViewById(R.id.sadp_device_info_macaddress_tablerow).getVisibility());
        assertEquals("127.0.0.55", ip.getText().toString());
        // Back in view mode the address field is read-only again.
        assertTrue(!ip.isEnabled());
    }

    @Test
    public void networkParameterChecks() {
        SADPDeviceInfoActivity info = openDetails("127.0.0.15");
        info.findViewById(R.id.base_right_button).performClick();
        EditText port = info.findViewById(R.id.sadp_deviceedit_port_editview);
        // 端口输入超过 65535 时恢复原值
        port.setText("70000");
        // 70000 is over 65535, so as soon as the text changes the field goes back to the previous
        // 8000 and the range toast shows, without save being pressed.
        assertEquals("8000", port.getText().toString());
        assertEquals(info.getString(R.string.kErrorSADPDevicePortRange), ShadowToast.getTextOfLatestToast());
        // Each case is a field id, a bad input and the expected toast string. They cover empty and
        // malformed addresses, a mask whose one-bits are not contiguous, an all-zero mask, and
        // ports of 1999 and far above 65535.
        Object[][] cases = {
                { R.id.sadp_deviceedit_ipaddress_editview, "", R.string.kErrorIpAddressNull },
                { R.id.sadp_deviceedit_ipaddress_editview, "127.0.0.256", R.string.kErrorIpAddressInvalid },
                { R.id.sadp_deviceedit_ipaddress_editview, "127.0.0", R.string.kErrorIpAddressInvalid },
                { R.id.sadp_deviceedit_subnetmask_editview, "255.0.255.0", R.string.kErrorSubnetMaskInvalid },
                { R.id.sadp_deviceedit_subnetmask_editview, "0.0.0.0", R.string.kErrorSubnetMaskInvalid },
                { R.id.sadp_deviceedit_gateway_editview, "", R.string.kErrorGatewayNull },
                { R.id.sadp_deviceedit_gateway_editview, "127.0.0.x", R.string.kErrorGatewayInvalid },
                { R.id.sadp_deviceedit_port_editview, "1999", R.string.kErrorSADPDevicePortRange },
                { R.id.sadp_deviceedit_port_editview, "99999999999", R.string.kErrorSADPDevicePortRange },
        };
        for (Object[] c : cases) {
            EditText field = info.findViewById((Integer) c[0]);
            String before = field.getText().toString();
            field.setText((String) c[1]);
            info.findViewById(R.id.sadp_device_save_activate_button).performClick();
            // Save shows that field's error toast, and the input is the assert message.
            assertEquals(c[1].toString(), info.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
            // No admin password dialog opens for a bad field.
            assertNull(ShadowDialog.getLatestDialog());
            // The field is restored, so each case tests exactly one bad input.
            field.setText(before);
        }
        // 合法的掩码、网关、端口：要求输入管理员密码
        ((EditText) info.findViewById(R.id.sadp_deviceedit_subnetmask_editview)).setText("255.255.254.0");
        port.setText("2000");
        info.findViewById(R.id.sadp_device_save_activate_button).performClick();
        // Valid fields lead on to the admin password dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the device list's + menu and taps position 1 of the popup's list, passing no item
     * view.
     */
    private static void clickLanMenuItem(DeviceListActivity devices) {
        devices.findViewById(R.id.base_right_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.lvGroup)).performItemClick(null, 1, 1);
    }

    /** 点击地址为 ip 的一行，打开设备详情 */
    private SADPDeviceInfoActivity openDetails(String ip) {
        // rows() rebuilds every row on each step, and only the first row whose IP matches is
        // clicked.
        ListView listView = mList.findViewById(R.id.sadp_device_listview);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (rows().get(i).get(0).equals(ip)) {
                listView.performItemClick(null, i, i);
                break;
            }
        }
        try {
            return AppFlow.start(AppFlow.nextStarted(3000));
        } catch (InterruptedException e) {
            // The interruption is rethrown as an AssertionError, so callers do not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }

    /** 在管理员密码对话框中输入密码并确定 */
    private static void adminPassword(String password) {
        // Assumes the admin password dialog is the latest dialog shown, and fills the EditText
        // found in its window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppFlow.find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
    }

    private List<List<String>> rows() {
        ListView listView = mList.findViewById(R.id.sadp_device_listview);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter and not taken from the ListView's children,
            // so rows out of view are still read.
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(List.of(text(row, R.id.devicemanager_device_ip), text(row, R.id.devicemanager_device_type),
                    text(row, R.id.devicemanager_activate_state)));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Finds a LanWorld device by IP; an unknown IP fails the test with that IP as the message.
     */
    private static LanWorld.Device device(String ip) {
        for (LanWorld.Device device : LanWorld.getInstance().getDevices()) {
            if (device.ip.equals(ip)) {
                return device;
            }
        }
        throw new AssertionError(ip);
    }
}
