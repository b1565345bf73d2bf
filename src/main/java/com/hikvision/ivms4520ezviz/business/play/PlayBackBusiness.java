/*
 * Keeps one shared instance that plays back a device's recorded video for a LocalEZVIZChannel
 * through the EZVIZ open SDK. The EZPlayer is stored on the channel itself, so every operation
 * looks it up there and does nothing, or returns false or null, when the channel has none.
 * searchPlayBackLocalList fills the channel's record lists and playback start and end times for
 * one day. startPlayback then plays from that start time, and seekPlayback moves to it again after
 * it changes. Failures are reported as booleans plus ErrorsManager's last error, while the
 * threaded calls report through Handler messages.
 */
package com.hikvision.ivms4520ezviz.business.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.constant.LiveViewConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.AudioPlayUtil;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.business.createpicture.CaptureBusiness;
import com.hikvision.ivms4520ezviz.business.interfaces.IPlayBackBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.playback.FileInfo;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.PlayBackMemoryChannelManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayBackBusiness implements IPlayBackBusiness{
	
	private static final String TAG = "PlayBackBusiness";
	private FileOutputStream mFileOutputStream;
	 

	
	/**
	 * Created lazily by getInstance and never reset, so all callers share the one instance.
	 */
	private static PlayBackBusiness mSingleton = null;

	/**
	 * 线程安全单例模式
	 */
	public static synchronized IPlayBackBusiness getInstance() {
		// getInstance is synchronized, so two threads calling it at once cannot each create an
		// instance.
		if (mSingleton == null) {
			mSingleton = new PlayBackBusiness();
		}
		return mSingleton;
	}

	private PlayBackBusiness() {

	}
	
	/**
	 * 开始视频播放
	 * 
	 * @param surfaceView
	 * 			界面显示的视图
	 * @param mChannel
	 * 			通道
	 * @param context
	 * 			当前context
	 * @param handler
	 * 			Handler对象
	 * @return 是否成功
	 */
	@Override
	public boolean startPlayback(SurfaceView surfaceView,
			LocalEZVIZChannel mChannel, Context context,Handler handler) {

		// Checks are ordered: network first, then channel. So a missing network with a null
		// channel reports ERROR_NETWORK_NOT_REACHABLE.
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			// 网络不可用
			ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
			return false;
		}

		if (null == mChannel) {
			ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
			return false;
		}

		// 获取播放器
		EZPlayer player = mChannel.getPlayBackPlayer();
		// 如果为空说明，改通道之前没初始化过播放器，那么进行初始化
		if (null == player) {
			// 替换UUID特殊符号
			String uuid = Utils.getCameraId(mChannel.getChannelId());
			// 创建EZPlayer
			player = EZOpenSDK.getInstance().createPlayer(context,
					uuid);
		}
		
		// createPlayer can give null, which is reported the same way as a null channel.
		if (null == player) {
			ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
			return false;
		}
		
		// 从设备搜索回放文件
		EZDeviceRecordFile mEZDeviceRecordFile = mChannel.searchEZAlarmFile();
		if(null == mEZDeviceRecordFile){
			// Only a player created in this call is released here; a player already kept on the
			// channel stays in use.
			if(null == mChannel.getPlayBackPlayer()){EZOpenSDK.getInstance().releasePlayer(player);}
			return false;
		}
		
		// 设置开始时间
		mEZDeviceRecordFile.setStartTime(mChannel.getPlaybackStartTime());
		
		// 设置播放Handler
		boolean res1 = player.setHandler(handler);
		// From here on, any failed step releases the player and clears it from the channel, even
		// if the player was reused. The next call then creates a fresh one.
		if(!res1){
			EZOpenSDK.getInstance().releasePlayer(player);
			mChannel.setPlayBackPlayer(null);
			return false;
		}
		
		// 添加SurfaceView对象
		boolean res2 = player.setSurfaceHold(surfaceView.getHolder());
		if(!res2){
			EZOpenSDK.getInstance().releasePlayer(player);
			mChannel.setPlayBackPlayer(null);
			return false;
		}
		
		// 开始回放
		boolean res3 = player.startPlayback(mEZDeviceRecordFile.getStartTime(), mEZDeviceRecordFile.getStopTime());
		// Playback runs from the channel's playback start time up to the found file's stop time.
		if(!res3){
			EZOpenSDK.getInstance().releasePlayer(player);
			mChannel.setPlayBackPlayer(null);
			return false;
		}
		
		// 设置回放的播放器
		mChannel.setPlayBackPlayer(player);
		// 将通道记录加入内存管理器中
		PlayBackMemoryChannelManager.getInstance().addChannel(mChannel);
	
		// Only reached once all three player steps succeed. So the channel keeps its player and is
		// listed in the memory manager only while playback actually started.
		return true;
	}

	/**
	 * 停止视频播放
	 * 
	 * @param mChannel
	 *            通道
	 * @return 是否成功
	 */
	@Override
	public boolean stopPlayback(LocalEZVIZChannel mChannel) {
		// Gives false for a null channel or a channel without a player.
		boolean isSuccess = false;
		if (mChannel != null) {
			EZPlayer player = mChannel.getPlayBackPlayer();
			if (player != null) {
				// The player stays on the channel after stopping; only releasePlayer frees it.
				isSuccess = player.stopPlayback();
				// 将播放器从资源管理器移除
				PlayBackMemoryChannelManager.getInstance().deleteChannel(mChannel);
			}
		}
		return isSuccess;
	}

	/**
	 * 设置清晰度，通过网络服务器设置
	 * 
	 * @param mChannel
	 *            通道
	 * @param mode
	 * 			清晰度枚举值
	 * @param handler
	 * 			Handler对象
	 */
	@Override
	public void setVideoLevel(final LocalEZVIZChannel mChannel, final EZConstants.EZVideoLevel mode,final Handler handler) {
		if (mChannel != null) {
			final EZPlayer player = mChannel.getPlayBackPlayer();
			if (player != null) {
				// The SDK call runs on a new thread, and its outcome reaches the caller only as a
				// success or fail message on the given handler, which must not be null.
				new Thread() {
					@Override
					public void run() {
						try {
							// 网络服务器设置清晰度
							player.setVideoLevel(mode);
							Message msg = Message.obtain();
							// 设置清晰度成功
							msg.what = LiveViewConstant.MSG_SET_VEDIOMODE_SUCCESS;
							handler.sendMessage(msg);
							LogUtil.i(TAG, "setQualityMode success");
						} catch (BaseException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							// 设置清晰度失败
							msg.what = LiveViewConstant.MSG_SET_VEDIOMODE_FAIL;
							handler.sendMessage(msg);
							LogUtil.i(TAG, "setQualityMode fail");
						}
					}
				}.start();
			}
		}
	}

	
	/**
	 * 打开声音
	 * 
	 * @param mChannel
	 *            通道
	 */
	@Override
	public boolean openSound(LocalEZVIZChannel mChannel) {
		// Returns false when no playback player exists, otherwise whatever the SDK reports.
		EZPlayer player = mChannel.getPlayBackPlayer();
		if (player == null) {
			return false;
		}
		return player.openSound();
	}

	/**
	 * 关闭声音
	 * 
	 * @param mChannel
	 * 			通道
	 */
	@Override
	public boolean closeSound(LocalEZVIZChannel mChannel) {
		EZPlayer player = mChannel.getPlayBackPlayer();
		if (player == null) {
			return false;
		}
		return player.closeSound();
	}
	
	/**
	 * Returns the player's current on-screen playback time, or null when the channel has no
	 * player.
	 */
	@Override
	public Calendar getOnOSDTime(LocalEZVIZChannel mChannel) {
		EZPlayer player = mChannel.getPlayBackPlayer();
		if(player == null){return null;}
		return player.getOSDTime();
	}
	
	@Override
	public void stopBadRealPlay(LocalEZVIZChannel mChannel) {
		if(mChannel != null){
			EZPlayer player = mChannel.getPlayBackPlayer();
			if(player != null){
				player.stopPlayback();
			}
		}
		
	}

	/**
	 * 截屏
	 * 
	 * @param mChannel
	 * 			通道
	 */
	@Override
	public void capturePicture(final LocalEZVIZChannel mChannel) {
		if(mChannel != null){
			final EZPlayer player  = mChannel.getPlayBackPlayer();
			if(player != null){
				// Capture and file writing run on a background thread, and nothing is reported
				// back to the caller.
				new Thread(){
					@Override
					public void run() {
						Bitmap mCaptureBitmap = player.capturePicture();
						try {
							if(mCaptureBitmap != null){
								// The shutter sound plays as soon as a frame was grabbed, before
								// the file paths are checked.
								AudioPlayUtil.getInstance(
										MyApplication.getInstance()).playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
								String  fileName = LocalFileUtil.getFormatedFileName(mChannel.getChannelName(), mChannel.getChannelNo());
								String capturePath = LocalFileUtil.getCaptureFileFullPath(fileName, true);
								String thumbnailsPath = LocalFileUtil.getThumbnailsFileFullPath(fileName, true);
								
								// An empty path for either file abandons the capture without
								// writing anything.
								if(TextUtils.isEmpty(capturePath) || TextUtils.isEmpty(thumbnailsPath)){
									// 如果路径为空值，则说明tf卡不存在
									mCaptureBitmap.recycle();
									// Nulling the reference after recycling keeps the finally
									// block from recycling the same bitmap twice.
									mCaptureBitmap = null;
									return;
								}else{
									// The full picture is written only if the thumbnail was
									// written first.
									boolean isSure = CaptureBusiness.getInstance().createThumbnailsPicture(mCaptureBitmap, thumbnailsPath);
									if(isSure){
										CaptureBusiness.getInstance().createPicture(mCaptureBitmap, capturePath);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Runs on every exit path, so the grabbed frame is always recycled
							// once the files are written or an error occurs.
							if(mCaptureBitmap != null){
								mCaptureBitmap.recycle();
							}
						}
						super.run();
					}
				}.start(); 
			}
		}
		
		
	}
	
	
	/**
	 * 开始录像
	 * 
	 * @param mChannel
	 * 			通道
	 * @param handler
	 * 			Handler对象
	 */
	@Override
	public void startRecord(final LocalEZVIZChannel mChannel,final Handler handler) {
		if(mChannel != null){
			final EZPlayer player  = mChannel.getPlayBackPlayer();
			if(player != null){
				// Recording starts on a background thread, after one frame is grabbed to serve as
				// the recording's thumbnail.
				new Thread(){
					
					@Override
					public void run() {
						super.run();
						Bitmap mCaptureBitmap = player.capturePicture();
						try {
							// If no frame could be grabbed, recording is not started and no
							// message is sent to the handler.
							if(mCaptureBitmap != null){					
								String  fileName = LocalFileUtil.getFormatedFileName(mChannel.getChannelName(), mChannel.getChannelNo());
								String recordPath = LocalFileUtil.getRecordFileFullPath(fileName, true);
								String thumbnailsPath = LocalFileUtil.getThumbnailsFileFullPath(fileName, true);
								
								if(TextUtils.isEmpty(recordPath) || TextUtils.isEmpty(thumbnailsPath)){
									// 如果路径为空值，则说明tf卡不存在
									mCaptureBitmap.recycle();
									mCaptureBitmap = null;
									return;
								}
								// Unlike capturePicture, a failed thumbnail does not stop the
								// recording from starting.
								CaptureBusiness.getInstance().createThumbnailsPicture(mCaptureBitmap, thumbnailsPath);
								
								AudioPlayUtil.getInstance(
										MyApplication.getInstance()).playAudioFile(AudioPlayUtil.RECORD_SOUND);
								
								// The result of starting the local recording to recordPath is
								// passed to the handler as a start success or fail message.
								boolean mResult = player.startLocalRecordWithFile(recordPath);
								if(mResult){
									Message msg = Message.obtain();
									// 开始录像成功
									msg.what = LiveViewConstant.MSG_START_RECORD_SUCCESS;
									handler.sendMessage(msg);
								}else{
									Message msg = Message.obtain();
									// 开始录像失败
									msg.what = LiveViewConstant.MSG_START_RECORD_FAIL;
									handler.sendMessage(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(mCaptureBitmap != null){
								mCaptureBitmap.recycle();
							}
						}											
					}
				}.start(); 
			}
		}
	
	}

	
	/**
	 * 停止录像
	 * @param mChannel
	 * 			通道
	 */
	@Override
	public void stopRecord(LocalEZVIZChannel mChannel) {
		if(mChannel != null){
			EZPlayer player  = mChannel.getPlayBackPlayer();
			if(player != null){
				// Stops writing the local recording; playback itself continues.
				player.stopLocalRecord();
			}
		}
	}

	
	/**
	 * 暂停播放
	 * 
	 * @param mChannel
	 * 			 通道
	 */
	@Override
	public void pausePlayBack(LocalEZVIZChannel mChannel) {
		// A null channel or a missing player makes pause a silent no-op.
		if(mChannel == null){
			return;
		}
		
		EZPlayer player = mChannel.getPlayBackPlayer();
		if(player == null){
			return;
		}
			
		player.pausePlayback();
	}


	 @Override
	public void resumePlayBack(LocalEZVIZChannel mChannel) {
		// Same guards as pausePlayBack, so resuming without a player does nothing.
		if(mChannel == null){
			return;
		}
		
		EZPlayer player = mChannel.getPlayBackPlayer();
		if(player == null){
			return;
		}
			
		player.resumePlayback();
	}
	
	
	/**
	 * 进度条定位
	 * @param mChannel
	 * 			通道
	 * @return 是否成功
	 */
	@Override
	public boolean seekPlayback(LocalEZVIZChannel mChannel) {
		if(mChannel == null){
			return false;
		}
		
		EZPlayer player = mChannel.getPlayBackPlayer();
		if(player == null){
			return false;
		}
			
		// Seeks to whatever playback start time the channel holds, so the caller must update that
		// time before calling.
		return player.seekPlayback(mChannel.getPlaybackStartTime());
	}
	
	
	/**
	 * 释放播放器
	 * @param mChannel
	 */
	@Override
	public void releasePlayer(LocalEZVIZChannel mChannel) {
		if(mChannel == null){
			return;
		}
		
		EZPlayer player = mChannel.getPlayBackPlayer();
		if(player == null){
			return;
		}
		
		// After release the channel holds no player, so the next startPlayback creates a new one.
		EZOpenSDK.getInstance().releasePlayer(player);
		mChannel.setPlayBackPlayer(null);
	}

	/**
	 * 查找回放列表
	 * @param mChannel
	 * 			通道
	 * @return 是否成功
	 */
	@Override
	public boolean searchPlayBackLocalList(LocalEZVIZChannel mChannel,Date date) {
		
		
		// Uses the application context, because no context is passed in.
		if (!ConnectionDetector.isNetworkAvailable(MyApplication.getInstance())) {
			// 网络不可用
			ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
			return false;
		}
		
		if(mChannel == null){
			return false;
		}
		
		// Old results are cleared before the search, so any later failure leaves the channel with
		// empty lists.
		mChannel.clearRemoteFileList();
		mChannel.clearEZDeviceRecordFile();
		
		// Both bounds keep the date's day but move its time. For 14:30:10, start becomes 00:00:00
		// and end 23:59:59. The milliseconds are copied from the date and are not reset.
		Calendar dayStart = Calendar.getInstance();
		Calendar dayEnd = Calendar.getInstance();

		dayStart.setTime(date);
		dayEnd.setTime(date);
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		
		dayEnd.set(Calendar.HOUR_OF_DAY, 23);
		dayEnd.set(Calendar.MINUTE, 59);
		dayEnd.set(Calendar.SECOND, 59);
		
		List<EZDeviceRecordFile> mEZDeviceRecordFiles;
		try {
			// An SDK error code becomes the last error, and the method returns false.
			mEZDeviceRecordFiles = EZOpenSDK.getInstance().searchRecordFileFromDevice(mChannel.getChannelId(), dayStart, dayEnd);
		} catch (BaseException e) {
			e.printStackTrace();
			ErrorsManager.getInstance().setLastError(e.getErrorCode());
			return false;
		}
		
		
		LinkedList<FileInfo> files = new LinkedList<FileInfo>();
		
		// A null or empty result leaves files empty, which is then reported as
		// ERROR_NO_RECORD_FILE.
		if(null!=mEZDeviceRecordFiles&&mEZDeviceRecordFiles.size()>0){
			
			for(int i=0;i<mEZDeviceRecordFiles.size();i++){
				EZDeviceRecordFile mEZDeviceRecordFile = mEZDeviceRecordFiles.get(i);

				FileInfo mFileInfo = new FileInfo(mEZDeviceRecordFile.getStartTime(),mEZDeviceRecordFile.getStopTime());
				files.add(mFileInfo);

				// Each file's span is logged both as formatted local time and as epoch
				// milliseconds.
				LogUtil.debugLog("asijack",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(mEZDeviceRecordFile.getStartTime().getTime())+"---"
						+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(mEZDeviceRecordFile.getStopTime().getTime()));
				LogUtil.debugLog("asijack",mEZDeviceRecordFile.getStartTime().getTimeInMillis()+"---"+mEZDeviceRecordFile.getStopTime().getTimeInMillis());

			}
		}
		
		if(files.isEmpty()){
			// 没有录像
			ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NO_RECORD_FILE);
			return false;
		}
		
		// 矫正第一组数据和最后一组数据
		correctFirstFile(files.get(0).getStartTime(), dayStart);
		// Clamps only the outer edges of the day's list. A first file starting at 23:50 on the
		// previous day starts at 00:00:00 instead, and a last file ending after 23:59:59 ends
		// there. The FileInfo calendars are changed in place.
		correntLastFile(files.get(files.size() -1).getStopTime(), dayEnd);
		
		// Both the FileInfo list and the raw SDK records are stored on the channel.
		mChannel.addRemoteFileList(files);
		mChannel.addEZDeviceRecordFile(mEZDeviceRecordFiles);
		// 设置列表开始时间
		mChannel.setPlaybackStartTime(files.get(0).getStartTime());
						
		// 设置列表结束时间
		mChannel.setPlaybackEndTime(files.get(files.size() -1).getStopTime());
		// The channel's start and end times now come from the clamped first and last files, so
		// they stay within the searched day.
		return true;
	}

	
	/**
	 * 对超出范围进入的文件进行截取，如开始时间和结束时间为-1 ~ 86401的情况
	 * @param last
	 * @param mSelectDayEnd
	 */
	private void correntLastFile(Calendar last,Calendar mSelectDayEnd){
		// Changes the given Calendar in place; a stop time equal to the day end is left as is.
		if( last.after(mSelectDayEnd)){
			last.setTimeInMillis(mSelectDayEnd.getTimeInMillis());
		}
		
	}
	
	
	/**
	 * 对超出范围进入的文件进行截取，如开始时间和结束时间为-1 ~ 86401的情况
	 * @param first
	 * @param mSelectDayStart
	 */
	private void correctFirstFile(Calendar first,Calendar mSelectDayStart){	
		// Changes the given Calendar in place when it lies strictly before the day start.
		if( first.before(mSelectDayStart)){
			first.setTimeInMillis(mSelectDayStart.getTimeInMillis());
		}
	}
}
