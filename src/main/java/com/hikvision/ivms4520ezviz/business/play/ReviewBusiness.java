/*
 * Plays channels through EZOpenSDK players that are cached on the LocalEZVIZChannel itself. A
 * channel number below 100 selects the live-view player slot and any other number selects the
 * review player slot, and every method repeats that test to find its player. startPlay creates or
 * reuses a player, binds it to the caller's Handler and SurfaceView, starts streaming, and stores
 * it on the channel only on success. stopPlay, the sound toggles, capture and recording act on
 * whatever that slot holds. Capture and record start run on background threads that write files
 * through LocalFileUtil and CaptureBusiness, and record start reports its outcome as a Handler
 * message.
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
import com.hikvision.ivms4520ezviz.business.interfaces.IReviewBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:预览Business逻辑类，该类实现IReviewBusiness接口
 *
 */
public class ReviewBusiness implements IReviewBusiness {
    private static final String TAG = "ReviewBusiness";

    private static ReviewBusiness mSingleton = null;

    /**
     * Lazily creates the one shared instance; synchronized so that concurrent first calls cannot
     * build two instances.
     */
    public synchronized static IReviewBusiness getInstance() {
        if (mSingleton == null) {
            mSingleton = new ReviewBusiness();
        }
        return mSingleton;
    }

    private ReviewBusiness() {
    }


    /**
     * Returns true only when a player was obtained, accepted the handler and the surface, and
     * started real play. Only the network and null-argument checks record a reason in
     * ErrorsManager; SDK-side failures just return false.
     */
    @Override
    public boolean startPlay(SurfaceView surfaceView, LocalEZVIZChannel channel, Context context, Handler handler) {
        boolean result = false;

        // Network availability is checked before the arguments, so with no network the recorded
        // error is the network error even when arguments are also null.
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        } else if (surfaceView == null || channel == null || handler == null) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
        } else {
            EZPlayer mEzPlayer = null;
            // 通道号小于100使用预览播放器，否则使用回放播放器
            if (channel.getChannelNo() < 100) {
                mEzPlayer = channel.getLiveViewPlayer();
                // A player cached by an earlier start is reused; a new one is created only when
                // the slot is empty.
                if (mEzPlayer == null) {
                    String cameraId = Utils.getCameraId(channel.getChannelId());
                    mEzPlayer = EZOpenSDK.getInstance().createPlayer(context, cameraId);
                }
            } else {
                mEzPlayer = channel.getReviewPlayPlayer();
                if (mEzPlayer == null) {
                    // Review players are built from the device serial and channel number rather
                    // than from a camera id.
                    mEzPlayer = EZOpenSDK.getInstance().createPlayerWithDeviceSerial(context,
                            channel.getDeviceSerial(), channel.getChannelNo(), 1);
                }
            }

            // Each failed setup step releases the player and leaves result false, which clears the
            // slot below.
            if (mEzPlayer != null) {
                if (!mEzPlayer.setHandler(handler)) {
                    EZOpenSDK.getInstance().releasePlayer(mEzPlayer);
                } else if (!mEzPlayer.setSurfaceHold(surfaceView.getHolder())) {
                    EZOpenSDK.getInstance().releasePlayer(mEzPlayer);
                } else {

                    // 需要设备验证码加密 设置验证
                    if (StringUtils.isNotBlank(channel.getVerifyCode())) {
                        mEzPlayer.setPlayKey(channel.getVerifyCode());
                    }
                    if (!mEzPlayer.startRealPlay()) {
                        EZOpenSDK.getInstance().releasePlayer(mEzPlayer);
                    } else {
                        // The started player goes back into the slot that matches the channel
                        // number, so later calls on this channel find it. For example, channel 3
                        // fills the live-view slot and channel 101 fills the review slot.
                        if (channel.getChannelNo() < 100) {
                            channel.setLiveViewPlayer(mEzPlayer);
                        } else {
                            channel.setReviewPlayer(mEzPlayer);
                        }
                        result = true;
                    }
                }
                // After any failure the slot is emptied, so a player that was reused from the
                // channel and then released stays referenced nowhere.
                if (!result) {
                    if (channel.getChannelNo() < 100) {
                        channel.setLiveViewPlayer(null);
                    } else {
                        channel.setReviewPlayer(null);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Tears down the slot's player and empties the slot. A null channel or an empty slot leaves
     * everything untouched, so a second call does nothing.
     */
    @Override
    public void stopPlay(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }

        EZPlayer mEzPlayer = null;
        if (channel.getChannelNo() < 100) {
            mEzPlayer = channel.getLiveViewPlayer();
        } else {
            mEzPlayer = channel.getReviewPlayPlayer();
        }

        if (mEzPlayer != null) {
            // Streaming stops before the handler and surface are detached and the player is
            // released, undoing startPlay's steps in reverse order.
            mEzPlayer.stopRealPlay();
            mEzPlayer.setHandler(null);
            mEzPlayer.setSurfaceHold(null);
            EZOpenSDK.getInstance().releasePlayer(mEzPlayer);
            if (channel.getChannelNo() < 100) {
                channel.setLiveViewPlayer(null);
            } else {
                channel.setReviewPlayer(null);
            }
        }
    }

    /**
     * Returns the SDK's result for turning audio on, or false when no player is held in this
     * channel's slot.
     */
    @Override
    public boolean openSound(LocalEZVIZChannel channel) {
        EZPlayer mEzPlayer = null;
        if (channel.getChannelNo() < 100) {
            mEzPlayer = channel.getLiveViewPlayer();
        } else {
            mEzPlayer = channel.getReviewPlayPlayer();
        }
        if (mEzPlayer != null) {
            return mEzPlayer.openSound();
        }
        return false;
    }

    /**
     * Mirror of openSound for turning audio off.
     */
    @Override
    public boolean closeSound(LocalEZVIZChannel channel) {
        EZPlayer mEzPlayer = null;
        if (channel.getChannelNo() < 100) {
            mEzPlayer = channel.getLiveViewPlayer();
        } else {
            mEzPlayer = channel.getReviewPlayPlayer();
        }
        if (mEzPlayer != null) {
            return mEzPlayer.closeSound();
        }
        return false;
    }

    /**
     * Description:截图
     */
    @Override
    public void capturePicture(final LocalEZVIZChannel channel) {
        // Each call starts a new thread, so the method returns at once and gives the caller no
        // result. The shutter sound plays as soon as a frame is obtained, before any file is
        // written.
        if (channel == null) {
            return;
        }

        EZPlayer mEzPlayer = null;
        if (channel.getChannelNo() < 100) {
            mEzPlayer = channel.getLiveViewPlayer();
        } else {
            mEzPlayer = channel.getReviewPlayPlayer();
        }
        if (mEzPlayer != null) {
            final EZPlayer player = mEzPlayer;
            Thread mThread = new Thread() {
                public void run() {
                    Bitmap bmp = player.capturePicture();
                    if (bmp != null) {
                        try {
                            /**通知用户截图成功*/
                            AudioPlayUtil.getInstance(MyApplication.getInstance())
                                    .playAudioFile(AudioPlayUtil.CAPTURE_SOUND);

                            // The full picture path and the thumbnail path are both built from
                            // this one formatted name.
                            String fileName = LocalFileUtil.getFormatedFileName(
                                    channel.getChannelName(), channel.getChannelNo());
                            String filePath = LocalFileUtil.getCaptureFileFullPath(fileName, true);
                            String thumbnailPath = LocalFileUtil.getThumbnailsFileFullPath(fileName,
                                    true);
                            // If either path cannot be built nothing is saved, and the finally
                            // block still recycles the bitmap.
                            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(thumbnailPath)) {
                                return;
                            }
                            // The full-size picture is written only after its thumbnail is created
                            // successfully.
                            if (CaptureBusiness.getInstance().createThumbnailsPicture(bmp, thumbnailPath)) {
                                CaptureBusiness.getInstance().createPicture(bmp, filePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Recycling here runs on every exit from the try, including the early
                            // return and exceptions, so the bitmap's pixel memory is freed.
                            if (bmp != null) {
                                bmp.recycle();
                                bmp = null;
                            }
                        }
                    }
                    super.run();
                }
            };
            mThread.start();
        }
    }

    /**
     * On a background thread, grabs one frame to make the recording's thumbnail, starts local
     * recording to a file, and posts MSG_START_RECORD_SUCCESS or MSG_START_RECORD_FAIL to the
     * handler. If no frame is captured, a path is empty or an exception is thrown, recording is
     * not started and no message is sent.
     */
    @Override
    public void startRecord(final LocalEZVIZChannel channel, final Handler handler) {
        if (channel == null) {
            return;
        }
        EZPlayer mEzPlayer = null;
        if (channel.getChannelNo() < 100) {
            mEzPlayer = channel.getLiveViewPlayer();
        } else {
            mEzPlayer = channel.getReviewPlayPlayer();
        }

        if (mEzPlayer != null) {
            final EZPlayer player = mEzPlayer;
            Thread mThread = new Thread() {
                public void run() {
                    super.run();
                    Bitmap bmp = player.capturePicture();
                    if (bmp != null) {
                        try {
                            String fileName = LocalFileUtil.getFormatedFileName(
                                    channel.getChannelName(), channel.getChannelNo());
                            String filePath = LocalFileUtil.getRecordFileFullPath(fileName, true);
                            String thumbnailPath = LocalFileUtil.getThumbnailsFileFullPath(fileName, true);
                            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(thumbnailPath)) {
                                return;
                            }
                            // The thumbnail result is not checked here, so a failed thumbnail does
                            // not stop recording from starting.
                            CaptureBusiness.getInstance().createThumbnailsPicture(bmp, thumbnailPath);
                            /**通知用户开始录像*/
                            AudioPlayUtil.getInstance(MyApplication.getInstance())
                                    .playAudioFile(AudioPlayUtil.RECORD_SOUND);
                            // The outcome goes out as a handler message because this code runs off
                            // the caller's thread.
                            if (player.startLocalRecordWithFile(filePath)) {
                                Message mMessage = Message.obtain();
                                mMessage.what = LiveViewConstant.MSG_START_RECORD_SUCCESS;
                                handler.sendMessage(mMessage);
                            } else {
                                Message mMessage = Message.obtain();
                                mMessage.what = LiveViewConstant.MSG_START_RECORD_FAIL;
                                handler.sendMessage(mMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        } finally {
                            if (bmp != null) {
                                bmp.recycle();
                                bmp = null;
                            }
                        }
                    }
                }
            };
            mThread.start();
        }
    }

    /**
     * Stops local recording on the slot's player; does nothing when the channel is null or no
     * player is held.
     */
    @Override
    public void stopRecord(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        EZPlayer mEzPlayer = null;
        if (channel.getChannelNo() < 100) {
            mEzPlayer = channel.getLiveViewPlayer();
        } else {
            mEzPlayer = channel.getReviewPlayPlayer();
        }

        if (mEzPlayer != null) {
            mEzPlayer.stopLocalRecord();
        }
    }

}
