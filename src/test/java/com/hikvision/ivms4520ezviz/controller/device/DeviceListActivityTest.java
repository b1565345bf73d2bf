/*
 * Helpers and one scenario for the device list. openList signs in as demo, opens the list from the
 * main screen and waits for six rows. rows and row read the ListView's attached children, and
 * DeleteDeviceTest and DeviceSettingActivityTest reuse all three helpers. The scenario covers
 * online states, a pull-down refresh after a cloud change, the no-network toast and the refresh
 * button. It also checks that tapping a camera opens live view and that tapping an alarm host
 * returns it as the current host.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.controller.liveview.NewRealPlayActivity;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;
import com.videogo.openapi.EZCloudWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list from the Mine tab's title button: the account's devices, refreshing and opening them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DeviceListActivityTest {

    @Before
    public void resetCloud() {
        // Each test starts from EZCloudWorld's initial state, so changes such as an offline camera
        // do not carry over into the next test.
        EZCloudWorld.reset();
    }

    /** Signs in as demo and opens the device list with the Mine tab's title button. */
    public static DeviceListActivity openList() throws InterruptedException {
        MainActivity main = AppFlow.signedIn("demo");
        main.findViewById(R.id.base_left_button).performClick();
        // The title button starts DeviceListActivity, and the test builds that activity from the
        // started intent.
        DeviceListActivity list = AppFlow.start(AppFlow.nextStarted(), DeviceListActivity.class);
        // The list loads asynchronously, and the demo account's list is expected to reach six rows
        // within 5 seconds.
        assertTrue(waitFor(() -> rows(list).size() == 6, 5000));
        return list;
    }

    /** "name|online state" of each row. */
    public static List<String> rows(Activity list) {
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.device_listview)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // Only children attached to the ListView are read, so a row scrolled out of view is absent
        // from the result.
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView name = listView.getChildAt(i).findViewById(R.id.device_name);
            // Children without a device_name view are skipped.
            if (name != null) {
                rows.add(name.getText() + "|"
                        + ((TextView) listView.getChildAt(i).findViewById(R.id.device_status_tv)).getText());
            }
        }
        return rows;
    }

    /** The shown row of the device with this name. */
    public static View row(Activity list, String name) {
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.device_listview)).getRefreshableView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView nameView = listView.getChildAt(i).findViewById(R.id.device_name);
            // contentEquals compares against the CharSequence without converting it to a String.
            if (nameView != null && name.contentEquals(nameView.getText())) {
                // Returns the row's camera_item_rl view, which is the view the tests click and
                // long-press.
                return listView.getChildAt(i).findViewById(R.id.camera_item_rl);
            }
        }
        // A missing row fails the test, and the message names the row.
        throw new AssertionError("no row " + name);
    }

    /**
     * Simulates a pull-down: down at y 100, moves to 200 and then 400 over 100 ms, then up at 400,
     * which is a 300-pixel drag sharing one down time.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void listsRefreshesAndOpensDevices() throws Exception {
        DeviceListActivity list = openList();
        assertTrue(rows(list).contains("Living room|Online"));
        assertTrue(rows(list).contains("Flat alarm|Online"));

        // 下拉刷新：云端状态变化后列表更新，且列表被替换而不是追加
        EZCloudWorld.getInstance().setOnline("512000001", false);
        pullDown(list.findViewById(R.id.device_listview));
        assertTrue(waitFor(() -> rows(list).contains("Living room|Offline"), 5000));
        // Six rows after the refresh show the list was replaced; an append would have given
        // twelve.
        assertEquals(6, rows(list).size());

        // 无网络时整页提示，恢复后点刷新按钮重新加载
        AppFlow.setNetwork(false, null);
        pullDown(list.findViewById(R.id.device_listview));
        // The test polls because the toast appears only after the background load fails.
        assertTrue(waitFor(() -> "Network unavailable. Please check the network.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        AppFlow.setNetwork(true, null);
        // Once the network is back, the page's refresh button reloads the list.
        list.findViewById(R.id.camera_list_refresh_btn).performClick();
        assertTrue(waitFor(() -> rows(list).size() == 6, 5000));

        row(list, "Living room").performClick();
        Intent live = AppFlow.nextStarted();
        assertEquals(NewRealPlayActivity.class.getName(), live.getComponent().getClassName());
        // A camera row starts NewRealPlayActivity and passes the device serial as an extra.
        assertEquals("512000001", live.getStringExtra("com.videogo.EXTRA_DEVICE_INFO"));

        row(list, "Shop alarm").performClick();
        // An alarm host row starts no screen: the list finishes with RESULT_OK and stores the
        // host's serial as the current alarm host.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("612000005", PreferenceUtils.getInstance().getCurrentAlarmHostSerial());
    }
}
