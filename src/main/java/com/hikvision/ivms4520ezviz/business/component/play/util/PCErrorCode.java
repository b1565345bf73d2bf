/*
 * Defines integer error codes as constants; several are a base plus an offset, e.g. the record
 * block starts at 5500, so the parameter error is 5506 and the connection error 5507.
 */
package com.hikvision.ivms4520ezviz.business.component.play.util;

public class PCErrorCode {
    public static final int CAS_BASE_ERROR = 380000;

    /**
     * Equals 340403, which is the RTSP base below plus 403.
     */
    public static final int ERROR_RTSP_CODE_ERROR = 340000 + 403;

    public static final int ERROR_RECORD_START = 5500;
    public static final int ERROR_RECORD_FULL = 5500 + 1;
    public static final int ERROR_RECORD_SYSTEMTRANSFORM = 5500 + 2;
    public static final int ERROR_SDCARD_DISABLE = 5500 + 3;

    /*
    入参异常
     */
    public static final int ERROR_PARAMETER_ERROR = 5500 + 6;
    /*
    连接异常
     */
    public static final int ERROR_CONSECUTION_ERROR = 5500 + 7;

    public static final int RTSP_BASE_ERROR = 340000;
    public static final int PLAYSDK_BASE_ERROR = 8000;
}
