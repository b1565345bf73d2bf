/*
 * Defines the numeric error codes used by ErrorsManager and its callers, grouped into ranges by
 * where they come from. The ranges are small device codes, SADP, play, CAS and RTSP bases, local
 * database and network codes in the 5000s, cloud service codes in the 110000 and 120000 ranges,
 * stream codes near 395000, and relay codes near 400900. The base values are offsets added to a
 * source's own code, as setLastErrorSADP does with 2500.
 */
package com.hikvision.ivms4520ezviz.base.error;

/** 错误码 **/
public class LastErrorCode {
    /**
     * 默认错误
     **/
    public static final int ERROR_DEFALT             = 0;
    /**
     * 连接服务器失败
     **/
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    /**
     * 无法与服务器建立连接
     **/
    public static final int NET_DVR_NETWORK_RECV_ERROR = 9;
    /**
     * 接收服务器返回信息超时
     **/
    public static final int NET_DVR_NETWORK_RECV_TIMEOUT = 10;
    /**
     * 返回数据错误
     **/
    public static final int NET_DVR_NETWORK_ERRORDATA = 11;
    /**
     * 通道号错误
     **/
    public static final int NET_DVR_CHANNEL_ERROR = 4;

    /** 防区状态错误 **/
    public static final int NET_ERR_ZONE_FAULT_STATUS = 1216;
    /** 操作不支持 **/
    public static final int ZONE_NOT_SUPPORT_OPERATE = 1210;
    /**
     * SADP错误码基础
     **/
    public static final int ERROR_SADP_BASE_ERROR    = 2500;
    /**
     * CAS CODE
     **/
    public static final int ERROR_CAS_BASE_ERROR     = 380000;
    /**
     * RTSP CODE
     **/
    public static final int ERROR_RTSP_BASE_ERROR    = 340000;
    /**
     * PLAYSDK CODE
     **/
    public static final int ERRIR_PLAYSDK_BASE_ERROR = 8000;

    /*******************
     * 本地数据库错误码 begin
     **********************/
    public static final int ERROR_DB_INSERT_FAIL     = 5001;
    /*******************
     * 本地数据库错误码 end
     **********************/
    /**
     * 远程回放找不到录像文件
     **/
    public static final int ERROR_NO_RECORD_FILE     = 5300;
    /**
     * 当前网络不可用
     **/
    public static final int ERROR_NETWORK_NOT_REACHABLE = 5600;
    /**
     * 连接字符串格式错误
     **/
    public static final int ERROR_PROTOCOL_FORMAT_ERROR = 5601;

    /**
     * 传入参数不合法
     *
     **/
    public static final int ERROR_PARAMETER_ERROR       = 5606;

    /**
     * 连接行为不连续
     *
     **/
    public static final int ERROR_CONSECUTION_ERROR     = 5607;

    /**
     * 摄像头已删除，获取设备信息时提示120002
     */
    public static final int EZVIZ_ERROR_DEVICE_NOT_HAVE = 120002;

    /**
     * 摄像头已被删除，流媒体服务器返回请求URL错误。
     */
    public static final int ERROR_STREAM_VTDU_STATUS_404 = 395404;
    /*******************
     * 萤石云错误码 begin
     **********************/
    public static final int EZVIZ_ERROR_NETWORK_NOT_REACHABLE = 120006;
    /**
     * The session error and expiry codes 6002 and 6003, together with 110002 and 110003 below,
     * make ErrorsManager send the token-invalid broadcast and show the token text.
     */
    public static final int HIKNET_ERROR_WEB_SESSION_ERROR = 6002;
    public static final int HIKNET_ERROR_WEB_SESSION_EXPIRE = 6003;
    public static final int EZVIZ_ERROR_WEB_SESSION_ERROR = 110002;
    public static final int EZVIZ_ERROR_WEB_SESSION_EXPIRE = 110003;
    /**
     * This is a stream status code, yet ErrorsManager handles 395412 as a token failure, the same
     * way as the session codes.
     */
    public static final int EZVIZ_ERROR_STREAM_VTDU_STATUS_412 = 395412;
    /**
     * ErrorsManager maps the four codes 120020, 120022, 120024 and 120029 to one already-added
     * message, while 120023 maps to the offline message instead.
     */
    public static final int EZVIZ_ERROR_DEVICE_ONLINE_OTHER =   120022;
    public static final int EZVIZ_ERROR_DEVICE_ONLINE_ME =  120020;
    public static final int EZVIZ_ERROR_DEVICE_NOT_ONLINE_OTHER = 120024;
    public static final int EZVIZ_ERROR_DEVICE_NOT_ONLINE_ME =  120029;
    public static final int EZVIZ_ERROR_DEVICE_NOT_ONLINE_NULL = 120023;
    public static final int EZVIZ_ERROR_ADD_DEVICE_STATUS_FAULT = 120012;
    public static final int EZVIZ_ERROR_DEVICE_VERIFI_ERROR = 120010;
    /*******************
     * 萤石云错误码 end
     **********************/

    /*******************
     * 转发错误码 begin
     **********************/
    public static final int ERROR_TRANSF_ACCESSTOKEN_ERROR = 400902; //accessToken 已过期
    /**
     * ErrorsManager treats this code as offline, together with 7007, 120023 and 395404.
     */
    public static final int ERROR_TRANSF_DEVICE_OFFLINE = 400901; //设备不在线或已离线
    /*******************
     * 转发错误码 end
     **********************/

    /**
     * 设备操作失败
     */
    public static final int DEVICE_OFFLINE = 7007; //设备已离线或者设备不存在
    /**
     * Has its own device-operation message in ErrorsManager, separate from the offline code 7007
     * above.
     */
    public static final int DEVICE_OPERATE_ERROR = 29; //设备操作失败
}
