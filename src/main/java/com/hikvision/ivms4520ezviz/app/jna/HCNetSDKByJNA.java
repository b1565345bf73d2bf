/*
 * Declares the native hcnetsdk calls and structures reached through JNA. A cloud login returns a
 * user ID, which the config get/set calls and the logout take as lUserID; a command code and a
 * buffer select which parameter block is read or written. Each Structure's FieldOrder must list
 * its fields in native layout order, because JNA lays out memory by that list.
 */
package com.hikvision.ivms4520ezviz.app.jna;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

/**
 * hcnetsdk 库中通过 JNA 调用的接口（云端登录、无线主机状态、子系统参数），由 HCNetSDKJNAInstance 加载。
 * 错误码通过 HCNetSDK.NET_DVR_GetLastError 获取。
 */
public interface HCNetSDKByJNA extends Library {

    /**
     * 通过云端登录设备，成功返回用户 ID（>=0），并填写设备信息
     */
    int NET_DVR_CreateOpenEzvizUser(Pointer pLoginInfo, Pointer pDeviceInfo);

    boolean NET_DVR_DeleteOpenEzvizUser(int lUserID);

    /**
     * The buffer is a raw Pointer, so JNA does not sync a Structure by itself: pass the
     * structure's pointer and size(), then call read() afterwards to copy the native bytes into
     * its fields.
     */
    boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, Pointer lpOutBuffer, int dwOutBufferSize,
                                 IntByReference lpBytesReturned);

    /**
     * Likewise call write() on the Structure before passing its pointer, or the native side sees
     * stale memory.
     */
    boolean NET_DVR_SetDVRConfig(int lUserID, int dwCommand, int lChannel, Pointer lpInBuffer, int dwInBufferSize);

    /**
     * 云端登录信息，字符串以 0 结尾
     */
    @Structure.FieldOrder({"sEzvizServerAddress", "wPort", "sUrl", "sAccessToken", "sDeviceID", "sClientType",
            "sFeatureCode", "sOsVersion", "sNetType", "sSdkVersion", "sAppID"})
    class NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO extends Structure {
        // Each string field is a fixed 128-byte buffer, so text longer than 127 bytes leaves no
        // room for the terminating 0.
        public byte[] sEzvizServerAddress = new byte[128];
        // Java short is signed, so a port above 32767 is held as a negative value with the same
        // bits.
        public short wPort;
        public byte[] sUrl = new byte[128];
        public byte[] sAccessToken = new byte[128];
        public byte[] sDeviceID = new byte[128];
        public byte[] sClientType = new byte[128];
        public byte[] sFeatureCode = new byte[128];
        public byte[] sOsVersion = new byte[128];
        public byte[] sNetType = new byte[128];
        public byte[] sSdkVersion = new byte[128];
        public byte[] sAppID = new byte[128];
    }

    /**
     * 登录后返回的设备信息
     */
    @Structure.FieldOrder({"byCharEncodeType"})
    class NET_DVR_DEVICEINFO_V40 extends Structure {
        /** 设备字符编码，见 AlarmHostBusiness.getDeviceEncodeType */
        public byte byCharEncodeType;
    }

    /**
     * 无线主机其他状态（2228），按防区号索引
     */
    @Structure.FieldOrder({"byDetetorPower", "byDetetorConnection"})
    class NET_DVR_ALARMHOST_OTHER_STATUS_V50 extends Structure {
        /** 探测器电量 0-100 */
        public byte[] byDetetorPower = new byte[64];
        /** 探测器连接状态：0 未注册，1 离线，2 在线 */
        public byte[] byDetetorConnection = new byte[64];
    }

    /**
     * 子系统参数（获取 2001 / 设置 2002），单位秒
     */
    @Structure.FieldOrder({"wEnterDelay", "wExitDelay"})
    class NET_DVR_ALARMSUBSYSTEMPARAM extends Structure {
        // Same signed-short rule as wPort: delays above 32767 seconds read back as negative in
        // Java.
        public short wEnterDelay;
        public short wExitDelay;
    }
}
