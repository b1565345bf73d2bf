/*
 * Holds one device's capability record as the deviceability table stores it: a serial number, the
 * zone, extended-zone and supported-zone ranges, a subsystem count, three type-list strings and
 * four integer support flags. DeviceAbilityTable reads every getter into a column on insert and
 * update, and queryDeviceAbility fills every setter from one cursor row. The range and count
 * fields start at -1, the strings at empty, the four flags at 0 and the row id at 0, so an object
 * built here and never filled still writes those values if it is inserted.
 */
package com.hikvision.ivms4520ezviz.database.bean;

/**
 * 设备能力集
 *
 */
public class DBDeviceAbility {
	
	/**
	 * 设备序列号
	 */
	private String mSerialNo = "";
	
	/**
	 * 无线防区号区间最小值
	 */
	private int mZoneMin = -1;
	
	/**
	 * 无线防区号区间最大值
	 */
	private int mZoneMax = -1;
	
	/**
	 * 防区对应的子系统个数
	 */
	private int mSubSystemNum = -1;
	
	/**
	 * 扩展防区号区间最小值
	 */
	private int mExtendZoneMin = -1;
	
	/**
	 * 扩展防区号区间最大值
	 */
	private int mExtendZoneMax = -1;
	
	/**
	 * 防区号区间最小值
	 */
	private int mSupportZoneNoMin = -1;
	
	/**
	 * 防区号区间最大值
	 */
	private int mSupportZoneNoMax = -1;
	
	/**
	 * 防探测器类型列表
	 */
	private String mDetectorType = "";
	
	/**
	 * 防区类型列表
	 */
	private String mZoneType = "";
	
	/**
	 * 子系统布撤防类型列表
	 */
	private String mSubSystemArmType = "";
	
	/**
	 * 是否支持探测器配置
	 */
	private int mIsSupportDetectorCfg;
	
	/**
	 * 是否支持故障报警模块
	 */
	private int mIsSupportFaultAlarmCtrl;
	
	/**
	 * 是否支持功能按键配置
	 */
	private int mIsSupportFunctionKeyCfg;
	
	/**
	 * 是否支持语音配置
	 */
	private int mIsSupportSoundCfg;
	
	/**
	 * Row id of this record in the deviceability table, 0 until set. DeviceAbilityTable.update
	 * matches on it alone. queryDeviceAbility fills it, and insert does not write it back into
	 * this object.
	 */
	protected long mDBDeviceAbilityId = 0;

	public String getSerialNo() {
		return mSerialNo;
	}

	/**
	 * The value is stored as the deviceSerialNo column, which queryDeviceAbility matches exactly;
	 * looking up a blank serial returns null without touching the database.
	 */
	public void setSerialNo(String serialNo) {
		mSerialNo = serialNo;
	}

	public int getZoneMin() {
		return mZoneMin;
	}

	public void setZoneMin(int zoneMin) {
		mZoneMin = zoneMin;
	}

	public int getZoneMax() {
		return mZoneMax;
	}

	public void setZoneMax(int zoneMax) {
		mZoneMax = zoneMax;
	}

	public int getSubSystemNum() {
		return mSubSystemNum;
	}

	public void setSubSystemNum(int subSystemNum) {
		mSubSystemNum = subSystemNum;
	}

	public int getExtendZoneMin() {
		return mExtendZoneMin;
	}

	public void setExtendZoneMin(int extendZoneMin) {
		mExtendZoneMin = extendZoneMin;
	}

	public int getExtendZoneMax() {
		return mExtendZoneMax;
	}

	public void setExtendZoneMax(int extendZoneMax) {
		mExtendZoneMax = extendZoneMax;
	}

	public int getSupportZoneNoMin() {
		return mSupportZoneNoMin;
	}

	public void setSupportZoneNoMin(int supportZoneNoMin) {
		mSupportZoneNoMin = supportZoneNoMin;
	}

	public int getSupportZoneNoMax() {
		return mSupportZoneNoMax;
	}

	public void setSupportZoneNoMax(int supportZoneNoMax) {
		mSupportZoneNoMax = supportZoneNoMax;
	}

	public String getDetectorType() {
		return mDetectorType;
	}

	public void setDetectorType(String detectorType) {
		mDetectorType = detectorType;
	}

	public String getZoneType() {
		return mZoneType;
	}

	public void setZoneType(String zoneType) {
		mZoneType = zoneType;
	}

	public String getSubSystemArmType() {
		return mSubSystemArmType;
	}

	public void setSubSystemArmType(String subSystemArmType) {
		mSubSystemArmType = subSystemArmType;
	}

	/**
	 * Each support flag is stored and read back as a plain int column, so any int written here
	 * comes back unchanged.
	 */
	public int getIsSupportDetectorCfg() {
		return mIsSupportDetectorCfg;
	}

	public void setIsSupportDetectorCfg(int isSupportDetectorCfg) {
		mIsSupportDetectorCfg = isSupportDetectorCfg;
	}

	public int getIsSupportFaultAlarmCtrl() {
		return mIsSupportFaultAlarmCtrl;
	}

	public void setIsSupportFaultAlarmCtrl(int isSupportFaultAlarmCtrl) {
		mIsSupportFaultAlarmCtrl = isSupportFaultAlarmCtrl;
	}

	public int getIsSupportFunctionKeyCfg() {
		return mIsSupportFunctionKeyCfg;
	}

	public void setIsSupportFunctionKeyCfg(int isSupportFunctionKeyCfg) {
		mIsSupportFunctionKeyCfg = isSupportFunctionKeyCfg;
	}

	public int getIsSupportSoundCfg() {
		return mIsSupportSoundCfg;
	}

	public void setIsSupportSoundCfg(int isSupportSoundCfg) {
		mIsSupportSoundCfg = isSupportSoundCfg;
	}

	public long getDBDeviceAbilityId() {
		return mDBDeviceAbilityId;
	}

	/**
	 * update builds its where clause from this value alone, so an object whose id was never set or
	 * queried matches only a row whose id is 0.
	 */
	public void setDBDeviceAbilityId(long iD) {
		mDBDeviceAbilityId = iD;
	}

}
