/*
 * Drives the overlay UI of one live-video tile: the stream's SurfaceView, a loading and tip panel,
 * a recording indicator, a PTZ direction arrow and a snapshot flash. Playback results arrive as
 * Messages on the inner MyHandler, which dispatches on what to private handle methods; these
 * update views and call back into the PlayComponentViewHandlerListener held in mListener. mStatus
 * is set to 1 by requestRealPlayLoadingUI, 3 by handlePlaySuccess, and 2 by handlePlayFail and
 * closeLivePlayUpdateUI. The recording blink uses a Timer that posts message 200 back to the
 * handler each second, while the PTZ arrow blinks through self-rescheduled MSG_HIDE_PTZ_DIRECTION
 * messages. Context is held weakly, and paths that need it do nothing once it is gone.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.LiveViewConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.base.util.VerifyCodeInput;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.liveview.StubPlayer;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.LoadingTextView;
import com.hikvision.ivms4520ezviz.view.component.ShotPicTranslateAnimation;
import com.hikvision.ivms4520ezviz.view.component.WaitDialog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LocalInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName: PlayComponentViewHandler
 * @Description: 视频播放组件
 */
public class PlayComponentViewHandler extends BaseViewHandler implements VerifyCodeInput.VerifyCodeInputListener {
    private static final String TAG = "PlayComponentViewHandler";
    /**
     * Matched as a no-op in handleMessage; handlePlayFail removes any pending message with this
     * code.
     */
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    /**
     * 预览状态:1--loading 2--停止/失败 3--loading成功
     **/
    private int mStatus = 2;

    /**
     * Receives the channel id from the background thread started by setChannel and is handed out
     * through getStub.
     */
    private StubPlayer mStub = new StubPlayer();

    private boolean mSelectStatus;

    private SurfaceView mSurfaceView;

    /**
     * Cleared by closeLivePlayUpdateUI; otherwise only changed through setSoundOpen.
     */
    private boolean mSoundOpen;
    private LinearLayout mRealPlayRecordLy;
    private ImageView mRealPlayRecordIv;
    /**
     * 录像状态
     **/
    private boolean mRecordStatus;
    private TextView mRealPlayTipTv;
    /**
     * 定时器
     **/
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;
    /**
     * 0--上 1--下 2--左 3--右
     **/
    private ImageView mRealPlayPtzDirectionIv;

    private WaitDialog mWaitDialog = null;

    private LocalInfo mLocalInfo = null;

    /**
     * Times of the two most recent ACTION_DOWN events on the surface, compared to detect a double
     * tap.
     */
    private long mLastTime, mCurTime;

    /**
     * Passed to the listener when playback or recording must stop, and read by setLoadingSuccess
     * for the device serial.
     */
    private LocalEZVIZChannel mLocalEZVIZChannel;


    private RelativeLayout mRealPlayLoadingRl;
    private LoadingTextView mRealPlayPlayLoading;
    /**
     * Weak, so this handler does not keep a finished screen alive; every path that builds strings,
     * toasts or dialogs checks it first.
     */
    private WeakReference<Context> mWeakReferenceContext;
    private boolean mSoundStatusChange;
    private ImageView mWindowFlashIv;

    /**
     * 延时 Handler
     */
    private Handler mDelayHandler;
    /**
     * 延时任务相关
     */
    private Runnable mDelayHandlerRunnable;

    /**
     * Created during field initialisation, so it uses the Looper of the thread that constructs
     * this object, and all handle methods run on that thread; getHandler exposes it so playback
     * code can post results here.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so messages still queued do not keep the view
     * handler reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PlayComponentViewHandler> mPlayComponentViewHandler;

        public MyHandler(PlayComponentViewHandler handler) {
            this.mPlayComponentViewHandler = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj is read as an ErrorInfo for every message and is only logged; timer and PTZ
            // messages carry no obj, so null is skipped.
            ErrorInfo errorInfo = (ErrorInfo) msg.obj;
            if (null != errorInfo) {
                CustomLog.d("liveViewPlayComp ErrorInfo: ", errorInfo.toString());
            }

            // Once the view handler has been collected, the message is dropped.
            PlayComponentViewHandler handler = mPlayComponentViewHandler.get();
            if (handler == null) {
                return;
            }

            // Codes 100, 125, 126 and 127 only reset the loading text, 111 and 112 take the
            // password path, and any code without a case of its own is treated as a playback
            // failure with arg1 as the error code.
            switch (msg.what) {
                case 102:
                    handler.handlePlaySuccess();
                    break;
                case 103:
                    handler.handlePlayFail(msg.arg1);
                    CustomLog.d("mNewRealPlayHandler", "预览播放失败：" + msg.arg1);
                    break;
                case 100:
                case 125:
                case 126:
                case 127:
                    handler.mRealPlayPlayLoading.setText(R.string.kVideoLoading);
                    break;
                case LiveViewConstant.MSG_SET_VEDIOMODE_SUCCESS:
                    handler.handleSetVideoModeSuccess();
                    break;
                case LiveViewConstant.MSG_SET_VEDIOMODE_FAIL:
                    handler.handleSetVideoModeFail(msg.arg1);
                    break;
                case LiveViewConstant.MSG_START_RECORD_SUCCESS:
                    handler.handleRecordSuccess();
                    break;
                case LiveViewConstant.MSG_START_RECORD_FAIL:
                    handler.handleRecordFail(msg.arg1);
                    break;
                case 111:
                case 112:
                    handler.handlePasswordError();
                    break;
                case 124:
                    handler.handlePtzControlFail(msg);
                    break;
                case 200: // 录像计时刷新
                    // A tick can still be queued after recording ends, so the flag decides whether
                    // it blinks the indicator.
                    if (handler.mRecordStatus) {
                        handler.updateRecordTime();
                    }
                    break;
                case LiveViewConstant.MSG_HIDE_PTZ_DIRECTION: // 云台方向图标闪烁/隐藏
                    handler.handleHidePtzDirection(msg);
                    break;
                case MSG_HIDE_PAGE_ANIM:
                    break;
                default:
                    handler.handlePlayFail(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Order matters: the weak context must exist before initData reads it, and initLayout must
     * find the views before any message can reach the handle methods.
     */
    public PlayComponentViewHandler(View rootView) {
        super(rootView);
        mWeakReferenceContext = new WeakReference<>(mContext);
        initLayout();
        initData();
    }

    @Override
    public void onInputVerifyCode(String verifyCode) {
        CustomLog.d(TAG, "verifyCode received");
        if(mListener !=null){
            ((PlayComponentViewHandlerListener) mListener).requestSetVerifyCode(verifyCode);
        }
    }

    @Override
    public void cancelInputVerifyCode() {
        Context context = mWeakReferenceContext.get();
        if(context !=null){
            String errMsg = context.getResources().getString(R.string.kDeviceVerifyError);
            setRealPlayFailUI(errMsg);
        }
    }

    /**
     * Creates a non-cancelable WaitDialog, stores the screen size in the LocalInfo singleton and
     * sets the navigation bar height to ceil(density × 25), e.g. density 2.75 gives 68.75, rounded
     * up to 69. mDelayHandler is created only here, so it stays null if the context is already
     * gone.
     */
    private void initData() {
        Context context = mWeakReferenceContext.get();
        if (context != null) {
            mWaitDialog = new WaitDialog(context,
                    android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);

            mLocalInfo = LocalInfo.getInstance();
            DisplayMetrics metric = new DisplayMetrics();
            ((WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）
            mLocalInfo.setScreenWidthHeight(width, height);
            mLocalInfo.setNavigationBarHeight((int) Math.ceil(
                    context.getResources().getDisplayMetrics().density * 25));
            mDelayHandler = new Handler();
        }
    }

    @Override
    public void findViews() {

    }

    private void initLayout() {
        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.play_component_sv);
        // Each ACTION_DOWN moves the previous time into mLastTime; downs at 1000 ms and 1250 ms
        // differ by 250 < 300, so a double click is requested, and a third down at 1400 ms fires
        // again. The first touch compares against 0 and never fires. Returning false leaves the
        // event unconsumed.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();

                        if (mCurTime - mLastTime < 300) {
                            if (mListener != null) {
                                ((PlayComponentViewHandlerListener) mListener).requestOnDoubleClickAction();
                            }
                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        initLoadingUI();
        mRealPlayRecordLy = (LinearLayout) mRootView.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordIv = (ImageView) mRootView.findViewById(R.id.realplay_record_iv);

        mRealPlayPtzDirectionIv = (ImageView) mRootView.findViewById(R.id.realplay_ptz_direction_iv);
        mWindowFlashIv = (ImageView) mRootView.findViewById(R.id.window_flash_imageview);
    }

    private void initLoadingUI(){
        mRealPlayLoadingRl = (RelativeLayout) mRootView.findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) mRootView.findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayLoading = (LoadingTextView) mRootView.findViewById(R.id.realplay_loading);
    }

    @Override
    public void setListeners() {

    }

    public void setSelectStatus(boolean selectStatus) {
        this.mSelectStatus = selectStatus;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }


    public void setPlayStatus(int status) {
        this.mStatus = status;
    }

    public int getPlayStatus() {
        return this.mStatus;
    }

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.mSoundOpen = soundOpen;
    }

    /**
     * A null channel is stored but starts no thread, so the stub keeps its previous camera id.
     */
    public void setChannel(LocalEZVIZChannel channel) {
        mLocalEZVIZChannel = channel;
        if (mLocalEZVIZChannel != null) {
            new Thread(new MyRunnable(PlayComponentViewHandler.this)).start();
        }
    }

    /**
     * Reads mLocalEZVIZChannel when it runs rather than when it is built, so it sees whichever
     * channel is set at that moment.
     */
    private static class MyRunnable implements Runnable {
        private WeakReference<PlayComponentViewHandler> weakReference;

        MyRunnable(PlayComponentViewHandler handler) {
            weakReference = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            PlayComponentViewHandler handler = weakReference.get();
            LocalEZVIZChannel channel = handler != null ? handler.mLocalEZVIZChannel : null;
            if (channel != null)
                handler.mStub.setCameraId(channel.getChannelId());
        }
    }

    public LocalEZVIZChannel getChannel() {
        return mLocalEZVIZChannel;
    }

    /**
     * get handler
     *
     * @return handler
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs the arrow blink: arg1 1 hides the arrow, 2 shows it, and anything above 2 hides it and
     * ends the chain. setPtzDirectionIv posts arg1 1 after 500 ms, so the arrow is hidden at 500
     * ms, shown at 1000 ms and hidden for good at 1500 ms.
     */
    private void handleHidePtzDirection(Message msg) {
        if (null != mHandler) {
            // Dropping queued steps first keeps only one blink chain alive when a new direction
            // arrives mid-blink.
            mHandler.removeMessages(LiveViewConstant.MSG_HIDE_PTZ_DIRECTION);
            if (msg.arg1 > 2) {
                mRealPlayPtzDirectionIv.setVisibility(View.GONE);
                return;
            }
            int visibility = msg.arg1 == 1 ? View.GONE : View.VISIBLE;
            mRealPlayPtzDirectionIv.setVisibility(visibility);
            Message msgHide = new Message();
            msgHide.what = LiveViewConstant.MSG_HIDE_PTZ_DIRECTION;
            msgHide.arg1 = msg.arg1 + 1;
            mHandler.sendMessageDelayed(msgHide, 500);
        }
    }

    /**
     * Maps the PTZ error in arg1 to a toast. Some codes are silent, the four edge-limit codes show
     * the limit image through setPtzDirectionIv with direction -1, and unknown codes get the
     * generic PTZ failure toast.
     */
    private void handlePtzControlFail(Message msg) {
        Context context = mWeakReferenceContext.get();
        if (context != null) {
            switch (msg.arg1) {
                case 380500:
                    CustomToast.showToast(context, R.string.kCameraLensTooBusy, msg.arg1);
                    break;
                case 380501:
                case 380509:
                case 380510:
                case 380511:
                case 380513:
                    break;
                case 380502:
                    CustomToast.showToast(context,
                            R.string.kPtzControlTimeoutCruiseTrackFailed, msg.arg1);
                    break;
                case 380503:
                    CustomToast.showToast(context,
                            R.string.kPtzPresetInvalidPositionFailed, msg.arg1);
                    break;
                case 380504:
                    CustomToast.showToast(context,
                            R.string.kPtzPresetCurrentPositionFailed, msg.arg1);
                    break;
                case 380505:
                    CustomToast.showToast(context,
                            R.string.kPtzPresetSoundLocalizationFailed, msg.arg1);
                    break;
                case 380506:
                    CustomToast.showToast(context, R.string.kPtzIsPresetting, msg.arg1);
                    break;
                case 380507:
                case 380508:
                case 380512:
                    CustomToast.showToast(context,
                            R.string.kPtzOperationTooFrequently, msg.arg1);
                    break;
                case 380514:
                    CustomToast.showToast(context, R.string.kPtzMirroringFailed, msg.arg1);
                    break;
                case 380515://PTZ已经移到顶部
                case 380516://PTZ已经移到底部
                case 380517://PTZ已经移到左边
                case 380518://PTZ已经移到右边
                    setPtzDirectionIv(-1, msg.arg1);
                    break;
                default:
                    CustomToast.showToast(context, R.string.kPtzOperationFailed, msg.arg1);
                    break;
            }
        }
    }

    /**
     * Shows the failure toast, then asks the listener to stop recording only if this tile still
     * counts as recording.
     */
    private void handleRecordFail(int err) {
        Context context = mWeakReferenceContext.get();
        if (context != null) {
            CustomToast.showToast(context, R.string.kRecordFail, err);
            if (mRecordStatus) {
                ((PlayComponentViewHandlerListener) mListener).requestStopRealPlayRecord();
            }
        }
    }

    /**
     * Called once per timer tick, so the dot is visible for one second and hidden for the next;
     * INVISIBLE keeps its layout space so the row does not shift.
     */
    private void updateRecordTime() {
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is set before the timer starts because each tick of message 200 checks
     * mRecordStatus before blinking.
     */
    private void handleRecordSuccess() {
        mRecordStatus = true;
        if (mListener != null) {
            ((PlayComponentViewHandlerListener) mListener).requestUpdateRecordSuccessUI();
        }
        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        startUpdateTimer();
    }

    /**
     * Dismisses the dialog opened by showWaitDialog and passes the error code to the listener.
     */
    private void handleSetVideoModeFail(int err) {
        mWaitDialog.dismiss();
        if (mListener != null) {
            ((PlayComponentViewHandlerListener) mListener).requestUpdateVideoModeFailUI(err);
        }
    }

    private void handleSetVideoModeSuccess() {
        mWaitDialog.dismiss();
        if (mListener != null) {
            ((PlayComponentViewHandlerListener) mListener).requestUpdateVideoModeSuccessUI();
        }
    }

    /**
     * Only resets the loading panel; mStatus and recording are left as they are.
     */
    private void handlePasswordError() {
        setStopLoading();
    }

    /**
     * Stops recording through the listener before stopping playback, then sets status 2, stops the
     * blink timer, hides the record indicator and finally shows the text chosen for errorCode.
     */
    private void handlePlayFail(int errorCode) {
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        if (mListener != null) {
            if (mRecordStatus) {
                ((PlayComponentViewHandlerListener) mListener).requestStopRecord(
                        mLocalEZVIZChannel);
            }
            ((PlayComponentViewHandlerListener) mListener).requestStopRealPlay(
                    mLocalEZVIZChannel);
        }
        mStatus = 2;
        stopUpdateTimer();

        updateStopRecordUI();
        setStopLoading();
        updateRealPlayFailUI(errorCode);
    }

    /**
     * 400035 and 400036 open the verify-code dialog and leave the text empty, so the plain stop UI
     * appears instead of a tip. The access-token error uses getErrorString, and any other code
     * without a case of its own uses getErrorTip with the generic play-fail text.
     */
    private void updateRealPlayFailUI(int errorCode) {
        Context context = mWeakReferenceContext.get();
        if(context !=null) {
            String strError;
            switch (errorCode) {
                case 380045:
                    strError = context.getResources().getString(R.string.kPlayOverLink);
                    break;
                case 400034:
                    strError = context.getResources().getString(R.string.kPlayFailConnectDevice);
                    break;
                case 400035:
                case 400036:
                    strError = "";
                    VerifyCodeInput.VerifyCodeInputDialog(context, 0, this);
                    break;
                case LastErrorCode.ERROR_TRANSF_DEVICE_OFFLINE:
                    strError = context.getResources().getString(R.string.kCameralOffline);
                    break;
                case LastErrorCode.ERROR_TRANSF_ACCESSTOKEN_ERROR:
                    strError = ErrorsManager.getInstance().getErrorString(errorCode);
                    break;
                default:
                    strError = ErrorsManager.getInstance().getErrorTip(
                            context, R.string.kPlayFail, errorCode);
                    break;
            }

            if (!TextUtils.isEmpty(strError)) {
                setRealPlayFailUI(strError);
            } else {
                setRealPlayStopUI();
            }
        }
    }

    /**
     * Leaves the panel over the video but shows neither the tip nor the loading text.
     */
    private void setRealPlayStopUI(){
        stopUpdateTimer();
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
    }

    /**
     * Sets the text before the toggle so that, once shown, the tip carries the new message.
     */
    public void setRealPlayFailUI(final String errMsg) {
        stopUpdateTimer();
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(errMsg);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        setShowPlayTipUI();
    }

    /**
     * Toggles the tip: if it is hidden, it is shown and hidden again after 3 s, and any earlier
     * pending hide is cancelled first; if it is visible, it is hidden at once. Two calls in a row
     * therefore end with the tip hidden.
     */
    public void setShowPlayTipUI(){
        if (mRealPlayTipTv.getVisibility() == View.GONE) {
            mRealPlayTipTv.setVisibility(View.VISIBLE);
            // The runnable is built once and reused so removeCallbacks can find the hide posted by
            // an earlier call.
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
            mDelayHandler.postDelayed(mDelayHandlerRunnable, 3000L);
        } else {
            mRealPlayTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the tile as playing before telling the listener, so getPlayStatus already returns 3 in
     * that callback.
     */
    private void handlePlaySuccess() {
        mStatus = 3;
        setLoadingSuccess();
        if (mListener != null) {
            ((PlayComponentViewHandlerListener) mListener).requestUpdateStartPlaySuccessUI();
        }
    }

    /**
     * Stopping first leaves only one Timer. The first tick fires at once and then every 1000 ms;
     * ticks are posted as message 200 so the view changes run on mHandler's thread, not the Timer
     * thread.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mLocalEZVIZChannel != null) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(200);
                    }
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Also removes ticks already queued, so no blink happens after the timer is stopped.
     */
    private void stopUpdateTimer() {
        mHandler.removeMessages(200);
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
     * Shows the surface and the loading text with the tip hidden, then sets status 1.
     */
    public void requestRealPlayLoadingUI() {
        mSurfaceView.setVisibility(View.VISIBLE);
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        updateLoadingProgress();
        mStatus = 1;
    }

    private void updateLoadingProgress() {
        mRealPlayPlayLoading.setText(R.string.kVideoLoading);
    }

    /**
     * Hides the whole overlay. Any non-blank validate code EZOpenSDK holds for the channel's
     * device serial is saved through PreferenceUtils; the channel must be set at this point.
     */
    private void setLoadingSuccess() {
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        String validateCode = EZOpenSDK.getInstance().getValidateCode(
                mLocalEZVIZChannel.getDeviceSerial());
        if (StringUtils.isNotBlank(validateCode)) {
            PreferenceUtils.getInstance().saveValidatePwd(mLocalEZVIZChannel.getDeviceSerial(),
                    validateCode);
        }
    }

    /**
     * Clears every queued message, including timer ticks and PTZ blink steps, and leaves the tile
     * in the stopped overlay without changing mStatus.
     */
    public void requestUpdateActivityOnStop() {
        mHandler.removeCallbacksAndMessages(null);
        setStopLoading();
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.postInvalidate();
    }

    private void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
    }

    /**
     * Full reset on close: sound off, stopped overlay, status 2, timer stopped, and all pending
     * messages and tip hides on both handlers cleared.
     */
    public void closeLivePlayUpdateUI() {
        mSurfaceView.setVisibility(View.VISIBLE);
        mSoundOpen = false;
        setStopLoading();
        mStatus = 2;
        stopUpdateTimer();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mDelayHandler !=null){
            mDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    public StubPlayer getStub() {
        return mStub;
    }

    /**
     * Does nothing once the context is gone; the dialog is dismissed by the video-mode result
     * handlers.
     */
    public void showWaitDialog() {
        Context context = mWeakReferenceContext.get();
        if (context != null) {
            mWaitDialog.show();
        }
    }

    /**
     * Clears the flag, so a timer tick still queued will no longer blink.
     */
    public void updateStopRecordUI() {
        mRealPlayRecordLy.setVisibility(View.GONE);
        mRecordStatus = false;
    }

    public void setRecordStatus(boolean recordStatus){
        mRecordStatus = recordStatus;
    }

    public boolean isRecordStatus() {
        return mRecordStatus;
    }

    /**
     * Three cases: a direction with err 0 puts the twinkle arrow on that edge (0 up, 1 down, 2
     * left, 3 right); a non-zero err shows a limit image stretched to the surface's width or
     * height; otherwise the arrow is hidden and its blink cancelled. A direction outside 0 to 3
     * keeps the previous image and layout but is still shown. Both visible cases restart the blink
     * at step 1 after 500 ms.
     */
    public void setPtzDirectionIv(int direction, int err) {
        RelativeLayout.LayoutParams rlplParams;
        if (direction != -1 && err == 0) {
            rlplParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (direction) {
                case 0:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.up_twinkle);
                    rlplParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                case 1:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.down_twinkle);
                    rlplParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Down aligns to the surface view's bottom edge, not the parent's, unlike the
                    // other three directions.
                    rlplParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                            R.id.play_component_sv);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                case 2:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.left_twinkle);
                    rlplParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                case 3:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.right_twinkle);
                    rlplParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            mHandler.removeMessages(LiveViewConstant.MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = LiveViewConstant.MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        } else if(err != 0) {
            // Assumes the surface view's layout params are RelativeLayout params; their width or
            // height sizes the limit image.
            RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            switch (err) {
                case 380515://PTZ已经移到顶部
                    rlplParams = new RelativeLayout.LayoutParams(
                            surfaceViewParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.ptz_top_limit);
                    rlplParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                case 380516://PTZ已经移到底部
                    rlplParams = new RelativeLayout.LayoutParams(
                            surfaceViewParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.ptz_bottom_limit);
                    rlplParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                            R.id.play_component_sv);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                case 380517://PTZ已经移到左边
                    rlplParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, surfaceViewParams.height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.ptz_left_limit);
                    rlplParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                case 380518://PTZ已经移到右边
                    rlplParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, surfaceViewParams.height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.mipmap.ptz_right_limit);
                    rlplParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlplParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(rlplParams);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            mHandler.removeMessages(LiveViewConstant.MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = LiveViewConstant.MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        } else {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
            mHandler.removeMessages(LiveViewConstant.MSG_HIDE_PTZ_DIRECTION);
        }
    }

    /**
     * Shows the flash image and plays a 300 ms ShotPicTranslateAnimation that is given both the
     * flash image and the loading panel.
     */
    public void takePictureFlash() {
        mWindowFlashIv.setVisibility(View.VISIBLE);
        ShotPicTranslateAnimation animation =
                new ShotPicTranslateAnimation(mWindowFlashIv, mRealPlayLoadingRl);
        animation.setDuration(300);
        mWindowFlashIv.startAnimation(animation);
    }

    public boolean isSoundStatusChange() {
        return mSoundStatusChange;
    }

    public void setSoundStatusChange(boolean soundStatusChange) {
        this.mSoundStatusChange = soundStatusChange;
    }
}
