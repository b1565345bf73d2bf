// Stand-in for the device network SDK: an alarm host's status (zone arrays by zone number, subsystem arrays by number - 1).
package com.hikvision.netsdk;

public class NET_DVR_ALARMHOST_MAIN_STATUS_V40 extends NET_DVR_CONFIG {
    public byte[] bySetupAlarmStatus = new byte[64];
    public byte[] byBypassStatus = new byte[64];
    public byte[] byAlarmInFaultStatus = new byte[64];
    public byte[] byAlarmInTamperStatus = new byte[64];
    public byte[] byAlarmInMemoryStatus = new byte[64];
    /** 0 撤防, 1 布防 */
    public byte[] bySubSystemGuardStatus = new byte[32];
    /** 3 在家布防, 1 外出布防 */
    public byte[] bySubSystemGuardType = new byte[32];
    /** 2 启用, 1 未启用 */
    public byte[] byEnableSubSystem = new byte[32];
}
