/*
 * Carries one cloud alarm message: device and channel identity, zone and subsystem numbers,
 * message type and type name, date and time strings, device and platform timestamps, picture URL,
 * encryption, read and linkage flags, alarm times, a count and a checksum. Apart from plain
 * get/set state, the only behaviour is compareTo, which orders messages by mMsgAppTime newest
 * first, and a toString for logging. Channel, zone, subsystem, type index and both timestamps
 * start at -1, mMsgType at 0, mAlarmNum at 1 and the flags at false.
 */
package com.hikvision.ivms4520ezviz.entity.alarm;

/**
 * 云报警消息
 *
 */
public class CloudMessage implements Comparable<CloudMessage> {

	/**
	 * 设备序列号
	 */
	private String mDeviceSN = null;

	/**
	 * 设备名称
	 */
	private String mDeviceName = null;

	/**
	 * 通道号
	 */
	private int mChannelNo = -1;

	/**
	 * 通道名称
	 */
	private String mChannelName = null;

	/**
	 * 消息类型名称
	 */
	private String mMsgTypeName = null;

	/**
	 * 防区号
	 */
	private int mAlarmAreaNo = -1;

	/**
	 * 子系统号
	 */
	private int mAlarmSubSystemNo = -1;

	/**
	 * 消息类型
	 */
	private int mMsgType = 0;

	/**
	 * 消息日期
	 */
	private String mMsgDate = null;

	/**
	 * 消息时间
	 */
	private String mMsgTime = null;

	/**
	 * 报警类型
	 */
	private int mAlarmType;

	/**
	 * 报警处理状态
	 */
	private int mCheckState;

	/**
	 * 报警抓拍图片url
	 */
	private String mAlarmPicUrl;

	/**
	 * 是否进行加密
	 */
	private boolean mIsEncrypted;

	/**
	 * 信息内容
	 */
	private String mInfoContant;

	/**
	 * 版本号
	 */
	private String mVersion = null;

	/**
	 * 消息类型索引
	 */
	private int mMsgTypeIndex = -1;

	/**
	 * 消息发生在设备上的时间
	 */
	private long mMsgDeviceTime = -1;

	/**
	 * 消息被平台得到的时间
	 */
	private long mMsgAppTime = -1;

	/**
	 * 是否已读 false-未读; true-已读
	 */
	private boolean mIsRead = false;

	/**
	 * 是否联动
	 */
	private boolean mIsLinking = false;

	/**
	 * 报警起始时间
	 */
	private String mAlarmStartTime;

	/**
	 * 报警发生时间
	 */
	private String mAlarmOccurTime;

	/**
	 * 报警条数
	 */
	private int mAlarmNum = 1;

	/**
	 * 报警校验码
	 */
	private String checkSum;

	/**
	 * 描述
	 */
	private String mDescribe;

	public int getAlarmSubSystemNo() {
		return mAlarmSubSystemNo;
	}

	public void setAlarmSubSystemNo(int mAlarmSubSystemNo) {
		this.mAlarmSubSystemNo = mAlarmSubSystemNo;
	}

	public String getInfoContant() {
		return mInfoContant;
	}

	public void setInfoContant(String mInfoContant) {
		this.mInfoContant = mInfoContant;
	}

	public boolean isEncrypted() {
		return mIsEncrypted;
	}

	/**
	 * This flag is read back through isEncrypted.
	 */
	public void setAlarmIsEncyption(boolean isEncrypted) {
		mIsEncrypted = isEncrypted;

	}

	public String getAlarmPicUrl() {
		return mAlarmPicUrl;
	}

	public void setAlarmPicUrl(String mAlarmPicUrl) {
		this.mAlarmPicUrl = mAlarmPicUrl;
	}

	public int getCheckState() {
		return mCheckState;
	}

	public void setCheckState(int mCheckState) {
		this.mCheckState = mCheckState;
	}

	public int getAlarmType() {
		return mAlarmType;
	}

	public void setAlarmType(int mAlarmType) {
		this.mAlarmType = mAlarmType;
	}

	public String getMsgTime() {
		return mMsgTime;
	}

	public void setMsgTime(String mMsgTime) {
		this.mMsgTime = mMsgTime;
	}

	public String getMsgDate() {
		return mMsgDate;
	}

	public void setMsgDate(String mMsgDate) {
		this.mMsgDate = mMsgDate;
	}

	public void setAlarmAreaNo(int alarmAreaNo) {
		this.mAlarmAreaNo = alarmAreaNo;
	}

	public int getAlarmAreaNo() {
		return mAlarmAreaNo;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setDeviceSerialNo(String mDeviceSN) {
		this.mDeviceSN = mDeviceSN;
	}

	public String getDeviceSerialNo() {
		return mDeviceSN;
	}

	public void setDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setChannelNo(int mChanelNo) {
		this.mChannelNo = mChanelNo;
	}

	public int getChannelNo() {
		return mChannelNo;
	}

	public void setChannelName(String mChanelName) {
		this.mChannelName = mChanelName;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setMsgTypeName(String mMsgTypeName) {
		this.mMsgTypeName = mMsgTypeName;
	}

	public String getMsgTypeName() {
		return mMsgTypeName;
	}

	public void setMsgTypeIndex(int mMsgTypeIndex) {
		this.mMsgTypeIndex = mMsgTypeIndex;
	}

	public int getMsgTypeIndex() {
		return mMsgTypeIndex;
	}

	/**
	 * The device-side time plays no part in ordering; only the app time does.
	 */
	public void setMsgDevicTime(long mMsgDeviceTime) {
		this.mMsgDeviceTime = mMsgDeviceTime;
	}

	public long getMsgDeviceTime() {
		return mMsgDeviceTime;
	}

	/**
	 * This value alone decides compareTo order, so it must be set before a list of messages is
	 * sorted.
	 */
	public void setMsgAppTime(long mMsgAppTime) {
		this.mMsgAppTime = mMsgAppTime;
	}

	public long getMsgAppTime() {
		return mMsgAppTime;
	}

	public void setRead(boolean mIsRead) {
		this.mIsRead = mIsRead;
	}

	public boolean isRead() {
		return mIsRead;
	}

	public void setIsLinking(boolean isLinking) {
		mIsLinking = isLinking;
	}

	public boolean isLinking() {
		return mIsLinking;
	}

	public int getMsgType() {
		return mMsgType;
	}

	public void setMsgType(int msgType) {
		mMsgType = msgType;
	}

	@Override
	public int compareTo(CloudMessage another) {
		return getMsgAppTime() > another.getMsgAppTime() ? -1 : getMsgAppTime() == another.getMsgAppTime() ? 0 : 1;
	}

	@Override
	public String toString() {
		// Prints fields only through mInfoContant; the version, type index, both timestamps, read
		// and linking flags, alarm times, count, checksum and description are left out, including
		// the app time that compareTo sorts on.
		return "CloudMessage{" + "mDeviceSN='" + mDeviceSN + '\'' + ", mDeviceName='" + mDeviceName + '\''
				+ ", mChannelNo=" + mChannelNo + ", mChannelName='" + mChannelName + '\'' + ", mMsgTypeName='"
				+ mMsgTypeName + '\'' + ", mAlarmAreaNo=" + mAlarmAreaNo + ", mAlarmSubSystemNo=" + mAlarmSubSystemNo
				+ ", mMsgType=" + mMsgType + ", mMsgDate='" + mMsgDate + '\'' + ", mMsgTime='" + mMsgTime + '\''
				+ ", mAlarmType=" + mAlarmType + ", mCheckState=" + mCheckState + ", mAlarmPicUrl='" + mAlarmPicUrl
				+ '\'' + ", mIsEncrypted=" + mIsEncrypted + ", mInfoContant='" + mInfoContant + '\'' + '}';
	}

	public String getAlarmStartTime() {
		return mAlarmStartTime;
	}

	public void setAlarmStartTime(String alarmStartTime) {
		this.mAlarmStartTime = alarmStartTime;
	}

	public String getAlarmOccurTime() {
		return mAlarmOccurTime;
	}

	public void setAlarmOccurTime(String alarmOccurTime) {
		this.mAlarmOccurTime = alarmOccurTime;
	}

	public int getAlarmNum() {
		return mAlarmNum;
	}

	/**
	 * The count starts at 1, not 0, so a message never given a count reports one alarm.
	 */
	public void setAlarmNum(int alarmNum) {
		this.mAlarmNum = alarmNum;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public void setDescribe(String describe) {
		this.mDescribe = describe;
	}

	public String getDescribe() {
		return mDescribe;
	}

}
