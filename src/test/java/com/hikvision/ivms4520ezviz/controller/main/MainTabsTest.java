/*
 * Checks which main-screen tab is selected after start, after a tab tap, after a start from a
 * cloud message and after an add-device broadcast intent. It also checks that rotation and
 * recreation keep exactly one fragment per tab.
 */
package com.hikvision.ivms4520ezviz.controller.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * A tab counts as selected only if its button is selected and its underline bar is visible;
     * either alone is not enough.
     */
    private static boolean selected(Activity main, int button, int bar) {
        return main.findViewById(button).isSelected() && main.findViewById(bar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsFollowTheIntentAndTheTabButtons() throws Exception {
        MainActivity main = AppFlow.signedIn("demo");
        // A normal start opens the "mine" tab.
        assertTrue(selected(main, R.id.mine_btn, R.id.mine_btn_bar));

        main.findViewById(R.id.more_rl).performClick();
        AppFlow.settle(200);
        assertTrue(selected(main, R.id.more_btn, R.id.more_btn_bar));
        assertFalse(main.findViewById(R.id.mine_btn).isSelected());

        // IS_FROM_CLOUDMESSAGE true makes a new main screen open on the message tab.
        Intent fromAlarm = new Intent(main, MainActivity.class).putExtra("IS_FROM_CLOUDMESSAGE", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, fromAlarm).setup();
        AppFlow.settle(200);
        assertTrue(selected(controller.get(), R.id.message_btn, R.id.message_btn_bar));

        // newIntent is delivered to the already running activity; the add-device-success action
        // switches it back to the "mine" tab.
        controller.newIntent(new Intent(main, MainActivity.class).setAction(DeviceConstant.ADD_DEVICE_SUCCESS_ACTION));
        AppFlow.settle(200);
        assertTrue(selected(controller.get(), R.id.mine_btn, R.id.mine_btn_bar));
    }

    @Test
    public void turningThePhoneKeepsOneFragmentPerTab() throws Exception {
        ActivityController<MainActivity> controller = AppFlow.controller(AppFlow.mainIntent("demo"));
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        AppFlow.settle(200);
        // Three fragments means the configuration change reused the tab fragments; if new ones
        // were added beside the restored ones, the count would grow.
        assertEquals(3, controller.get().getFragmentManager().getFragments().size());

        // rebuilt from its saved state, as after a process restore
        controller.recreate();
        AppFlow.settle(200);
        // recreate() rebuilds the activity from its saved state; the count must still be three, so
        // restored fragments are not duplicated.
        assertEquals(3, controller.get().getFragmentManager().getFragments().size());
    }
}
