/*
 * Starts the main screen on one host, opens the device list from the title's left button, taps the
 * row named Home alarm, and then checks that the title and arm state follow the new host.
 * Robolectric does not pass the list's result back on its own. The test therefore starts the list
 * from the captured intent and hands its result to the main screen with receiveResult.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the current alarm host: the mine tab's title button opens the device list, a tapped host becomes current
 * and the tab shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineChangeHostTest {

    @Test
    public void aHostChosenInTheDeviceListBecomesCurrent() throws InterruptedException {
        Activity main = AlarmHostApp.startMain("demo", "712000007");
        TextView title = (TextView) main.findViewById(R.id.base_center_title);
        assertTrue(AppFlow.waitFor(() -> "Flat alarm".contentEquals(title.getText()), 5000));
        main.findViewById(R.id.base_left_button).performClick();
        // The intent fired by the click is caught within 1000 ms; it starts the list and is then
        // reused as the request given to receiveResult.
        Intent open = AppFlow.nextStarted(1000);
        Activity list = AppFlow.start(open);
        ListAdapter devices = ((PullToRefreshListView) list.findViewById(R.id.device_listview)).getRefreshableView().getAdapter();
        // The result of this wait is not asserted: if no rows load, the loop matches nothing and
        // the finishing check below fails instead.
        AppFlow.waitFor(() -> devices.getCount() > 0, 5000);
        for (int i = 0; i < devices.getCount(); i++) {
            // Each row is built with no parent, and a click on its camera_item_rl picks that host
            // and finishes the list.
            View row = devices.getView(i, null, null);
            if ("Home alarm".contentEquals(((TextView) row.findViewById(R.id.device_name)).getText())) {
                row.findViewById(R.id.camera_item_rl).performClick();
                break;
            }
        }
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(AppFlow.waitFor(() -> "Home alarm".contentEquals(title.getText()), 5000));
        TextView armText = (TextView) main.findViewById(R.id.arm_type_text);
        // Checks that the arm state of the new host is loaded as well, not just its name.
        assertTrue(AppFlow.waitFor(() -> "Disarmed".contentEquals(armText.getText()), 5000));
    }
}
