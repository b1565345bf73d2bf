/*
 * Checks that the first-install tips layer on the main screen shows until its button is tapped,
 * and that the tap also clears the first-install flag.
 */
package com.hikvision.ivms4520ezviz.controller.main;

import android.view.View;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FirstInstallTipsTest {

    @Test
    public void firstInstallTipsShowUntilDismissed() throws Exception {
        MainActivity main = AppFlow.signedIn("demo");
        View tips = main.findViewById(R.id.click_btn);
        // The tips are shown and hidden through the button's parent layout, not the button itself.
        assertEquals(View.VISIBLE, ((View) tips.getParent()).getVisibility());
        tips.performClick();
        assertEquals(View.GONE, ((View) tips.getParent()).getVisibility());
        assertFalse(MyApplication.getInstance().getAppInfoInitControl().isFirstInstall());
    }
}
