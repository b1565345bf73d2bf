/*
 * Carries out the review screen's playback actions for one ReviewPlayComponentViewHandler per
 * call. Each public method reads the channel, surface or Handler from the view handler, returns
 * early if any is null, calls the ReviewBusiness singleton and then reports back through the view
 * handler. The handler's status gates the work: play starts only from 2, while capture and
 * recording need 3. Playback start runs on a new thread; capture and recording first check that
 * the SD card is usable and has enough free space.
 */
package com.hikvision.ivms4520ezviz.controller.liveview.review;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.business.play.ReviewBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.liveview.review.ReviewPlayComponentViewHandler;
import com.videogo.util.SDCardUtil;

public class ReviewController extends BaseController {
    /**
     * Used for toasts and passed to ReviewBusiness.startPlay.
     */
    private Context mContext = null;

    public ReviewController(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Works as a toggle and returns true whenever handler, surface, Handler and channel are all
     * present, even if playback later fails on the worker thread; that failure reaches the view
     * through startRealPlayFail and setRealPlayFailUI, not through the return value.
     */
    public boolean requestPlayStart(
            final ReviewPlayComponentViewHandler currentPlayComponentViewHandler) {
        boolean ret = false;
        if (currentPlayComponentViewHandler == null) {
            return ret;
        }
        final SurfaceView surfaceView = currentPlayComponentViewHandler.getPlaySurface();
        if (surfaceView == null) {
            return ret;
        }

        final Handler handler = currentPlayComponentViewHandler.getHandler();
        if (handler == null) {
            return ret;

        }

        final LocalEZVIZChannel channel = currentPlayComponentViewHandler.getLocalEZVIZChannel();
        if (channel == null) {
            return ret;

        }

        // 状态 2: 空闲
        if (currentPlayComponentViewHandler.getStatus() != 2) {
            // Any status other than 2 is stopped and reset to 2, so calling this again when not
            // idle stops instead of restarting.
            ReviewBusiness.getInstance().stopPlay(channel);
            currentPlayComponentViewHandler.setStatus(2);
        } else {
            // The loading UI is shown on the calling thread before the worker starts.
            currentPlayComponentViewHandler.startLoadingUI();

            // 另开一个线程进行播放处理
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // startPlay runs off the calling thread with the final surface, channel and
                    // Handler captured above.
                    boolean ret =
                            ReviewBusiness.getInstance().startPlay(surfaceView, channel, mContext,
                                    handler);
                    if (!ret) {
                        // 播放失败, 进行失败处理
                        int error = ErrorsManager.getInstance().getLastError();
                        String errorString = ErrorsManager.getInstance().getErrorString(error);

                        currentPlayComponentViewHandler.startRealPlayFail();
                        currentPlayComponentViewHandler.setRealPlayFailUI(errorString);
                    }
                }
            });

            thread.start();
        }

        ret = true;
        return ret;
    }

    /**
     * 停止播放。
     */
    public boolean requestPlayStop(ReviewPlayComponentViewHandler handler) {
        boolean ret = false;
        if (handler == null) {
            return ret;

        }
        LocalEZVIZChannel channel = handler.getLocalEZVIZChannel();
        if (channel == null) {
            return ret;
        }

        if (handler.isOnRecord()) {
            // false is passed as updateRecord, unlike the public stop which passes true.
            requestStopRecord(handler, /* updateRecord= */false);
        }
        ReviewBusiness.getInstance().stopPlay(channel);
        handler.setStatus(2);

        ret = true;
        return ret;
    }

    /**
     * 开启声音。
     */
    public void requestOpenVoice(ReviewPlayComponentViewHandler handler) {
        if (handler == null) {
            return;
        }
        LocalEZVIZChannel channel = handler.getLocalEZVIZChannel();
        if (channel == null) {
            return;
        }

        // Sound is opened only when the handler reports it off; unlike closing, no result goes
        // back to the view.
        if (!handler.getSoundStatus()) {
            ReviewBusiness.getInstance().openSound(channel);
        }
    }

    /**
     * 关闭声音。
     */
    public void requestCloseVoice(ReviewPlayComponentViewHandler handler) {
        if (handler == null) {
            return;
        }
        LocalEZVIZChannel channel = handler.getLocalEZVIZChannel();
        if (channel == null) {
            return;
        }

        boolean ret = ReviewBusiness.getInstance().closeSound(channel);
        // The close result is handed to the view so it can reflect success or failure.
        handler.closeVoiceTalkAction(ret);

    }

    /**
     * 抓拍。
     */
    public void requestCapturePicture(ReviewPlayComponentViewHandler handler) {
        if (handler == null) {
            return;
        }
        LocalEZVIZChannel channel = handler.getLocalEZVIZChannel();
        if (channel == null) {
            return;
        }

        // 状态 3: 播放中
        if ((handler.getHandler() == null) || (handler.getStatus() != 3)) {
            return;

        }
        // Checks run in order: Handler present and status 3, SD card usable, then at least
        // 10485760 bytes (10 × 1024 × 1024, 10 MiB) free; each failure returns, the last two with
        // a toast.
        if (!SDCardUtil.isSDCardUseable()) {
            CustomToast.showToast(mContext, R.string.kSDCardDisableUse);
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            CustomToast.showToast(mContext, R.string.kCaptureFailForMemory);
            return;
        }

        // The flash effect is shown before the capture call.
        handler.takePictureFlash();
        ReviewBusiness.getInstance().capturePicture(channel);
    }

    /**
     * 关闭录像。
     */
    public void requestCloseRecord(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        // Stops recording by channel alone, with no view update.
        ReviewBusiness.getInstance().stopRecord(channel);

    }

    /**
     * 停止录像。
     */
    public void requestStopRecord(ReviewPlayComponentViewHandler indexHandler,
            ReviewPlayComponentViewHandler otherHandler) {
        // If either handler is null, neither is stopped; otherwise each one that is recording is
        // stopped with updateRecord true.
        if ((indexHandler == null) || (otherHandler == null)) {
            return;
        }

        if (indexHandler.isOnRecord()) {
            requestStopRecord(indexHandler, /* updateRecord= */true);
        }
        if (otherHandler.isOnRecord()) {
            requestStopRecord(otherHandler, /* updateRecord= */true);
        }
    }

    /**
     * Shared by the public stop (updateRecord true) and requestPlayStop (false); the flag goes
     * straight to stopRecordUpdateUI.
     */
    private void requestStopRecord(ReviewPlayComponentViewHandler indexHandler,
            boolean updateRecord) {
        if (indexHandler == null) {
            return;
        }

        LocalEZVIZChannel channel = indexHandler.getLocalEZVIZChannel();
        if (channel == null) {
            return;
        }

        ReviewBusiness.getInstance().stopRecord(channel);
        indexHandler.stopRecordUpdateUI(updateRecord);
    }

    /**
     * 开启录像。
     */
    public void requestStartRecord(ReviewPlayComponentViewHandler indexHandler) {
        if (indexHandler == null) {
            return;
        }

        LocalEZVIZChannel channel = indexHandler.getLocalEZVIZChannel();
        if (channel == null) {
            return;
        }

        Handler handler = indexHandler.getHandler();
        if (handler == null) {
            return;
        }
        if (!SDCardUtil.isSDCardUseable()) {
            CustomToast.showToast(mContext, R.string.kSDCardDisableUse);
            return;

        }

        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            CustomToast.showToast(mContext, R.string.kRecordFailForMemory);
            return;
        }

        // The status check comes after the SD card checks, so a storage toast can appear even when
        // nothing is playing.
        if (indexHandler.getStatus() != 3) {
            return;
        }
        ReviewBusiness.getInstance().startRecord(channel, handler);
    }

    /**
     * 设置验证码。
     */
    public void requestSetVerifyCode(String verifyCode, ReviewPlayComponentViewHandler indexHandler) {
        if (indexHandler == null) {
            return;
        }

        LocalEZVIZChannel channel = indexHandler.getLocalEZVIZChannel();
        if (channel == null) {
            return;
        }

        // The code is stored on the channel object itself before play is requested; since
        // requestPlayStart toggles, it starts only when status is 2.
        channel.setVerifyCode(verifyCode);

        requestPlayStart(indexHandler);
    }
}
