/*
 * Represents one cloud device with its identity fields, alarm-host settings and capability flags,
 * plus two mutable lists of sub-systems and camera channels. Each list has its own lock object,
 * and the add, clear, copy and selection methods synchronize on it, so readers work on shallow
 * copies. The updateSubSystemZoomData overloads walk every sub-system's alarm-area list and edit
 * matching areas in place, matching by area number. Setting the full serial also derives the
 * device type from its prefix, and equality and hashing rest on the short serial alone.
 */
package com.hikvision.ivms4520ezviz.entity.device;

import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 萤石设备
 */

/* SUPPRESS CHECKSTYLE */
public class LocalEZVIZDevice extends BaseLocalEZVIZDevice {

	/** 设备id */
	private String mDeviceId;

	/** 设备完整序列号 */
	private String mDeviceFullSerial;
	/** 设备名称 */
	private String mDeviceName;

	/** 设备报警主机类型 */
	private int mAlarmHostDeviceType;

	/** 设备序列号 */
	private String mDeviceSerial;
	/** 设备图片url */
	private String mPicUrl;
	/** 设备在线状态 */
	private int mOnlineStatus;
	/** 设备类型 */
	private int mDeviceType;
	/** 设备选择状态 */
	private int mSelectStatus;
	/** sdk登录句柄 */
	private int mUserId = -1;
	/** 子系统数据 */
	private final ArrayList<LocalSubSystem> mSubSystemList = new ArrayList<>();
	/** 子系统数据锁 */
	private final Object mSubSystemListLock = new Object();
	/** SDK登录锁 */
	private final Object mLoginLock = new Object();
	/** 萤石设备通道列表 */
	private ArrayList<LocalEZVIZChannel> mEZVIZChannelList = new ArrayList<LocalEZVIZChannel>();
	/** 设备数据库id */
	private long mDeviceAbilityDBId = -1L;
	/** 萤石设备通道列表锁 */
	private final Object mEZVIZChannelListLock = new Object();

	/** 设备最大防区数 */
	private int mMaxZoneNo;
	/** 子系统布防类型 */
	private String mSubSystemArmType;
	/** 防区类型 */
	private String mZoneType;
	/** 探测器类型 */
	private String mDetectorType;

	/** 最大子系统数 */
	private int mSubSystemNum;

	/** 支持的最大防区编号 */
	private int mSupportZoneNoMax;

	/** 设备编码类型 */
	private String mDeviceEncodeType;

	/** 报警喇叭是否开启 */
	private boolean mEnabledSpeaker;

	/** 是否支持语音对讲 */
	private boolean mSupportTalkStatus;

	/** 设备报警音量 */
	private int mVolume;

	/** 是否支持喇叭音量调节 */
	private boolean isSupportSoundCfg;

	/** 是否支持功能键配置 */
	private boolean isSupportFunctionKeyCfg;

	/** 是否支持故障告警开关 */
	private boolean isSupportFaultAlarmCtrl;

	/** 是否支持探测器配置 */
	private boolean isSupportDetectorCfg;

	/** 是否支持防区关联探测器配置 */
	private boolean isSupportZoneAssociatedDetectorCfg;

	/**
	 * 返回设备id
	 *@return 设备id
	 */
	public String getDeviceId() {
		return mDeviceId;
	}

	/**
	 * 设置设备id
	 *@param mDeviceId 设备id
	 */
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	/**
	 * 获取设备序列号
	 *@return 设备序列号
	 */
	public String getDeviceSerial() {
		return mDeviceSerial;
	}

	/**
	 * 设置设备序列号
	 *@param mDeviceSerial 设备序列号
	 */
	public void setDeviceSerial(String mDeviceSerial) {
		this.mDeviceSerial = mDeviceSerial;
	}

	/**
	 * 获取设备名称
	 *@return 设备名称
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * 设置设备名称
	 *@param mDeviceName 设备名称
	 */
	public void setDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	/**
	 * 返回设备在线状态标识
	 *@return the 设备在线状态标识
	 */
	public int getOnlineStatus() {
		return mOnlineStatus;
	}

	/**
	 * 设置设备在线状态标识
	 *@param mOnlineStatus 设备在线状态标识
	 */
	public void setOnlineStatus(int mOnlineStatus) {
		this.mOnlineStatus = mOnlineStatus;
	}

	/**
	 * 获取设备图片url
	 *@return 设备图片url
	 */
	public String getPicUrl() {
		return mPicUrl;
	}

	/**
	 * 设置设备图片url
	 *@param mPicUrl 设备图片url
	 */
	public void setPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	/**
	 * 获取设备类型
	 *@return 设备类型
	 */
	public int getDeviceType() {
		return mDeviceType;
	}

	/**
	 * 设置设备类型
	 *@param mDeviceType 设备类型
	 */
	public void setDeviceType(int mDeviceType) {
		this.mDeviceType = mDeviceType;
	}

	/**
	 * 设置报警主机设备类型
	 *@param mDeviceType 设备类型
	 */
	public void setAlarmHostDeviceType(int mDeviceType) {
		this.mAlarmHostDeviceType = mDeviceType;
	}

	/**
	 * 获取报警主机设备类型
	 *@return 设备类型
	 */
	public int getAlarmHostDeviceType() {
		return mAlarmHostDeviceType;
	}

	/**
	 *@return the mSelectStatus
	 */
	public int getSelectStatus() {
		return mSelectStatus;
	}

	/**
	 *@param mSelectStatus the selectStatus to set
	 */
	public void setSelectStatus(int mSelectStatus) {
		this.mSelectStatus = mSelectStatus;
	}

	/**
	 *@return the userId
	 */
	public int getUserId() {
		// Starts at -1 until a handle is stored; this class neither checks nor interprets other
		// values.
		return mUserId;
	}

	/**
	 *@param mUserId the userId to set
	 */
	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	/**
	 * @return the loginLock
	 */
	public Object getLoginLock() {
		// Returns the lock object itself so code elsewhere can synchronize on the same monitor.
		// Nothing in this class locks on it.
		return mLoginLock;
	}

	/**
	 * @return the mSubSystemList
	 */
	public ArrayList<LocalSubSystem> getSubSystemListWithClone() {
		synchronized (mSubSystemListLock) {
			// Copied while holding the list lock. ArrayList.clone is shallow, so the copy can be
			// iterated or changed without the lock, but its LocalSubSystem elements are the live
			// ones held by this device.
			return (ArrayList<LocalSubSystem>) mSubSystemList.clone();
		}
	}

	public void deleteSubSystemList() {
		synchronized (mSubSystemListLock) {
			// Empties only this device's list; copies already returned by
			// getSubSystemListWithClone keep their elements.
			mSubSystemList.clear();
		}
	}

	/**
	 * 增加子系统数据
	 */
	public void addSubSystem(LocalSubSystem localSubSystem) {
		synchronized (mSubSystemListLock) {
			mSubSystemList.add(localSubSystem);
		}
	}

	/**
	 *@return the mMaxZoneNo
	 */
	public int getMaxZoneNo() {
		return mMaxZoneNo;
	}

	/**
	 *@param mMaxZoneNo the mMaxZoneNo to set
	 */
	public void setMaxZoneNo(int mMaxZoneNo) {
		this.mMaxZoneNo = mMaxZoneNo;
	}

	/**
	 *@return the mSubSystemArmType
	 */
	public String getSubSystemArmType() {
		return mSubSystemArmType;
	}

	/**
	 *@param mSubSystemArmType the mSubSystemArmType to set
	 */
	public void setSubSystemArmType(String mSubSystemArmType) {
		this.mSubSystemArmType = mSubSystemArmType;
	}

	/**
	 *@return the mZoneType
	 */
	public String getZoneType() {
		return mZoneType;
	}

	/**
	 *@param mZoneType the mZoneType to set
	 */
	public void setZoneType(String mZoneType) {
		this.mZoneType = mZoneType;
	}

	/**
	 *@return the mDetectorType
	 */
	public String getDetectorType() {
		return mDetectorType;
	}

	/**
	 *@param mDetectorType the mDetectorType to set
	 */
	public void setDetectorType(String mDetectorType) {
		this.mDetectorType = mDetectorType;
	}

	/**
	 *@return the mSubSystemNum
	 */
	public int getSubSystemNum() {
		return mSubSystemNum;
	}

	/**
	 *@param mSubSystemNum the mSubSystemNum to set
	 */
	public void setSubSystemNum(int mSubSystemNum) {
		this.mSubSystemNum = mSubSystemNum;
	}

	/**
	 *@return 支持的最大防区编号
	 */
	public int getSupportZoneNoMax() {
		return mSupportZoneNoMax;
	}

	/**
	 *@param mSupportZoneNoMax 支持的最大防区编号
	 */
	public void setSupportZoneNoMax(int mSupportZoneNoMax) {
		this.mSupportZoneNoMax = mSupportZoneNoMax;
	}

	/**
	 * 更新选中的子系统
	 */
	public void updateSelectSubSystem(int selectSubSystem) {
		synchronized (mSubSystemListLock) {
			// An index at or beyond the list size changes nothing, and the device serial is passed
			// to each setSelected call. Example with three sub-systems: 1 selects index 1 and
			// unselects 0 and 2, and 3 leaves every flag as it was. A negative index passes this
			// check and unselects all of them.
			if (mSubSystemList.size() > selectSubSystem) {
				for (int i = 0; i < mSubSystemList.size(); i++) {
					if (selectSubSystem == i) {
						mSubSystemList.get(i).setSelected(true, mDeviceSerial);
					} else {
						mSubSystemList.get(i).setSelected(false, mDeviceSerial);
					}
				}
			}
		}
	}

	@Override
	public boolean equals(Object machine) {
		if (machine instanceof LocalEZVIZDevice) {
			LocalEZVIZDevice ezDevice = (LocalEZVIZDevice) machine;
			// Two devices are equal when their short serials match. Every other field is ignored,
			// including the full serial, which keeps equals consistent with hashCode.
			return mDeviceSerial.equals(ezDevice.getDeviceSerial());
		} else {
			// Any other argument falls back to the identity comparison inherited from Object.
			return super.equals(machine);
		}
	}

	@Override
	public int hashCode() {
		// A null serial hashes to 0; devices that are equal by serial always share a hash code.
		return mDeviceSerial == null ? 0 : mDeviceSerial.hashCode();
	}

	/**
	 * 更新主机防区数据中的关联通道
	 *@param ezvizChannel 关联的通道
	 *@param areaNo 防区编号
	 */
	public void updateSubSystemZoomData(LocalEZVIZChannel ezvizChannel, int areaNo) {
		// Every area with this number, in every sub-system, drops its existing associations and
		// receives exactly one. That association is built from the channel's serial and channel
		// number, and the AlarmArea objects are changed in place rather than replaced.
		for (int i = 0; i < mSubSystemList.size(); i++) {
			for (int j = 0; j < mSubSystemList.get(i).getAlarmAreaListWithClone().size(); j++) {
				if (mSubSystemList.get(i).getAlarmAreaListWithClone().get(j).getAreaNo() == areaNo) {
					AlarmArea saveAlarmArea = (AlarmArea) mSubSystemList.get(i).getAlarmAreaListWithClone().get(j);

					saveAlarmArea.clearAssociatedChannel();
					AssociatedChannel associatedChannel = new AssociatedChannel();

					associatedChannel.setDeviceSerial(ezvizChannel.getDeviceSerial());
					associatedChannel.setChannelNo(ezvizChannel.getChannelNo());

					saveAlarmArea.addAssociatedChannel(associatedChannel);
				}
			}
		}
	}

	/**
	 * 更新主机防区数据中的探测器序列号
	 *@param areaNo 防区编号
	 *@param mDetectorSerialNo 探测器序列号
	 */
	public void updateSubSystemZoomData(int areaNo, String mDetectorSerialNo) {

		// Sets the detector serial on each area with a matching number across all sub-systems;
		// when no area matches, nothing changes.
		for (int i = 0; i < mSubSystemList.size(); i++) {
			for (int j = 0; j < mSubSystemList.get(i).getAlarmAreaListWithClone().size(); j++) {
				if (mSubSystemList.get(i).getAlarmAreaListWithClone().get(j).getAreaNo() == areaNo) {
					((AlarmArea) mSubSystemList.get(i)
							.getAlarmAreaListWithClone()
							.get(j))
							.setDetectorSerialNo(mDetectorSerialNo);
				}
			}
		}
	}

	/**
	 * 更新主机防区数据中的防区信息
	 *@param baseAlarmArea 新的防区数据
	 */
	public void updateSubSystemZoomData(AlarmArea baseAlarmArea) {

		// A null argument returns without any change. Otherwise the name, detector type, area type
		// and both delays are copied onto every area with the same number in every sub-system.
		if (null != baseAlarmArea) {

			for (int i = 0; i < mSubSystemList.size(); i++) {
				for (int j = 0; j < mSubSystemList.get(i).getAlarmAreaListWithClone().size(); j++) {
					if (mSubSystemList.get(i)
							.getAlarmAreaListWithClone()
							.get(j)
							.getAreaNo() == baseAlarmArea.getAreaNo()) {

						AlarmArea alarmArea = (AlarmArea) mSubSystemList.get(i)
								.getAlarmAreaListWithClone()
								.get(j);
						alarmArea.setAreaName(baseAlarmArea.getAreaName());
						alarmArea.setDetectorType(baseAlarmArea.getDetectorType());
						alarmArea.setAreaType(baseAlarmArea.getAreaType());
						alarmArea.setInDelay(baseAlarmArea.getInDelay());
						alarmArea.setOutDelay(baseAlarmArea.getOutDelay());
						// An area type of -1 also resets the breakdown status to 0; any other type
						// keeps the existing status.
						if (baseAlarmArea.getAreaType() == -1) {
							alarmArea.setBreakdownStatus(0);
						}

					}
				}
			}
		}
	}

	/** 是否支持语音对讲 */
	public void setSupportTalkStatus(boolean mSupportTalkStatus) {
		this.mSupportTalkStatus = mSupportTalkStatus;
	}

	/** 获取对讲状态 */
	public boolean getSupportTalkStatus() {
		return this.mSupportTalkStatus;
	}

	public int getVolume() {
		return mVolume;
	}

	public void setVolume(int volume) {
		this.mVolume = volume;
	}

	public boolean getEnabledSpeaker() {
		return this.mEnabledSpeaker;
	}

	public void setEnabledSpeaker(boolean enabledSpeaker) {
		this.mEnabledSpeaker = enabledSpeaker;
	}

	/**
	 * @return isSupportSoundCfg
	 */
	public boolean isSupportSoundCfg() {
		return isSupportSoundCfg;
	}

	/**
	 * @param isSupportSoundCfg 要设置的 isSupportSoundCfg
	 */
	public void setSupportSoundCfg(boolean isSupportSoundCfg) {
		this.isSupportSoundCfg = isSupportSoundCfg;
	}

	/**
	 * @return isSupportFunctionKeyCfg
	 */
	public boolean isSupportFunctionKeyCfg() {
		return isSupportFunctionKeyCfg;
	}

	/**
	 * @param isSupportFunctionKeyCfg 要设置的 isSupportFunctionKeyCfg
	 */
	public void setSupportFunctionKeyCfg(boolean isSupportFunctionKeyCfg) {
		this.isSupportFunctionKeyCfg = isSupportFunctionKeyCfg;
	}

	/**
	 * @return isSupportFaultAlarmCtrl
	 */
	public boolean isSupportFaultAlarmCtrl() {
		return isSupportFaultAlarmCtrl;
	}

	/**
	 * @param isSupportFaultAlarmCtrl 要设置的 isSupportFaultAlarmCtrl
	 */
	public void setSupportFaultAlarmCtrl(boolean isSupportFaultAlarmCtrl) {
		this.isSupportFaultAlarmCtrl = isSupportFaultAlarmCtrl;
	}

	/**
	 * @return isSupportDetectorCfg
	 */
	public boolean isSupportDetectorCfg() {
		return isSupportDetectorCfg;
	}

	/**
	 * @param isSupportDetectorCfg 要设置的 isSupportDetectorCfg
	 */
	public void setSupportDetectorCfg(boolean isSupportDetectorCfg) {
		this.isSupportDetectorCfg = isSupportDetectorCfg;
	}

	/**
	 * @return isSupportZoneAssociatedDetectorCfg
	 */
	public boolean isSupportZoneAssociatedDetectorCfg() {
		return isSupportZoneAssociatedDetectorCfg;
	}

	/**
	 * @param isSupportZoneAssociatedDetectorCfg 要设置的 isSupportZoneAssociatedDetectorCfg
	 */
	public void setSupportZoneAssociatedDetectorCfg(boolean isSupportZoneAssociatedDetectorCfg) {
		this.isSupportZoneAssociatedDetectorCfg = isSupportZoneAssociatedDetectorCfg;
	}

	/**
	 * @param deviceEncodeType deviceEncodeType
	 */
	public void setDeviceEncodeType(String deviceEncodeType) {
		this.mDeviceEncodeType = deviceEncodeType;
	}

	/**
	 * @return encodeType
	 */
	public String getDeviceEncodeType() {
		return this.mDeviceEncodeType;
	}

	/**
	 * 设备完整序列号
	 */
	public String getDeviceFullSerial() {
		return mDeviceFullSerial;
	}

	/**
	 * 设置设备完整序列号，并据此更新设备类型
	 *@param mSerial 设备完整序列号
	 */
	public void setDeviceFullSerial(String mSerial) {
		this.mDeviceFullSerial = mSerial;

		// The type is recomputed on every call, so a value set earlier with setDeviceType is
		// overwritten for any non-blank serial. A blank serial leaves the previous type in place.
		produceDeviceType();
	}

	/**
	 * 获取该设备将在本地数据库中的id
	 */
	public long getDeviceAbilityDBId() {
		// Stays -1 until a database id is assigned through the setter.
		return mDeviceAbilityDBId;
	}

	/**
	 * 设置该设备将在本地数据库中的id
	 */
	public void setDeviceAbilityDBId(long mDeviceAbilityDBId) {
		this.mDeviceAbilityDBId = mDeviceAbilityDBId;
	}

	/**
	 * 添加萤石设备通道信息
	 */
	public void addEZVIZChannel(LocalEZVIZChannel localEZVIZChannel) {
		synchronized (mEZVIZChannelListLock) {
			// Duplicates are not filtered, so a channel added twice appears twice in later copies
			// and in lookups by channel number.
			mEZVIZChannelList.add(localEZVIZChannel);
		}
	}

	/**
	 * 清空萤石设备通道信息
	 */
	public void clearEZVIZChannel() {
		synchronized (mEZVIZChannelListLock) {
			mEZVIZChannelList.clear();
		}
	}

	/**
	 *@return the mEZVIZChannelList
	 */
	public ArrayList<LocalEZVIZChannel> getEZVIZChannelListWithClone() {
		synchronized (mEZVIZChannelListLock) {
			// Shallow copy taken under the channel lock. AssociatedChannel.deviceExist iterates
			// such a copy, so channels added meanwhile are not seen by that scan.
			return (ArrayList<LocalEZVIZChannel>) mEZVIZChannelList.clone();
		}
	}

	/**
	 * 根据完整序列号前缀确定设备类型
	 */
	private void produceDeviceType() {
		// Blank means null, empty or whitespace only, as StringUtils.isBlank defines it.
		if (StringUtils.isBlank(mDeviceFullSerial)) {
			// 序列号为空时不更新设备类型
		} else {
			int deviceType = DeviceConstant.DEVICE_TYPE_OTHER;

			// Prefixes are tested in this order and case-sensitively. For example, a serial
			// starting with "DS-RS" maps to the video type and one starting with "DS-19A" to the
			// network type, while any prefix not listed stays DEVICE_TYPE_OTHER.
			if (mDeviceFullSerial.startsWith("DS-19S") || mDeviceFullSerial.startsWith("DS-RS")) {
				deviceType = DeviceConstant.AIARMHOST_DEVICE_TYPE_VIDEO;
			} else if (mDeviceFullSerial.startsWith("DS-19A")) {
				deviceType = DeviceConstant.AIARMHOST_DEVICE_TYPE_NET;
			} else if (mDeviceFullSerial.startsWith("DS-PW")) {
				deviceType = DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS;
			}

			setDeviceType(deviceType);
		}
	}

}
