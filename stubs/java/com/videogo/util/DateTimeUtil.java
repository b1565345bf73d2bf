// Stand-in for the SDK's date/time helper: the members the app calls.
package com.videogo.util;

import java.util.Date;

public class DateTimeUtil {

    /** 当前时间 */
    public static Date getNow() {
        return new Date();
    }
}
