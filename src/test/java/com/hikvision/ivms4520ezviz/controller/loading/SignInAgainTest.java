/*
 * Covers a second sign-in after logout. Logout stops push; signing in again on the web sign-in
 * page starts push again and leads through the loading screen to the main screen. Each step starts
 * the intent that the previous step issued.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import android.app.Activity;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;
import com.videogo.main.EzvizWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInAgainTest {

    @Test
    public void signingInAgainAfterLogOutReachesTheMainScreen() throws Exception {
        AppFlow.signedIn("demo");
        EZVIZAccountBusiness.getInstance().logout();
        // Logout has to stop push; otherwise the later assertTrue could not show that the new
        // sign-in started it again.
        assertFalse(AppFlow.pushStarted());
        EZVIZAccountBusiness.getInstance().openLoginPage();
        Activity page = AppFlow.start(AppFlow.nextStarted(), EzvizWebViewActivity.class);
        AppFlow.start(AppFlow.signIn(page, "demo", "pw"), LoadingActivity.class);
        assertTrue(AppFlow.pushStarted());
        // The loading screen starts the main screen after a delay, so the clock must run before
        // the next started intent exists.
        AppFlow.settle(2500);
        assertNotNull(AppFlow.start(AppFlow.nextStarted(), MainActivity.class));
    }
}
