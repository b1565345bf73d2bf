/*
 * Collects the device constants used when adding, activating and setting up devices. These are
 * encoding names for reading device text, activation and add-result status codes along with the
 * extra keys that carry them, and view, edit and save screen modes. The file also holds alarm-host
 * sub-screen codes, the auto Wi-Fi setup statuses, error codes and per-step time limits, plus a
 * broadcast action for a successful add. Every value is a plain int or string, and several groups
 * reuse the same small numbers, so a value only means something within its own group. The three
 * setup step limits of 60, 60 and 15 seconds add up to at most 135 seconds.
 */
package com.hikvision.ivms4520ezviz.base.constant;

/**
 * Holds only public static final fields, so every value is fixed when the class loads.
 */
public class DeviceConstant {

	/**
	 * Has the same value as DEVICE_ENCODE_TYPE_1, so the default encoding is the first entry of
	 * the numbered list below.
	 */
	public static final String DEVICE_ENCODE_TYPE_DEFAULT = "GB2312";

	/**
	 * The default account name and password are plain string constants kept next to each other
	 * here, not loaded from any settings.
	 */
	public static final String DEFAULT_USERNAME_NOTICE = "admin";
	public static final String DEFAULT_PASSWORD_NOTICE = "12345";
	
	/**
	 * 解码语言
	 */
	public static final String DEVICE_ENCODE_TYPE_1 = "GB2312";
	/**
	 * Encoding names numbered 1 to 21. The suffix is only a position in the list, not a code page
	 * number.
	 */
	public static final String DEVICE_ENCODE_TYPE_2 = "GBK";
	public static final String DEVICE_ENCODE_TYPE_3 = "BIG5";
	public static final String DEVICE_ENCODE_TYPE_4 = "Shift_JIS";
	public static final String DEVICE_ENCODE_TYPE_5 = "EUC-KR";
	public static final String DEVICE_ENCODE_TYPE_6 = "UTF-8";
	public static final String DEVICE_ENCODE_TYPE_7 = "ISO8859-1";
	public static final String DEVICE_ENCODE_TYPE_8 = "ISO8859-2";
	public static final String DEVICE_ENCODE_TYPE_9 = "ISO8859-3";
	public static final String DEVICE_ENCODE_TYPE_10 = "ISO8859-4";
	public static final String DEVICE_ENCODE_TYPE_11 = "ISO8859-5";
	public static final String DEVICE_ENCODE_TYPE_12 = "ISO8859-6";
	public static final String DEVICE_ENCODE_TYPE_13 = "ISO8859-7";
	public static final String DEVICE_ENCODE_TYPE_14 = "ISO8859-8";
	public static final String DEVICE_ENCODE_TYPE_15 = "ISO8859-9";
	public static final String DEVICE_ENCODE_TYPE_16 = "ISO8859-10";
	public static final String DEVICE_ENCODE_TYPE_17 = "ISO8859-11";
	public static final String DEVICE_ENCODE_TYPE_18 = "ISO8859-12";
	public static final String DEVICE_ENCODE_TYPE_19 = "ISO8859-13";
	public static final String DEVICE_ENCODE_TYPE_20 = "ISO8859-14";
	public static final String DEVICE_ENCODE_TYPE_21 = "ISO8859-15";
	
	/** 希伯来文 */
	public static final String DEVICE_ENCODE_TYPE_IW_IL = "ISO-8859-8";
	
	/** 中文繁体 */
	public static final String DEVICE_ENCODE_TYPE_ZH_TW = "BIG5";
	
	/** 日文 */
	public static final String DEVICE_ENCODE_TYPE_JA_JP = "JISX0208-1";
	
	/** 韩文 */
	public static final String DEVICE_ENCODE_TYPE_KO_KR = "EUC-KR";

	/************************** 设备账号激活状态 **********************************/
	/**
	 * 激活状态-已激活
	 */
	public static final int ACTIVATE_STATUS_SUCC = 0;
	/**
	 * 激活状态-已经激活
	 */
	public static final int ACTIVATE_STATUS_ALREADY = 1;
	/**
	 * 激活状态-取消激活
	 */
	public static final int ACTIVATE_STATUS_CANCEL = 2;


	/************************** 设备激活结果参数KEY **********************************/
	public static final String ACTIVITY_RESULT_KEY_ACTIVATE_STATUS = "activate_status";


    /*********************完善设备信息*************************/

    /**
     * 设备添加结果
     */
    public static final String DEVICE_ADD_RESULT_KEY_STATUS = "device_add_status";

    /**
     * 添加状态-成功
     */
    public static final int DEVICE_ADD_STATUS_SUCC = 0;
    /**
     * 添加状态-失败
     */
    public static final int DEVICE_ADD_STATUS_FAIL = 1;

    /**
     * 设备附加属性
     */
    public static final String DEVICE_ACTION_KEY = "device_action_key";
    /**
     * 设备状态－查看
     */
    public static final int DEVICE_ACTION_VIEW = 1;

    /** 从SADP界面进入DeviceAddActivity **/
    public static final String IS_FROM_SADP_KEY = "from_sadp_key";
    
    /**
     * 设备状态－编辑
     */
    public static final int DEVICE_ACTION_EDIT = 2;

    /**
     * 设备状态－保存
     */
    public static final int DEVICE_ACTION_SAVE = 3;

    /************************** 设备类型 *********************************/
    public static final int DEVICE_TYPE_OTHER = 0;
    
    /*****************安防离线报警主机******************/
    /** 监控视频 **/
    public static final int AIARMHOST_DEVICE_TYPE_VIDEO = 1;
    
    /** 网络模块**/
    public static final int AIARMHOST_DEVICE_TYPE_NET = 2;
    
    /** 无线模块**/
    public static final int AIARMHOST_DEVICE_TYPE_WIRELESS = 3;
    
    /** 外设列表**/
    public static final int AIARMHOST_DEVICE_LIST = 4;
    
    /** 添加外部设备捕获**/
    public static final int AIARMHOST_ADD_DEVICE_CAPTURE = 5;
    
    /** 添加外部设备编号**/
    public static final int AIARMHOST_ADD_DEVICE_SERIAL = 6;
    
    /** 报警主机报警区域**/
    public static final int ALARMHOST_ALARMAREA = 7;

    /** 报警主机系统设置**/
    public static final int ALARMHOST_SYSTEM_LIST = 8;
    
    /** 扩展模块无线探测器**/
    public static final int AIARMHOST_DEVICE_TYPE_WIRELESS_DETECTOR = 9;
    
    /** 分区类型**/
    public static final int ALARMHOST_AREA_TYPE = 24;
    
    /** 关联通道**/
    public static final int ALARMHOST_ASSOCIATE_CHANNEL = 22;
    
    /** 探测器类型**/
    public static final int ALARMHOST_DETECTOR_TYPE = 23;
    
    /** 分区放大控制 **/
    public static final int ALARMHOST_ZOOM = 24;
    
    /** 关联通道号**/
    public static final String ASSOCIATE_CHANNEL_NO = "associate_channel_no";
    
    
    /************************** 萤石云请求码 *********************************/
    /** 设置成功消息 **/
    public static final int MSG_ADD_CAMERA_SUCCESS = 10;
    /** 设置失败消息 **/
    public static final int MSG_ADD_CAMERA_FAIL = 12;
    
    /*****************添加设备 -- 自动配网状态******************/
    /** Wi-Fi连接中 **/
    public static final int STATUS_WIFI_CONNETCTING = 100;
    
    /** 设备注册中 **/
    public static final int STATUS_REGISTING = 101;

    /** 设备添加中 **/
    public static final int STATUS_ADDING_CAMERA = 102;

    /** 添加成功 **/
    public static final int STATUS_ADD_CAMERA_SUCCESS = 103;

    /** 加网超時 **/
    public static final int STATUS_WIFI_CONNETCTING_OUTTIME = 104;

    /** 注册超時 **/
    public static final int STATUS_REGISTING_OUTTIME = 105;

    /**
     * 错误码 关联网络
     */
    public static final int ERROR_WIFI_CONNECT = 1000;

    /**
     * 错误码 注册操作
     */
    public static final int ERROR_REGIST = 1001;

    /**
     * 错误码 添加摄像头
     */
    public static final int ERROR_ADD_CAMERA = 1002;

    /**Wi-Fi连接时间不超过60秒**/
    public static final int MAX_TIME_STEP_ONE_WIFI = 60;
    /**注册时间不超过60秒**/
    public static final int MAX_TIME_STEP_TWO_REGIST = 60;
    /**添加设备时间不超过15秒**/
    public static final int MAX_TIME_STEP_THREE_ADD = 15;
    
    /**
     * Set to 1003, just after the error codes 1000 to 1002, so it stays distinct from them if both
     * are carried in the same int value.
     */
    public static final int FROM_AUTO_WIFI_CONNECTING = 1003;
    
    /**
     * 是否为自动配网wifi连接界面
     */
    public static final String IS_FROM_WIFI_CONNECTING = "from_wifi_connecting";
    
    /**
     * View and edit states count from 0, unlike DEVICE_ACTION_VIEW (1) and DEVICE_ACTION_EDIT (2).
     * A value of 1 means edit here but view there, so the two sets must not be mixed.
     */
    public static final int STATE_VIEW = 0;
    public static final int STATE_EDIT = 1;
    /**
     * 添加设备成功广播
     */
    public static final String  ADD_DEVICE_SUCCESS_ACTION = "com.hikvision.ivms4520ezviz.ADD_DEVICE_SUCCESS_ACTION";
}
