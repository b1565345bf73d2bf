/*
 * Walks a fresh start from launch to the main screen. The launch intent opens the web sign-in
 * page, a blank password is refused there, and a valid sign-in clears the task, saves the token
 * start date and starts push. The loading screen then opens the main screen, whose device list is
 * filled.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.videogo.main.EzvizWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void freshStartSignsInOnThePageAndOpensTheMainScreen() throws Exception {
        Intent login = AppFlow.launch();
        // The launch intent has to carry -1 under "Param" and action 0 for the web page; each
        // default is chosen to differ from the expected value, so a missing extra fails.
        assertEquals(-1, login.getIntExtra("Param", 0));
        assertEquals(0, login.getIntExtra("com.videogo.EXTRA_WEBVIEW_ACTION", -1));
        Activity page = AppFlow.start(login, EzvizWebViewActivity.class);

        // a blank password is refused on the page
        assertNull(AppFlow.signIn(page, "demo", " "));
        boolean refused = false;
        for (android.view.View view : AppFlow.views(page.getWindow().getDecorView())) {
            refused |= view instanceof EditText && ((EditText) view).getError() != null;
        }
        assertTrue(refused);

        Intent loading = AppFlow.signIn(page, "demo", "pw");
        // FLAG_ACTIVITY_CLEAR_TASK means the loading screen replaces the sign-in page in the back
        // stack, so Back cannot return to it.
        assertTrue((loading.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // This saved date is the one that the token expiry check measures from.
        assertTrue(PreferenceUtils.getInstance().getExpireStartDate() > 0);
        assertTrue(AppFlow.pushStarted());
        AppFlow.start(loading, LoadingActivity.class);
        AppFlow.settle(2500);
        Intent main = AppFlow.nextStarted();
        // The extra defaults to true, so the test passes only if the loading screen explicitly
        // marks this start as not coming from a cloud message.
        assertFalse(main.getBooleanExtra("IS_FROM_CLOUDMESSAGE", true));
        AppFlow.start(main, MainActivity.class);
        assertFalse(EZVIZDeviceManager.getInstance().getAllDeviceWithClone().isEmpty());
    }
}
