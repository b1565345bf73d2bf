/*
 * Starts the main screen for an account with no host serial and checks that the mine tab shows the
 * add-host panel while the pull-to-refresh host view is gone.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.view.View;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The mine tab of an account without an alarm host shows the add-host panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MineNoHostTest {

    @Test
    public void showsTheAddHostPanel() throws InterruptedException {
        View root = AlarmHostApp.startMain("neighbour", null).getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_alarmhost_device).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.alarmhost_refresh).getVisibility());
    }
}
