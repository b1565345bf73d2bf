/*
 * Drives the UI of one playback view: the play and voice buttons, the loading overlay with its
 * loading text and error tip, the blinking record indicator and the snapshot flash. Playback
 * results arrive as messages on mHandler, which callers get from getHandler, and MyHandler turns
 * each one into a UI update here. Requests that need playback work, such as stopping, opening
 * voice, sending a verify code or stopping a recording, go out through the
 * ReviewPlayComponentViewHandlerListener set as mListener. findViews must run before the other UI
 * methods, because it creates mDelayHandler and the wait dialog and looks up every view, and
 * onDestroy clears all pending work.
 */
package com.hikvision.ivms4520ezviz.view.liveview.review;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.VerifyCodeInput;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.LoadingTextView;
import com.hikvision.ivms4520ezviz.view.component.ShotPicTranslateAnimation;
import com.hikvision.ivms4520ezviz.view.component.WaitDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放组件UI控制类
 */
public class ReviewPlayComponentViewHandler extends BaseViewHandler implements
        VerifyCodeInput.VerifyCodeInputListener {

    /** 开始播放按钮 */
    private ImageView mStartPlayIv;
    /** 开启声音按钮 */
    private ImageView mOpenVoiceIv;
    /** 播放组件的surfaceview */
    private SurfaceView mPlaySurface;
    /** 分割线 */
    private TextView mNormalTv;
    /** 闪图控件 */
    private ImageView mWindowFlashIv;
    /** 消息类型 */
    private final static int MSG_PLAY_VIEW_UPDATE_PROGRESS = 100;
    /**
     * Message codes handled by MyHandler; 100, 125, 126 and 127 all lead to the same loading text
     * refresh, so a sender may use any of them for that.
     */
    private final static int MSG_SAVE_IMAGE_UPDATE_PROGRESS = 125;
    private final static int MSG_ADJUST_VOLUME_UPDATE_PROGRESS = 126;
    private final static int MSG_EXIT_THREAD_UPDATE_PROGRESS = 127;
    private final static int MSG_PLAY_START_PLAY_SUCC = 102;
    private final static int MSG_PLAY_START_PLAY_FAIL = 103;
    private final static int MSG_START_RECORD_SUCC = 107;
    private final static int MSG_START_RECORD_FAIL = 108;
    private final static int MSG_RECORD_UPDATE_TIME = 200;

    /**
     * Runs only the delayed hide of the tip text; clearing mHandler in handlePlayFail does not
     * touch it, so a failure tip still hides itself after its delay.
     */
    private Handler mDelayHandler;
    /** 处理延迟任务的runnable */
    private Runnable mDelayHandlerRunnable;

    /** 声音是否开启的标志 */
    private boolean mSoundStatus = true;

    /** 真实设备通道 */
    private LocalEZVIZChannel mLocalEZVIZChannel;
    /**
     * The Timer runs its task on its own thread, and the task only posts MSG_RECORD_UPDATE_TIME,
     * so the icon blink itself runs on mHandler's thread.
     */
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;

    /** 当前控件的状态 */
    private int mStatus = 2;

    /**
     * Built when the object is built, so getHandler can hand it out before findViews; it uses the
     * looper of the thread that constructed this object.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Container for both the loading text and the error tip; hiding it hides both whatever their
     * own visibility.
     */
    private RelativeLayout mRealPlayLoadingRl;
    private TextView mRealPlayTipTv;
    private LoadingTextView mRealPlayPlayLoading;

    private WaitDialog mWaitDialog;

    private LinearLayout mRealPlayRecordLy;
    private ImageView mRealPlayRecordIv;

    /**
     * True from handleRecordSuccess until a stop or failure; MyHandler ignores record ticks while
     * it is false, so ticks still queued after a stop do nothing.
     */
    private boolean mIsOnRecord;

    /**
     * Holds only a weak reference, so queued messages do not keep this view handler alive; once it
     * is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ReviewPlayComponentViewHandler> weakReference;

        public MyHandler(ReviewPlayComponentViewHandler target) {
            this.weakReference = new WeakReference<ReviewPlayComponentViewHandler>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            final ReviewPlayComponentViewHandler handler = weakReference.get();
            if (handler == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PLAY_VIEW_UPDATE_PROGRESS:
                case MSG_SAVE_IMAGE_UPDATE_PROGRESS:
                case MSG_ADJUST_VOLUME_UPDATE_PROGRESS:
                case MSG_EXIT_THREAD_UPDATE_PROGRESS:
                    // 更新播放加载的UI显示
                    handler.updateLoadingProgress();
                    break;

                case MSG_PLAY_START_PLAY_SUCC:
                    // 处理开始播放成功的UI操作
                    handler.updateStartPlaySuccessUI();
                    break;

                // The sender puts the play error code in arg1.
                case MSG_PLAY_START_PLAY_FAIL:
                    // 开始播放失败的UI操作
                    handler.handlePlayFail(msg.arg1);
                    break;

                case MSG_START_RECORD_SUCC:
                    // 开始录像成功
                    handler.handleRecordSuccess();
                    break;

                case MSG_START_RECORD_FAIL:
                    // 开始录像失败
                    handler.handleRecordFail(msg.arg1);
                    break;

                case MSG_RECORD_UPDATE_TIME:
                    // 更新录像时间
                    if (handler.mIsOnRecord) {
                        handler.updateRecordUI();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public ReviewPlayComponentViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void findViews() {
        // Creates mDelayHandler and the wait dialog first; setShowPlayTipUI and showWaitDialog
        // rely on them, so neither may run before findViews.
        initData();

        mStartPlayIv = (ImageView) mRootView.findViewById(R.id.start_play_iv);
        mOpenVoiceIv = (ImageView) mRootView.findViewById(R.id.open_voice_iv);
        mPlaySurface = (SurfaceView) mRootView.findViewById(R.id.play_sv);
        mNormalTv = (TextView) mRootView.findViewById(R.id.normal_tv);
        mWindowFlashIv = (ImageView) mRootView.findViewById(R.id.window_flash_imageview);

        initLoadingUI();
        initRecordUI();
    }

    private void initRecordUI() {
        mRealPlayRecordLy = (LinearLayout) mRootView.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordIv = (ImageView) mRootView.findViewById(R.id.realplay_record_iv);
    }

    private void initLoadingUI() {
        mRealPlayLoadingRl = (RelativeLayout) mRootView.findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) mRootView.findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayLoading = (LoadingTextView) mRootView.findViewById(R.id.realplay_loading);
    }

    private void initData() {
        mDelayHandler = new Handler();

        mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
    }

    public void startLoadingUI() {
        // 设置surfaceview异常UI界面
        mPlaySurface.setVisibility(View.INVISIBLE);
        mPlaySurface.setVisibility(View.VISIBLE);

        // Shows the overlay with the loading text and hides any error tip left from an earlier
        // failure.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);

        updateLoadingProgress();
    }

    /**
     * 更新播放加载进度UI显示
     */
    private void updateLoadingProgress() {
        mRealPlayPlayLoading.setText(R.string.kVideoLoading);
    }

    /**
     * 录像失败需要进行的UI处理
     * 
     * @param errorCode
     *            错误码
     */
    private void handleRecordFail(int errorCode) {
        // Clears the record state and indicator before the toast, which shows the error code
        // alongside the fail message.
        mIsOnRecord = false;
        mRealPlayRecordLy.setVisibility(View.GONE);
        CustomToast.showToast(mContext, R.string.kRecordFail, errorCode);

        if (mIsOnRecord) {
            if (mListener != null) {
                ((ReviewPlayComponentViewHandlerListener) mListener)
                        .requestStopRealPlayRecord(mLocalEZVIZChannel);
            }
        }
    }

    /**
     * 录像成功的UI显示
     */
    private void updateRecordUI() {
        // Each tick flips the icon, so with a 1000 ms period it is visible for one second and
        // hidden the next.
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 录像成功需要进行的UI处理
     */
    private void handleRecordSuccess() {
        // The flag is set before the timer starts because the first tick fires at once and
        // MyHandler drops ticks while the flag is false.
        mIsOnRecord = true;
        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        startUpdateTimer();

        if (mListener != null) {
            ((ReviewPlayComponentViewHandlerListener) mListener).handleRecordSuccess();
        }
    }

    private void startUpdateTimer() {
        // Stopping first means a repeated success message replaces the timer instead of leaving a
        // second one posting ticks.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // No tick is posted while no channel has been set through setChannel.
                if (mLocalEZVIZChannel == null || mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(MSG_RECORD_UPDATE_TIME);
            }
        };
        // First run after 0 ms, then every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Removing queued ticks stops an already posted tick from flipping the icon after the
        // stop.
        mHandler.removeMessages(MSG_RECORD_UPDATE_TIME);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * 处理播放失败的情况
     * 
     * @param errorCode
     *            播放失败的错误码
     */
    private void handlePlayFail(int errorCode) {
        // 更改状态
        mStatus = 2;

        if (mListener != null) {
            ((ReviewPlayComponentViewHandlerListener) mListener).requestPlayStop();
        }
        startRealPlayFail();
        // Reshows the overlay that startRealPlayFail just hid, now with the tip instead of the
        // loading text; if the tip was already visible this call hides it.
        setShowPlayTipUI();
        updateRealPlayFailUI(errorCode);
        if (mHandler != null) {
            // Drops everything already queued on mHandler, so a result posted before the failure,
            // such as a queued success, cannot change the UI back afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateRealPlayFailUI(int errorCode) {
        // Stays empty for the verify-code cases, so the tip keeps its earlier text while the
        // dialog asks for a code; an empty string from ErrorsManager also leaves the text
        // unchanged.
        String errorMsg = "";
        switch (errorCode) {
        case 400034:
            errorMsg = mContext.getResources().getString(R.string.kPlayFailConnectDevice);
            break;

        case 400035:
        case 400036:
            // With this as listener, an entered code goes to requestSetVerifyCode through
            // onInputVerifyCode, and cancelling writes the verify error into the tip.
            VerifyCodeInput.VerifyCodeInputDialog(mContext, 0, this);
            break;

        case LastErrorCode.ERROR_TRANSF_DEVICE_OFFLINE:
            errorMsg = mContext.getResources().getString(R.string.kCameralOffline);
            break;

        case LastErrorCode.ERROR_TRANSF_ACCESSTOKEN_ERROR:
            errorMsg = ErrorsManager.getInstance().getErrorString(errorCode);
            break;

        case 380045:
            errorMsg = mContext.getResources().getString(R.string.kPlayOverLink);
            break;

        default:
            errorMsg = ErrorsManager.getInstance().getErrorString(errorCode);
            break;
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            mRealPlayTipTv.setText(errorMsg);
        }
    }

    /**
     * 开始播放成功的ui显示
     */
    private void updateStartPlaySuccessUI() {
        // Status 3 is set only here; handlePlayFail and stopRealPlaySucc set 2, and setStatus lets
        // callers store any value.
        mStatus = 3;
        mStartPlayIv.setBackgroundResource(R.drawable.review_play_stop_selector);

        setLoadingSuccess();
        
        // Voice is requested only once playback has started.
        if (mListener != null) {
            ((ReviewPlayComponentViewHandlerListener) mListener).requestOpenVoice();
        }
    }

    private void setLoadingSuccess() {
        // Hides the whole overlay and shows the caption text set by setShowText.
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mNormalTv.setVisibility(View.VISIBLE);
    }

    /**
     * 获取播放的channel
     * 
     * @return
     */
    public LocalEZVIZChannel getLocalEZVIZChannel() {
        return mLocalEZVIZChannel;
    }

    /**
     * 获取用于播放的SurfaceView
     * 
     * @return
     */
    public SurfaceView getPlaySurface() {
        return mPlaySurface;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 设置当前播放组件的状态
     * 
     * @param status
     *            状态码
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 获取播放组件的状态
     * 
     * @return
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * The channel gates the record ticks and is the one passed to requestStopRealPlayRecord.
     */
    public void setChannel(LocalEZVIZChannel detail) {
        mLocalEZVIZChannel = detail;
    }

    /**
     * 播放失败ui显示
     */
    public void startRealPlayFail() {
        // Puts the play drawable back on the start button and hides the loading overlay.
        mStartPlayIv.setBackgroundResource(R.drawable.review_play_play_selector);
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);

        // 设置surfaceview异常UI界面
        mPlaySurface.setVisibility(View.INVISIBLE);
        mPlaySurface.setVisibility(View.VISIBLE);
    }

    /**
     * 停止播放后的UI处理
     */
    public void stopRealPlaySucc() {
        // Clears the record flag but leaves the timer running; its later ticks are ignored by
        // MyHandler because the flag is false.
        mStatus = 2;

        mStartPlayIv.setBackgroundResource(R.drawable.review_play_play_selector);

        // 设置surfaceview异常UI界面
        mPlaySurface.setVisibility(View.INVISIBLE);
        mPlaySurface.setVisibility(View.VISIBLE);
        
        // 设置非录像状态
        mIsOnRecord = false;
    }

    /**
     * 获取声音是否打开的状态
     * 
     * @return
     */
    public boolean getSoundStatus() {
        return mSoundStatus;
    }

    /**
     * 通知设备关闭实时预览声音
     * 
     * @param isCloseVoice
     *            是否要关闭
     */
    public void closeVoiceTalkAction(boolean isCloseVoice) {
        // Only the close case is handled; passing false leaves the sound flag and the icon as they
        // were.
        if (isCloseVoice) {
            mSoundStatus = false;
            mOpenVoiceIv.setBackgroundResource(R.drawable.review_voice_close_selector);
        }
    }

    public void showWaitDialog() {
        mWaitDialog.show();
    }

    public void onResume() {
        // 该方法处理主页面在onresume状态时，播放UI界面的显示
        startLoadingUI();
    }

    public boolean isOnRecord() {
        return mIsOnRecord;
    }

    public void stopRecordUpdateUI(boolean isToast) {
        // 更新录像的UI界面
        stopUpdateTimer();
        mIsOnRecord = false;
        mRealPlayRecordLy.setVisibility(View.GONE);

        mIsOnRecord = false;
        if (isToast) {
            CustomToast.showToast(mContext, R.string.kSavedToVolume);
        }

        if (mListener != null) {
            ((ReviewPlayComponentViewHandlerListener) mListener).stopRecordUpdateUI();
        }
    }

    public void takePictureFlash() {
        mWindowFlashIv.setVisibility(View.VISIBLE);
        // The flash image is animated with reference to the loading overlay over 300 ms.
        ShotPicTranslateAnimation animation = new ShotPicTranslateAnimation(mWindowFlashIv,
                mRealPlayLoadingRl);
        animation.setDuration(300);
        mWindowFlashIv.startAnimation(animation);
    }

    public void setShowText(String detailText) {
        mNormalTv.setText(detailText);
    }

    public void setShowPlayTipUI() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.GONE);

        // Toggles the tip: hidden becomes visible with a timed hide, visible becomes hidden. For
        // example, two failures in a row show the tip and then hide it.
        if (mRealPlayTipTv.getVisibility() == View.GONE) {
            mRealPlayTipTv.setVisibility(View.VISIBLE);

            // The runnable is built once and reused; on reuse its pending post is removed so the
            // hide delay restarts from the full time.
            if (mDelayHandlerRunnable == null) {
                mDelayHandlerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mRealPlayTipTv.setVisibility(View.GONE);
                    }
                };
            } else {
                mDelayHandler.removeCallbacks(mDelayHandlerRunnable);
            }

            // 10 * 1000 = 10000 ms, so the tip hides itself ten seconds after being shown.
            mDelayHandler.postDelayed(mDelayHandlerRunnable, 10 * 1000);
        } else {
            mRealPlayTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * The text is set before the toggle, so a hidden tip appears with the new message; a visible
     * tip is hidden instead.
     */
    public void setRealPlayFailUI(String errorStr) {
        mRealPlayTipTv.setText(errorStr);
        setShowPlayTipUI();
    }

    public void onDestroy() {
        // Clears both handlers and the record timer so no queued work reaches the views after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }

        stopUpdateTimer();
    }

    @Override
    public void onInputVerifyCode(String verifyCode) {
        if (mListener != null) {
            ((ReviewPlayComponentViewHandlerListener) mListener).requestSetVerifyCode(verifyCode);
        }
    }

    @Override
    public void cancelInputVerifyCode() {
        // Only the tip text changes; its visibility stays as it was.
        String errorMsg = mContext.getResources().getString(R.string.kDeviceVerifyError);
        mRealPlayTipTv.setText(errorMsg);
    }
}
