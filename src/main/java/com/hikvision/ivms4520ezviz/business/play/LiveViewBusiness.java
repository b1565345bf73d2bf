/*
 * Drives EZOpenSDK EZPlayer instances for one LocalEZVIZChannel at a time: starting and stopping
 * live view, video quality, snapshots, local recording, voice talk, PTZ, zoom and sound. The class
 * holds no per-stream state. Each channel keeps two player slots, one for live view and one for
 * voice talk, and most methods silently do nothing when the slot they need is empty. That makes
 * startRealPlay a prerequisite for capture, record, quality, zoom and sound calls. Outcomes reach
 * the caller through the channel's slots, Handler messages, ErrorsManager's last error, or the
 * per-device voice-talk state saved in PreferenceUtils.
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
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.createpicture.CaptureBusiness;
import com.hikvision.ivms4520ezviz.business.interfaces.ILiveViewBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.MemoryChannelManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import org.apache.commons.lang3.StringUtils;

/**
 * @description：实时预览业务类
 *
 */

public class LiveViewBusiness implements ILiveViewBusiness {

    /**
     * Log tag passed to every CustomLog call in this class.
     */
    private static final String TAG = "LiveViewBusiness";

    /**
     * Lazily created sole instance; the class has no instance fields, so sharing it across callers
     * shares no stream state.
     */
    private static LiveViewBusiness mSingleton = null;

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized ILiveViewBusiness getInstance() {
        if (null == mSingleton) {
            mSingleton = new LiveViewBusiness();
        }
        return mSingleton;
    }

    private LiveViewBusiness() {

    }

    /**
     * Reuses the player already stored on the channel, or else creates one from the camera id
     * derived from the channel id. Only the network and null-channel failures set a last error.
     * Every later failure returns silently, so callers detect success by the channel's live-view
     * slot becoming non-null or by messages the SDK posts to handler.
     */
    public void startRealPlay(SurfaceView surfaceView, final LocalEZVIZChannel channel, Context context, Handler handler) {
        // Network is checked before the channel, so a null channel while offline reports the
        // network error instead of a parameter error.
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return;
        }
        if (null == channel) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return;
        }
        EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            String cameraId = Utils.getCameraId(channel.getChannelId());
            player = EZOpenSDK.getInstance().createPlayer(context, cameraId);
        }
        // Nothing was created, so there is nothing to release and the slot is left as it was.
        if (null == player) {
            return;
        }
        // On any setup failure the player is released and the slot cleared, even when the player
        // was reused from the channel, so the next call starts from a new player.
        if (!player.setHandler(handler)) {
            EZOpenSDK.getInstance().releasePlayer(player);
            channel.setLiveViewPlayer(null);
            return;
        }

        // surfaceView is dereferenced without a check and must not be null.
        if (!player.setSurfaceHold(surfaceView.getHolder())) {
            EZOpenSDK.getInstance().releasePlayer(player);
            channel.setLiveViewPlayer(null);
            return;
        }
        // 如果是加密设备则需要设置加密秘钥
        String verifyCode = channel.getVerifyCode();
        // A blank code skips setPlayKey; setVerifyCode can supply it to the running player later.
        if (StringUtils.isNotBlank(verifyCode)) {
            player.setPlayKey(verifyCode);
        }
        if (!player.startRealPlay()) {
            EZOpenSDK.getInstance().releasePlayer(player);
            channel.setLiveViewPlayer(null);
            return;
        }
        // The slot is filled and the channel registered only after startRealPlay has returned
        // true.
        channel.setLiveViewPlayer(player);
        MemoryChannelManager.getInstance().addChannel(channel);
    }

    /**
     * Returns false only when there is nothing to stop; the result of the player's own
     * stopRealPlay is ignored. Teardown mirrors startRealPlay in reverse: stop, detach handler and
     * surface, release, clear the slot, unregister.
     */
    public boolean stopRealPlay(LocalEZVIZChannel channel) {
        if (null == channel) {
            return false;
        }
        EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            return false;
        }
        player.stopRealPlay();
        player.setHandler(null);
        player.setSurfaceHold(null);
        EZOpenSDK.getInstance().releasePlayer(player);
        channel.setLiveViewPlayer(null);
        MemoryChannelManager.getInstance().deleteChannel(channel);
        return true;
    }

    /**
     * Reports the outcome only through handler, which must be non-null once a player exists. No
     * message is sent when the channel or player is missing.
     */
    public void setVideoLevel(LocalEZVIZChannel channel, EZConstants.EZVideoLevel videoLevel, Handler handler) {
        if (channel == null) {
            return;
        }
        EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            return;
        }
        try {
            player.setVideoLevel(videoLevel);
            Message message = Message.obtain();
            message.what = LiveViewConstant.MSG_SET_VEDIOMODE_SUCCESS;
            handler.sendMessage(message);
            CustomLog.d(TAG, "setQualityMode success");
        } catch (BaseException e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = LiveViewConstant.MSG_SET_VEDIOMODE_FAIL;
            handler.sendMessage(message);
            CustomLog.d(TAG, "setQualityMode fail");
        }
    }

    /**
     * Both paths come from one name prefix, so a picture and its thumbnail share a base name. The
     * full picture is written only if the thumbnail was created. Nothing is reported to the
     * caller, and any exception is only printed.
     */
    public void capturePicture(LocalEZVIZChannel channel) {
        if (null == channel) {
            return;
        }
        final EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            return;
        }
        Bitmap rawBitmap = player.capturePicture();
        if (null == rawBitmap) {
            return;
        }
        try {
            // 抓拍音效
            AudioPlayUtil.getInstance(MyApplication.getInstance()).playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
            // 原图和缩略图命名规则
            String formatedFileNamePre = LocalFileUtil.getFormatedFileName(channel.getChannelName(), channel.getChannelNo());
            // 图片路径
            String picPath = LocalFileUtil.getCaptureFileFullPath(formatedFileNamePre, true);
            String thumbPath = LocalFileUtil.getThumbnailsFileFullPath(formatedFileNamePre, true);
            // This return still passes through finally, so the captured bitmap is recycled on
            // every path after the capture.
            if (TextUtils.isEmpty(picPath) || TextUtils.isEmpty(thumbPath)) {
                return;
            }
            if (CaptureBusiness.getInstance().createThumbnailsPicture(rawBitmap, thumbPath)) {
                CaptureBusiness.getInstance().createPicture(rawBitmap, picPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawBitmap) {
                rawBitmap.recycle();
            }
        }
    }

    /**
     * The frame grabbed here only serves as the recording's thumbnail, and unlike capturePicture
     * its creation result does not gate anything. Success or failure of the recording start goes
     * to handler; an exception sends no message at all.
     */
    public void startRecord(LocalEZVIZChannel channel, Handler handler) {
        if (null == channel) {
            return;
        }

        EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            return;
        }
        // 录制时，截取视频画面
        Bitmap rawBitmap = player.capturePicture();
        if (null == rawBitmap) {
            return;
        }
        try {
            // 原图和缩略图命名规则
            String formatedFileNamePre = LocalFileUtil.getFormatedFileName(channel.getChannelName(), channel.getChannelNo());
            // 视频路径
            String recPath = LocalFileUtil.getRecordFileFullPath(formatedFileNamePre, true);
            String thumbPath = LocalFileUtil.getThumbnailsFileFullPath(formatedFileNamePre, true);
            if (TextUtils.isEmpty(recPath) || TextUtils.isEmpty(thumbPath)) {
                return;
            }

            CaptureBusiness.getInstance().createThumbnailsPicture(rawBitmap, thumbPath);
            //开始录制视频
            AudioPlayUtil.getInstance(MyApplication.getInstance()).playAudioFile(AudioPlayUtil.RECORD_SOUND);

            if (player.startLocalRecordWithFile(recPath)) {
                // 开始录像
                Message message = Message.obtain();
                message.what = LiveViewConstant.MSG_START_RECORD_SUCCESS;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = LiveViewConstant.MSG_START_RECORD_FAIL;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawBitmap) {
                rawBitmap.recycle();
            }
        }
    }

    /**
     * No message is sent and the result of stopLocalRecord is ignored.
     */
    public void stopRecord(LocalEZVIZChannel channel) {
        if (null == channel) {
            return;
        }
        EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            return;
        }
        player.stopLocalRecord();
    }

    /**
     * Always creates a fresh player, separate from the live-view one. There is no network check,
     * no check of the saved device state and no muting, which differs from startVoiceTalkNew. The
     * first line dereferences channel.
     */
    public boolean startVoiceTalk(LocalEZVIZChannel channel, Context context, Handler handler) {
        String cameraId = Utils.getCameraId(channel.getChannelId());
        EZPlayer realPlayVoiceTalkPlayer = EZOpenSDK.getInstance().createPlayer(context, cameraId);
        if (null == realPlayVoiceTalkPlayer) {
            return false;
        }
        if (!realPlayVoiceTalkPlayer.setHandler(handler)) {
            EZOpenSDK.getInstance().releasePlayer(realPlayVoiceTalkPlayer);
            return false;
        }

        if (!realPlayVoiceTalkPlayer.startVoiceTalk()) {
            EZOpenSDK.getInstance().releasePlayer(realPlayVoiceTalkPlayer);
            return false;
        }
        // Stored in the same slot as startVoiceTalkNew, the one stopVoiceTalk and
        // releaseVoiceTalkPlayer use. channel must not be null.
        realPlayVoiceTalkPlayer.setVoiceTalkStatus(true);
        channel.setVoiceTalkPlayer(realPlayVoiceTalkPlayer);
        PreferenceUtils.getInstance().saveDeviceVoiceTalkState(channel.getDeviceSerial(), 1);
        return true;
    }

    /**
     * Only stops talking. The player stays in the slot and the saved state stays 1 until
     * releaseVoiceTalkPlayer runs. A null channel throws.
     */
    public void stopVoiceTalk(LocalEZVIZChannel channel) {
        EZPlayer voiceTalkPlayer = channel.getVoiceTalkPlayer();
        if (voiceTalkPlayer != null) {
            CustomLog.d(TAG, "stopVoiceTalk: " + voiceTalkPlayer.stopVoiceTalk());
        }
    }

    public void releaseVoiceTalkPlayer(LocalEZVIZChannel channel) {
        if (null == channel) {
            return;
        }
        // This releases the player stored by startVoiceTalk or startVoiceTalkNew and clears the
        // saved talk state to 0.
        EZPlayer player = channel.getVoiceTalkPlayer();
        if (null == player) {
            return;
        }
        // The status flag and saved state are reset before the handler is detached and the player
        // released.
        player.setVoiceTalkStatus(false);
        PreferenceUtils.getInstance().saveDeviceVoiceTalkState(channel.getDeviceSerial(), 0);
        // 释放语音对讲Handler
        player.setHandler(null);
        EZOpenSDK.getInstance().releasePlayer(player);
        channel.setVoiceTalkPlayer(null);
    }

    /**
     * handler is used only when the SDK throws, and speed is passed through unchecked.
     */
    public void controlPTZ(LocalEZVIZChannel channel, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed, Handler handler) {
        if (channel == null) {
            return;
        }
        try {
            // This passes the channel id itself, not the camera id used for players. A failure
            // goes to handler as 124 with the error code in arg1.
            EZOpenSDK.getInstance().controlPTZ(channel.getChannelId(), command, action, speed);
        } catch (BaseException e) {
            e.printStackTrace();
            CustomLog.d(TAG, "controlPTZ fail");
            handler.sendMessage(handler.obtainMessage(124, e.getErrorCode(), 0));
        }
    }

    /**
     * Returns false, without setting any error, for null arguments or when the saved state for
     * this device serial is already 1. The state is keyed by device serial, not channel, so two
     * channels of one device block each other. Unlike startVoiceTalk, it does not call
     * setVoiceTalkStatus(true).
     */
    public boolean startVoiceTalkNew(Context context, LocalEZVIZChannel channel, Handler handler) {
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        }

        if (null == channel || null == handler) {
            return false;
        }

        //检测本地缓存，其他设备是否已经开启语音对讲
        if (PreferenceUtils.getInstance().getDeviceVoiceTalkState(channel.getDeviceSerial()) == 1) {
            return false;
        }

        String cameraId = Utils.getCameraId(channel.getChannelId());
        EZPlayer player = EZOpenSDK.getInstance().createPlayer(context, cameraId);
        if (null == player) {
            return false;
        }

        if (!player.setHandler(handler)) {
            EZOpenSDK.getInstance().releasePlayer(player);
            return false;
        }

        //对讲时，需禁止实况声音
        player.closeSound();

        if (!player.startVoiceTalk()) {
            EZOpenSDK.getInstance().releasePlayer(player);
            return false;
        }

        channel.setVoiceTalkPlayer(player);
        PreferenceUtils.getInstance().saveDeviceVoiceTalkState(channel.getDeviceSerial(), 1);
        return true;
    }

    /**
     * Behaves exactly like stopVoiceTalk: the player is not released and a null channel throws.
     */
    public void stopVoiceTalkNew(LocalEZVIZChannel channel) {
        EZPlayer voiceTalkPlayer = channel.getVoiceTalkPlayer();
        if (voiceTalkPlayer != null) {
            CustomLog.d(TAG, "stopVoiceTalkNew: " + voiceTalkPlayer.stopVoiceTalk());
        }
    }

    /**
     * Stops the stream but leaves the player in the slot and the channel registered, so
     * stopRealPlay is still needed afterwards to release them.
     */
    public void stopBadRealPlay(LocalEZVIZChannel channel) {
        if (null == channel) {
            return;
        }
        EZPlayer player = channel.getLiveViewPlayer();
        if (null == player) {
            return;
        }
        CustomLog.d(TAG, "stopBadRealPlay: " + player.stopRealPlay());
    }

    /**
     * Returns the scale the caller should keep. Scale 1 with playScale 1 does nothing and returns
     * 1. Scale 1 from a zoomed view clears the display region and returns 1. Another scale applies
     * the region and returns that scale, e.g. (2, 2) and (1, 2) both give 2. Region errors are only
     * logged and never change the return value.
     */
    public float setPlayScale(float playScale, float scale, CustomRect realRect, CustomRect oRect, LocalEZVIZChannel channel) {
        // A missing channel or player returns 1, so the caller falls back to the unzoomed scale.
        if (null == channel) {
            return 1.0f;
        }
        EZPlayer liveViewPlayer = channel.getLiveViewPlayer();
        if (null == liveViewPlayer) {
            return 1.0f;
        }
        // Exact float comparison; the caller must pass exactly 1.0f to reach the reset branch.
        if (scale == 1.0f) {
            if (playScale == scale) {
                return 1.0f;
            }
            try {
                liveViewPlayer.setDisplayRegion(false, null, null);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (playScale == scale) {
                try {
                    liveViewPlayer.setDisplayRegion(true, realRect, oRect);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return scale;
            }
            try {
                liveViewPlayer.setDisplayRegion(true, realRect, oRect);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        return scale;
    }

    /**
     * Affects only the current player. The code is not stored on the channel, so a player created
     * later by startRealPlay takes channel.getVerifyCode instead.
     */
    public void setVerifyCode(String verifyCode, LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        EZPlayer liveViewPlayer = channel.getLiveViewPlayer();
        if (liveViewPlayer != null) {
            liveViewPlayer.setPlayKey(verifyCode);
        }
    }

    /**
     * Returns false when there is no live-view player; channel itself must not be null.
     */
    @Override
    public boolean openSound(LocalEZVIZChannel channel) {
        boolean result = false;
        final EZPlayer liveViewPlayer = channel.getLiveViewPlayer();
        if (liveViewPlayer != null) {
            result = liveViewPlayer.openSound();
        }
        return result;
    }

    /**
     * Same contract as openSound: false without a player, and a null channel throws.
     */
    @Override
    public boolean closeSound(LocalEZVIZChannel channel) {
        boolean result = false;
        final EZPlayer liveViewPlayer = channel.getLiveViewPlayer();
        if (liveViewPlayer != null) {
            result = liveViewPlayer.closeSound();
        }
        return result;
    }
}
