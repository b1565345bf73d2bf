/*
 * Checks how the access token's validity follows the saved expiry start date. A start six days
 * back is valid, eight days back is not, and a zero start date still counts as valid.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @Test
    public void tokenCountsAsValidUntilItsExpiryFromTheSavedStartDate() throws Exception {
        AppFlow.signedIn("demo");
        long now = Calendar.getInstance().getTimeInMillis();
        // The two offsets, 6 and 8 days in milliseconds, bracket the expiry limit: it lies after
        // six days and no later than eight.
        PreferenceUtils.getInstance().saveExpireStartDate(now - 6L * 24 * 3600 * 1000);
        assertTrue(EZVIZAccountBusiness.getInstance().verifyAccessToken());
        PreferenceUtils.getInstance().saveExpireStartDate(now - 8L * 24 * 3600 * 1000);
        assertFalse(EZVIZAccountBusiness.getInstance().verifyAccessToken());
        // Saving zero must not make the token expire.
        PreferenceUtils.getInstance().saveExpireStartDate(0);
        assertTrue(EZVIZAccountBusiness.getInstance().verifyAccessToken());
    }
}
