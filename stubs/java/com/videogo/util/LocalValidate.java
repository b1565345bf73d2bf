// Stand-in for the SDK's local parameter checks: 0 when valid, else its local error code.
package com.videogo.util;

import android.text.TextUtils;

public class LocalValidate {
    private static final int ERROR_PARAM_EMPTY = 400001;
    private static final int ERROR_PARAM_INVALID = 400002;

    /** A device serial is 9 digits. */
    public int localValidatDeviceSerial(String deviceSerial) {
        return validate(deviceSerial, "\\d{9}");
    }

    /** A mobile number is 11 digits. */
    public int localValidateMobileNumber(String mobileNumber) {
        return validate(mobileNumber, "\\d{11}");
    }

    /** An SMS code is 4 to 6 digits. */
    public int localValidateSmsCode(String smsCode) {
        return validate(smsCode, "\\d{4,6}");
    }

    public int localValidateParam(String param) {
        return TextUtils.isEmpty(param) ? ERROR_PARAM_EMPTY : 0;
    }

    private int validate(String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            return ERROR_PARAM_EMPTY;
        }
        return value.matches(pattern) ? 0 : ERROR_PARAM_INVALID;
    }
}
