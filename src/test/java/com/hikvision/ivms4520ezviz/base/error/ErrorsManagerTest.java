/*
 * Checks that ErrorsManager turns error codes into text from the app's string resources, and that
 * it keeps a last error. Codes with a message map to that message. A code without one falls back
 * to the error-code label followed by the number. A SADP code is stored with a base constant
 * added.
 */
package com.hikvision.ivms4520ezviz.base.error;

import android.content.Context;

import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorsManagerTest {

    @Test
    public void codesMapToTheirTextsAndUnknownOnesShowTheNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // ErrorsManager is a singleton, so this test reads and sets the same per-thread last error
        // that the app code uses.
        ErrorsManager errors = ErrorsManager.getInstance();
        // the no-network code that the app sets when ConnectivityManager has no network
        assertEquals(context.getString(R.string.kPleaseCheckNetwork), errors.getErrorString(LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE));
        assertEquals(context.getString(R.string.kPleaseCheckNetwork), errors.getErrorString(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE));
        assertEquals(context.getString(R.string.kCameralOffline), errors.getErrorString(LastErrorCode.DEVICE_OFFLINE));
        assertEquals(context.getString(R.string.kDeviceVerifyError),
                errors.getErrorString(LastErrorCode.EZVIZ_ERROR_DEVICE_VERIFI_ERROR));
        // 5001 has no message of its own here, so the expected text is the kErrorCode label, then
        // ": ", then the number; with the label shown in DeleteDeviceTest that reads "Error code:
        // 5001".
        assertEquals(context.getString(R.string.kErrorCode) + ": 5001", errors.getErrorString(5001));

        // the last error is kept per thread; SADP codes are offset
        errors.setLastError(5001);
        assertEquals(5001, errors.getLastError());
        errors.setLastErrorSADP(3);
        // setLastErrorSADP(3) is read back through the same getLastError as ERROR_SADP_BASE_ERROR
        // + 3, so a caller can tell SADP codes from codes set with setLastError.
        assertEquals(LastErrorCode.ERROR_SADP_BASE_ERROR + 3, errors.getLastError());
    }
}
