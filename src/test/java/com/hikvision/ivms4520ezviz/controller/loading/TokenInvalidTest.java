/*
 * Checks that a session-expired error code reported to ErrorsManager logs the user out. It shows
 * the token-invalid toast, opens the sign-in web page and leaves an empty access token.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.videogo.main.EzvizWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TokenInvalidTest {

    @Test
    public void anExpiredTokenCodeLogsOutToTheSignInPage() throws Exception {
        AppFlow.signedIn("demo");
        // Only setting the last error drives the logout; no screen action is involved.
        ErrorsManager.getInstance().setLastError(LastErrorCode.EZVIZ_ERROR_WEB_SESSION_EXPIRE);
        // The error is handled asynchronously, so the 300 ms settle gives the toast and the page
        // start time to happen.
        AppFlow.settle(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.hikvision.ivms4520ezviz.R.string.kEzvizTokenInvalid),
                ShadowToast.getTextOfLatestToast());
        assertEquals(EzvizWebViewActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
        // After the forced logout the token is the empty string, not null.
        assertEquals("", EZVIZAccountBusiness.getInstance().getAccessToken());
    }
}
