/*
 * Holds local settings constants: the password screen mode enum and the key that carries it, the
 * Wi-Fi encryption types, and the port limits.
 */
package com.hikvision.ivms4520ezviz.base.constant;

/** 本地配置常量 **/
public class LocalConfigConstant {
    /** 密码配置模式 **/
    public enum PASSWORD_MODE {CREATE,MODIFY,CLEAR};
    public static final String PASSWORD_CONFIG_ACTIVITY_ITENT_KEY = "password_mode";
    /** 密码加密方式索引 **/
    public enum PASSWORD_ENCRYPTION_TYPE_INDEX {WEP,WPA,NONE}
    /** 无线局域网密码加密方式 **/
    public static final String PROTOCOL_TYPE_WEP = "WEP";
    public static final String PROTOCOL_TYPE_WPA = "WPA/WPA2";
    public static final String PROTOCOL_TYPE_NONE = "NONE";

    /**
     * 最大、最小端口
     **/
    public static final int MIN_PORT = 1;
    /**
     * Valid ports run from 1 to 65535 inclusive. SADP communication needs a port of at least 2000
     * instead of 1.
     */
    public static final int MAX_PORT = 65535;
    /**
     * SADP协议通信用的最小端口
     **/
    public static final int SADP_MIN_PORT = 2000;
}
