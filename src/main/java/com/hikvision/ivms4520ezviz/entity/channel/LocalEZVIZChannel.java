/*
 * Models one camera channel of a cloud device and holds its per-channel playback state: the
 * players attached to it, the device record files and local FileInfo list loaded for it, and the
 * current playback window. The record-file lists are filled through the add methods and searched
 * against the stored start time, so files must be loaded before asking which file covers a moment.
 * Setting a new start time first checks it against the file that covers the previous start time,
 * and isSameFile reports the result. Only the serial and channel number survive a trip through a
 * Parcel.
 */
package com.hikvision.ivms4520ezviz.entity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.ivms4520ezviz.entity.playback.FileInfo;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 萤石设备通道信息
 */

/* SUPPRESS CHECKSTYLE */
public class LocalEZVIZChannel extends BaseLocalChannel implements Parcelable {

	/** 对应的设备序列号 */
	private String mDeviceSerial;
	/** 萤石设备通道名 */
	private String mChannelName;
	/** 通道所对应的设备id */
	private String mDeviceId;
	/** 是否加密设备 */
	private boolean mIsEncrypt;
	/** 结束播放时间 */
	private final Calendar mPlaybackEndTime = Calendar.getInstance();
	/** 开始播放时间 */
	private Calendar mPlayBackStartTime = Calendar.getInstance();
	/** 萤石通道编号 */
	private int mChannelNo;
	/** 图片地址 */
	private String mPicUrl;

	/**
	 * Stored as a raw int; no values are checked or interpreted in this class.
	 */
	private int mIsOnlineState;

	/** 萤石直播Player */
	private EZPlayer mLiveViewPlayer;
	/** 萤石对讲Player */
	private EZPlayer mVoiceTalkPlayer;

	/**
	 * Local playback files; searchLocalPlayBackFile scans them in insertion order and returns the
	 * first one covering the start time.
	 */
	private final LinkedList<FileInfo> mFileList = new LinkedList<>();

	private String mVerifyCode;

	/** 萤石设备文件列表 */
	private List<EZDeviceRecordFile> mEzDeviceFileList = new ArrayList<EZDeviceRecordFile>();

	/** 萤石回放Player */
	private EZPlayer mPlayBackPlayer;

	/**是否为同一文件*/
	private boolean mSameFile;

	/**萤石实时预览对讲对象*/
	private EZPlayer mRealPlayVoiceTalkPlayer;

	/** 本地模式播放Player */
	private EZPlayer mReviewPlayPlayer;

	/** 萤石设备通道id */
	private String mChannelId;

	/**
	 * Rebuilds a channel holding only the device serial and channel number, read in the same order
	 * writeToParcel writes them. Names, players, file lists and playback times come back at their
	 * defaults.
	 */
	public final static Creator<LocalEZVIZChannel> CREATOR = new Parcelable.Creator<LocalEZVIZChannel>() {
		@Override
		public LocalEZVIZChannel createFromParcel(Parcel p) {
			LocalEZVIZChannel channel = new LocalEZVIZChannel();
			channel.setDeviceSerial(p.readString());
			channel.setChannelNo(p.readInt());
			return channel;
		}

		@Override
		public LocalEZVIZChannel[] newArray(int size) {
			return new LocalEZVIZChannel[size];
		}
	};

	/**
	 * constructor
	 */
	public LocalEZVIZChannel() {
	}

	/**
	 * Reads the same two values as CREATOR, but CREATOR builds through the no-argument constructor
	 * and setters instead. A null parcel leaves both fields at their defaults.
	 */
	protected LocalEZVIZChannel(Parcel p) {
		if (p != null) {
			// 与 writeToParcel 的写入顺序保持一致
			this.mDeviceSerial = p.readString();
			this.mChannelNo = p.readInt();
		}
	}

	/**
	 * @return 设备监控播放器
	 */
	public EZPlayer getLiveViewPlayer() {
		return mLiveViewPlayer;
	}

	/**
	 *@param mLiveViewPlayer 设备监控播放器
	 */
	public void setLiveViewPlayer(EZPlayer mLiveViewPlayer) {
		this.mLiveViewPlayer = mLiveViewPlayer;
	}

	/**
	 *@return the 萤石对讲Player
	 */
	public EZPlayer getVoiceTalkPlayer() {
		return mVoiceTalkPlayer;
	}

	/**
	 *@param mVoiceTalkPlayer 萤石对讲Player
	 */
	public void setVoiceTalkPlayer(EZPlayer mVoiceTalkPlayer) {
		this.mVoiceTalkPlayer = mVoiceTalkPlayer;
	}

	/**
	 * @return 通道Id
	 */
	public String getChannelId() {
		return mChannelId;
	}

	/**
	 * @param mChannelId 通道Id
	 */
	public void setChannelId(String mChannelId) {
		this.mChannelId = mChannelId;
	}

	/**
	 * @return 通道名称
	 */
	public String getChannelName() {
		return mChannelName;
	}

	/**
	 * @param mChannelName 通道名称
	 */
	public void setChannelName(String mChannelName) {
		this.mChannelName = mChannelName;
	}

	/**
	 * @return 设备Id
	 */
	public String getDeviceId() {
		return mDeviceId;
	}

	/**
	 * @param mDeviceId 设备Id
	 */
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	/**
	 * @return the channelNo
	 */
	public int getChannelNo() {
		return mChannelNo;
	}

	/**
	 * @param mChannelNo the channelNo to set
	 */
	public void setChannelNo(int mChannelNo) {
		this.mChannelNo = mChannelNo;
	}

	/**
	 * @return the isOnlineState
	 */
	public int getIsOnlineState() {
		return mIsOnlineState;
	}

	/**
	 * @param mIsOnlineState the isOnlineState to set
	 */
	public void setIsOnlineState(int mIsOnlineState) {
		this.mIsOnlineState = mIsOnlineState;
	}

	/**
	 * @return True:加密，false:未加密
	 */
	public boolean isIsEncrypt() {
		return mIsEncrypt;
	}

	/**
	 * @param mIsEncrypt True:加密，false:未加密
	 */
	public void setIsEncrypt(boolean mIsEncrypt) {
		this.mIsEncrypt = mIsEncrypt;
	}

	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return mPicUrl;
	}

	/**
	 * @param mPicUrl  the picUrl to set
	 */
	public void setPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	/**
	 *@return the deviceSerial
	 */
	public String getDeviceSerial() {
		return mDeviceSerial;
	}

	/**
	 *@param mDeviceSerial the deviceSerial to set
	 */
	public void setDeviceSerial(String mDeviceSerial) {
		this.mDeviceSerial = mDeviceSerial;
	}

	/**
	 * 添加录像文件列表
	 */
	public void addRemoteFileList(LinkedList<FileInfo> fileInfoList) {
		this.mFileList.addAll(fileInfoList);
	}

	/**
	 * 获取录像文件列表的副本
	 */
	public LinkedList<FileInfo> getRemoteFileListWithClone() {
		// LinkedList.clone is shallow, so callers get a list they can reorder or trim freely, but
		// its FileInfo elements are shared with this channel.
		return (LinkedList<FileInfo>) mFileList.clone();
	}

	/**
	 * 清空录像列表文件
	 */
	public void clearRemoteFileList() {
		this.mFileList.clear();
	}

	public void setPlaybackStartTime(Calendar startTime) {
		// This call must come before the assignment, because the file lookup inside it uses the
		// old start time. Swapping the two lines would compare the new time only with its own
		// covering file.
		judgeIfTheSameFile(startTime);
		this.mPlayBackStartTime = startTime;
	}

	/**
	 * 判断给定时间是否落在当前回放时间所在的萤石录像文件内
	 *@param startTime 新的回放开始时间
	 */
	private void judgeIfTheSameFile(Calendar startTime) {
		// If no file contains the previous start time, mSameFile is false.
		EZDeviceRecordFile tempFile = searchEZAlarmFile();
		// Example: the previous start is 10:05, inside a file from 10:00 to 10:30. A new start of
		// 10:20 sets the flag true. A new start of 10:30 gives stopComparison 0 and sets it false,
		// because the stop time is exclusive.
		mSameFile = false;

		if (tempFile != null) {
			Calendar startCal = tempFile.getStartTime();
			Calendar stopCal = tempFile.getStopTime();

			int startComparison = startTime.compareTo(startCal);
			int stopComparison = startTime.compareTo(stopCal);

			if ((startComparison >= 0) && (stopComparison < 0)) {
				mSameFile = true;
			} else {
				mSameFile = false;
			}
		}
	}

	/**
	 *@return the playBackStartTime
	 */
	public Calendar getPlaybackStartTime() {
		return mPlayBackStartTime;
	}

	/**
	 * 设置回放结束时间
	 *@param stopTime 回放结束时间
	 */
	public void setPlaybackEndTime(Calendar stopTime) {
		{
			// Copies the instant into the channel's own Calendar instead of keeping the caller's
			// object, so later changes to stopTime do not move the end time. The start-time
			// setter, by contrast, stores the reference it is given.
			mPlaybackEndTime.setTimeInMillis(stopTime.getTimeInMillis());
		}

	}

	/**
	 * 获取回放结束时间
	 *@return the playBackEndTime
	 */
	public long getPlaybackEndTime() {
		return mPlaybackEndTime.getTimeInMillis();
	}

	/**
	 * 清空萤石设备文件信息
	 */
	public void clearEZDeviceRecordFile() {
		this.mEzDeviceFileList.clear();
	}

	/**
	 * 添加萤石设备文件列表信息
	 *@param fileList 文件列表信息
	 */
	public void addEZDeviceRecordFile(List<EZDeviceRecordFile> fileList) {
		this.mEzDeviceFileList.addAll(fileList);
	}

	/**
	 * 搜索选中时间对应的萤石云回放文件
	 */
	public EZDeviceRecordFile searchEZAlarmFile() {
		// The loop has no break, so when several files cover the start time the last one in list
		// order wins. The result is a new object carrying only that file's start and stop times,
		// and null means no file covers the time.
		EZDeviceRecordFile cameraFile = null;

		{
			for (EZDeviceRecordFile tempFile : mEzDeviceFileList) {
				Calendar startCal = tempFile.getStartTime();
				Calendar stopCal = tempFile.getStopTime();

				int startComparison = mPlayBackStartTime.compareTo(startCal);
				int stopComparison = mPlayBackStartTime.compareTo(stopCal);

				if ((startComparison >= 0) && (stopComparison < 0)) {
					cameraFile = new EZDeviceRecordFile();
					cameraFile.setStartTime(startCal);
					cameraFile.setStopTime(stopCal);
				}
			}
		}

		return cameraFile;
	}

	/**
	 * 判断当前时间是否在设备选中通道录像时间内
	 *@param seekTime 选择时间
	 *@return True:在，false：不在
	 */
	public boolean duringPlayTime(Calendar seekTime) {

		// Returns false for a null seek time or an empty file list. Coverage is half-open, with
		// start inclusive and stop exclusive, and the scan stops at the first covering file.
		boolean hasVideo = false;

		if (seekTime != null) {
			for (EZDeviceRecordFile tempFile : mEzDeviceFileList) {
				Calendar startCal = tempFile.getStartTime();
				Calendar stopCal = tempFile.getStopTime();

				int startComparison = seekTime.compareTo(startCal);
				int stopComparison = seekTime.compareTo(stopCal);

				if ((startComparison >= 0) && (stopComparison < 0)) {
					hasVideo = true;

					break;
				}
			}

		}

		return hasVideo;
	}

	/**
	 * Applies the same half-open test as the cloud search, but to the local FileInfo list. Unlike
	 * that search, it returns the matched element itself, stops at the first match, and returns
	 * null when no file covers the time.
	 */
	public FileInfo searchLocalPlayBackFile() {
		FileInfo cameraFile = null;

		{
			for (FileInfo tempFile : mFileList) {
				Calendar startCal = tempFile.getStartTime();
				Calendar stopCal = tempFile.getStopTime();

				int startComparison = mPlayBackStartTime.compareTo(startCal);
				int stopComparison = mPlayBackStartTime.compareTo(stopCal);

				if ((startComparison >= 0) && (stopComparison < 0)) {
					cameraFile = tempFile;

					break;
				}
			}
		}

		return cameraFile;
	}

	/**
	 *@return the mSameFile
	 */
	public boolean isSameFile() {
		// Reflects only the last setPlaybackStartTime call; it is not recomputed when the file
		// lists change afterwards.
		return mSameFile;
	}

	/**
	 * @return the playBackPlayer
	 */
	public EZPlayer getPlayBackPlayer() {
		return mPlayBackPlayer;
	}

	/**
	 * @param playBackPlayer the playBackPlayer to set
	 */
	public void setPlayBackPlayer(EZPlayer playBackPlayer) {
		this.mPlayBackPlayer = playBackPlayer;
	}

	/**
	 * @param voiceTalkPlayer 萤石云实时预览对讲Player
	 */
	public void setRealPlayVoiceTalkPlayer(EZPlayer voiceTalkPlayer) {
		mRealPlayVoiceTalkPlayer = voiceTalkPlayer;
	}

	/**
	 * 获取萤石云对讲对象
	 *@return 对讲对象
	 */
	public EZPlayer getRealPlayVoiceTalkPlayer() {
		return this.mRealPlayVoiceTalkPlayer;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the contract with CREATOR and the Parcel constructor. Any new field
		// has to be written here and read at the same position in both of them.
		dest.writeString(mDeviceSerial);
		dest.writeInt(mChannelNo);
	}

	/**
	 * @return 本地模式回放Player
	 */
	public EZPlayer getReviewPlayPlayer() {
		return mReviewPlayPlayer;
	}

	/**
	 * @param reviewPlayPlayer 本地模式播放Player
	 */
	public void setReviewPlayer(EZPlayer reviewPlayPlayer) {
		this.mReviewPlayPlayer = reviewPlayPlayer;
	}

	/**
	 * 设置设备验证码
	 */
	public void setVerifyCode(String verifyCode) {
		this.mVerifyCode = verifyCode;
	}

	/**
	 * 获取设备验证码
	 */
	public String getVerifyCode() {
		return this.mVerifyCode;
	}

}
