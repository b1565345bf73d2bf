/*
 * Drives the main screen for one account and host, waits for the arm state label, then opens the
 * bypass menu and checks its zone rows against the device status that AlarmHostApp reports. Each
 * step waits on a label or on device state with AppFlow.waitFor, so later steps depend on the
 * state left by earlier ones. The subsystem must be disarmed to bypass, armed to get the refusal
 * toast, and disarmed again before detectors are removed. removeDetector changes the host's
 * configuration through the SDK, and a pull-down reload brings that change to the tab.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshBase;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_XML_CONFIG_INPUT;
import com.hikvision.netsdk.NET_DVR_XML_CONFIG_OUTPUT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bypass from the mine tab: the sliding menu lists the subsystem's zones with detectors, a switch bypasses and
 * restores a zone on the device; an armed subsystem, or one without zones, gets the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MineBypassTest {

    @Test
    public void bypassesAndRestoresAZoneOnlyWhileDisarmed() throws InterruptedException {
        View root = AlarmHostApp.startMain("demo", "712000007").getWindow().getDecorView();
        TextView armText = (TextView) root.findViewById(R.id.arm_type_text);
        // Waits up to five seconds for the first status load, because the bypass button is only
        // tried once the subsystem shows as disarmed.
        assertTrue(AppFlow.waitFor(() -> "Disarmed".contentEquals(armText.getText()), 5000));
        root.findViewById(R.id.btn_bypass_iv).performClick();
        AppFlow.idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.bypass_layout_id).getVisibility());
        ListView list = (ListView) root.findViewById(R.id.lv_bypass_alarmarea);
        // 子系统 1 中关联了探测器的防区
        assertEquals(3, list.getAdapter().getCount());
        // Builds the first row straight from the adapter; row 0 is the zone whose state is read
        // from byBypassStatus[0] below.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.tv_area_name_bypass)).getText().toString());

        row.findViewById(R.id.iv_switch_bypass).performClick();
        // The click acts on the device, so success is read from the device status: entry 0 becomes
        // 1 while bypassed and returns to 0 when restored.
        assertTrue(AppFlow.waitFor(() -> AlarmHostApp.deviceStatus().byBypassStatus[0] == 1, 5000));
        // Passing the old row as convertView makes the adapter rebind it with the new state before
        // the second click restores the zone.
        list.getAdapter().getView(0, row, list).findViewById(R.id.iv_switch_bypass).performClick();
        assertTrue(AppFlow.waitFor(() -> AlarmHostApp.deviceStatus().byBypassStatus[0] == 0, 5000));

        // Taps the mask to close the sliding menu before arming away.
        root.findViewById(R.id.mask_layout).performClick();
        root.findViewById(R.id.btn_outside_iv).performClick();
        assertTrue(AppFlow.waitFor(() -> "Away Armed".contentEquals(armText.getText()), 5000));
        root.findViewById(R.id.btn_bypass_iv).performClick();
        // The toast is read right after the click, with no wait.
        assertEquals("Zones cannot be bypassed while armed.", ShadowToast.getTextOfLatestToast());

        // 在主机上删除子系统 1 的全部探测器后，没有可旁路的防区
        root.findViewById(R.id.btn_disarm_iv).performClick();
        assertTrue(AppFlow.waitFor(() -> "Disarmed".contentEquals(armText.getText()), 5000));
        // Zones 0 to 2 are the three rows listed earlier, so afterwards subsystem 1 has no zone
        // with a detector.
        for (int zoneNo = 0; zoneNo < 3; zoneNo++) {
            removeDetector(zoneNo);
        }
        PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) root.findViewById(R.id.alarmhost_refresh);
        // The pull-down reload fetches the changed configuration, and the wait ends when the
        // refresh indicator stops.
        AlarmHostApp.pullDown(refresh);
        assertTrue(AppFlow.waitFor(() -> !refresh.isRefreshing(), 5000));
        root.findViewById(R.id.btn_bypass_iv).performClick();
        assertEquals("No zones to bypass.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends an XML PUT to the ZoneAssociatedDetectorCfg resource through NET_DVR_STDXMLConfig,
     * setting the zone's detector serial to empty. The URL and body are copied as platform-default
     * bytes into the input's preallocated buffers, and their lengths are set alongside; a text
     * longer than its buffer makes arraycopy throw. The test fails if the SDK call returns false.
     */
    private static void removeDetector(int zoneNo) {
        NET_DVR_XML_CONFIG_INPUT in = new NET_DVR_XML_CONFIG_INPUT();
        byte[] url = "PUT /ISAPI/SecurityCP/BasicParam/ZoneAssociatedDetectorCfg\r\n".getBytes();
        System.arraycopy(url, 0, in.lpRequestUrl, 0, url.length);
        in.dwRequestUrlLen = url.length;
        byte[] body = ("<ZoneAssociatedDetectorCfg><DetectorCfgList><DetectorCfg><id>" + zoneNo
                + "</id><enable>true</enable><detectorSerialNo></detectorSerialNo></DetectorCfg></DetectorCfgList>"
                + "</ZoneAssociatedDetectorCfg>").getBytes();
        System.arraycopy(body, 0, in.lpInBuffer, 0, body.length);
        in.dwInBufferSize = body.length;
        assertTrue(HCNetSDK.getInstance().NET_DVR_STDXMLConfig(AlarmHostApp.userId(), in, new NET_DVR_XML_CONFIG_OUTPUT()));
    }
}
