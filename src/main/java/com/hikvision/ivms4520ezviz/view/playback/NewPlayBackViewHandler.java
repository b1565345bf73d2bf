/*
 * Drives the playback screen's views. It binds widgets, sends clicks and time-bar gestures to the
 * listener cast to NewPlayBackViewHandlerListener, and shows playback, loading, error, sound and
 * recording state in the views. The shared mMiddleLineDate holds the current playback position.
 * Time-bar drags, search results, resume and a once-per-second timer all write it, and each seek
 * first copies it into the channel's playback start time before asking the listener to start or
 * seek. The channel is set only by searchPlayBackLocalListSucc, so play, drag and resume do
 * nothing until a search has succeeded. findViews must run before setListeners, because
 * setListeners uses the views that findViews assigns.
 */
package com.hikvision.ivms4520ezviz.view.playback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.ScreenOrientationHelper;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.playback.FileInfo;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.LoadingTextView;
import com.hikvision.ivms4520ezviz.view.component.ShotPicTranslateAnimation;
import com.hikvision.ivms4520ezviz.view.component.TimeBar;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NewPlayBackViewHandler extends BaseViewHandler implements View.OnClickListener{

    private View mTitleBar;
    private ImageButton mBaseLeftButton;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    private RelativeLayout mSelectTime;
    private SurfaceView mSurfaceView;
    private ImageView mPlayBackIb;
    private TimeBar mTimeBar;
    private ImageView mRealPlayPlayIv;
    private RelativeLayout mRealPlayPlayRl;
    private TextView mSelectedDate;
    private LoadingTextView mRealPlayPlayLoading;
    private RelativeLayout mRealPlayLoadingRl;
    private TextView mRealPlayTipTv;
    private ImageView mCheckTextButton;
    /**
     * Built in findViews and set to null by onDestroy; onStart and onStop check for null before
     * using it.
     */
    private ScreenOrientationHelper mScreenOrientationHelper;
    private ImageView mSoundIb;
    private ImageView mWindowFlashIv;
    private RelativeLayout mRealplayControlRl;
    /**
     * Handler and runnable that hide the control bar 10 seconds after it was last shown; the
     * runnable is created once and reused.
     */
    private Handler mDelayHandler;
    private Runnable mDelayHandlerRunnable;
    /**
     * Handler and runnable that hide the error tip 3 seconds after setShowPlayTipUI shows it.
     */
    private Handler mTipDelayHandler;
    private Runnable mTipDelayHandlerRunnable;
    private LinearLayout mRecordingLl;
    private LinearLayout mRemotePlayBackRecordLy;
    private ImageView mRemotePlayBackRecordIv;
    private TextView mRecordingTv;
    /**
     * At most one timer is live at a time, because startUpdateTimer cancels any earlier one before
     * creating a new one.
     */
    private Timer mUpdateTimer;
    private LinearLayout mControlAreaLl;
    /**
     * Stays null until searchPlayBackLocalListSucc runs; play, drag and resume paths check it, but
     * startPlayNextFile uses it without a check.
     */
    private LocalEZVIZChannel mLocalEZVIZChannel = null;
    /**
     * Current playback position. Drags and the timer change it in place with setTime, but
     * searchPlayBackLocalListSucc replaces the object. The timer thread also writes it while the
     * UI thread reads it.
     */
    private Date mMiddleLineDate = new Date();
    /**
     * Set by onStop and not cleared in this class, so every onStart after the first stop requests
     * a seek.
     */
    private boolean mOnStop;
    private boolean mPressHome;

    public NewPlayBackViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners(){
        mBaseCenterTttle.setText(mContext.getString(R.string.kVideoPlayBack));
        mBaseLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any orientation other than portrait counts as full screen. In that case back
                // returns to portrait and rebuilds the portrait layout instead of closing the
                // screen.
                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    //当前为横屏，切回竖屏
                    mScreenOrientationHelper.portrait();
                    updatePortraitUI();
                }else {
                    //当前为竖屏，直接关闭Activity
                    ((NewPlayBackViewHandlerListener)mListener).finishActivity();
                }
            }

        });

        // onMoveTimeCallback fires while dragging and only moves the middle line.
        // onTimePickedCallback fires when the drag ends and is the only one that clamps the time
        // and seeks.
        TimeBar.TimePickedCallBack callBack = new TimeBar.TimePickedCallBack(){

            @Override
            public void onTimePickedCallback(Calendar c) {

                if (mLocalEZVIZChannel != null) {
                    // 在拖动结束的时候，有可能不在录像区间内
                    LinkedList<FileInfo> remoteSearchlist = mLocalEZVIZChannel.getRemoteFileListWithClone();
                    // With no files the callback returns before seeking, so the position set by
                    // the last move callback stays on the bar.
                    if (remoteSearchlist == null || remoteSearchlist.size() == 0) {
                        // 无录像时，时间条不给操作
                        return;
                    }

                    // The picked time is stored unclamped in the channel before searchEZAlarmFile
                    // is asked. If that call returns null, the method returns with this unclamped
                    // time left in the channel and no seek.
                    long millis = c.getTimeInMillis();
                    mMiddleLineDate.setTime(millis);
                    mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
                    Calendar time = Calendar.getInstance();
                    time.setTime(mMiddleLineDate);
                    mLocalEZVIZChannel.setPlaybackStartTime(time);

                    if (mLocalEZVIZChannel.searchEZAlarmFile() == null) {
                        return;
                    }
                    // 限制在录像范围内，超出末尾时回退到结束前5秒
                    long firstStartTime = remoteSearchlist.getFirst().getStartTime().getTimeInMillis();
                    long lastStopTime = remoteSearchlist.getLast().getStopTime().getTimeInMillis();
                    if (millis < firstStartTime) {
                        millis = firstStartTime;
                    } else if (millis >= lastStopTime) {
                        millis = lastStopTime - 5 * 1000;
                    }
                    // The timer is stopped first so its next tick cannot overwrite the clamped
                    // position with the on-screen time of the old stream.
                    stopUpdateTimer();
                    mMiddleLineDate.setTime(millis);
                    mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mMiddleLineDate);
                    mLocalEZVIZChannel.setPlaybackStartTime(calendar);
                    ((NewPlayBackViewHandlerListener)(mListener)).requestSeekPlayback(mSurfaceView);

                }

            }

            @Override
            public void onMoveTimeCallback(long selectTime) {
                mMiddleLineDate.setTime(selectTime);
                mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
            }

        };
        // The take-picture area is registered in findViews instead of here.
        mTimeBar.setTimeBarCallback(callBack);
        mSelectTime.setOnClickListener(this);
        mPlayBackIb.setOnClickListener(this);
        mRealPlayPlayIv.setOnClickListener(this);
        mSoundIb.setOnClickListener(this);
        mCheckTextButton.setOnClickListener(this);
        mRealPlayPlayRl.setOnClickListener(this);
        mRecordingLl.setOnClickListener(this);
    }

    /**
     * Redraws the time bar from mMiddleLineDate. The timer thread only changes the date and sends
     * a message, so the bar moves only when this method is called.
     */
    public void updateTimeBar(){
        mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
    }

    @Override
    public void findViews() {
        mTitleBar = mRootView.findViewById(R.id.title_bar);
        mRealplayControlRl = (RelativeLayout) mRootView.findViewById(R.id.realplay_control_rl);
        // A tap on the control bar restarts its 10-second hide countdown, so the bar stays up
        // while the user is using it.
        mRealplayControlRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delayHindControlRl();
            }
        });
        mRealPlayPlayRl = (RelativeLayout)mRootView.findViewById(R.id.realplay_play_rl);
        // new Handler() binds to the looper of the calling thread, so findViews has to run on a
        // thread with a looper for the delayed hides to run there.
        mDelayHandler = new Handler();
        mTipDelayHandler = new Handler();
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mSelectTime = (RelativeLayout)mRootView.findViewById(R.id.select_date_rl);
        mSurfaceView = (SurfaceView)mRootView.findViewById(R.id.realplay_sv);
        mPlayBackIb = (ImageView)mRootView.findViewById(R.id.realplay_play_btn);
        mTimeBar = (TimeBar)mRootView.findViewById(R.id.playback_timebar);
        mSelectedDate = (TextView) mRootView.findViewById(R.id.select_date_content);
        mRealPlayPlayLoading = (LoadingTextView) mRootView.findViewById(R.id.realplay_loading);
        mRealPlayLoadingRl = (RelativeLayout) mRootView.findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) mRootView.findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = (ImageView) mRootView.findViewById(R.id.playback_pause_center_btn);
        mSoundIb = (ImageView)mRootView.findViewById(R.id.realplay_sound_btn);
        // INVISIBLE hides the quality and mode buttons but keeps their layout space, so the other
        // controls do not move.
        Button qualityBtn = (Button) mRootView.findViewById(R.id.realplay_quality_btn);
        qualityBtn.setVisibility(View.INVISIBLE);
        ImageView multiChange = (ImageView) mRootView.findViewById(R.id.change_model);
        multiChange.setVisibility(View.INVISIBLE);
        mCheckTextButton = (ImageView)mRootView.findViewById(R.id.fullscreen_button);
        Activity activity = (Activity)mRootView.getContext();
        // The helper gets a new CheckTextButton made here, not one from the layout. The visible
        // fullscreen button is an ImageView handled in onClick.
        mScreenOrientationHelper = new ScreenOrientationHelper(activity,new CheckTextButton(mContext));
        mScreenOrientationHelper.enableSensorOrientation();
        mRootView.findViewById(R.id.take_picture_ll).setOnClickListener(this);
        mRecordingLl = (LinearLayout)mRootView.findViewById(R.id.recording_ll);
        mRemotePlayBackRecordLy = (LinearLayout)mRootView.findViewById(R.id.realplay_record_ly);
        mRemotePlayBackRecordIv = (ImageView)mRootView.findViewById(R.id.realplay_record_iv);
        mControlAreaLl = (LinearLayout) mRootView.findViewById(R.id.control_area_ll);
        mWindowFlashIv = (ImageView)mRootView.findViewById(R.id.window_flash_imageview);
        mRecordingTv = (TextView) mRootView.findViewById(R.id.recording_tv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.realplay_play_btn: //点击按钮重播和暂停
            case R.id.playback_pause_center_btn:
                // Play or pause runs only when files exist and duringPlayTime accepts the
                // middle-line time. A tap in a gap between recordings or before a search is
                // ignored without feedback.
                if (mLocalEZVIZChannel != null && mLocalEZVIZChannel.getRemoteFileListWithClone().size() > 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(mMiddleLineDate);
                    if (mLocalEZVIZChannel.duringPlayTime(c)) {
                        mLocalEZVIZChannel.setPlaybackStartTime(c);
                        ((NewPlayBackViewHandlerListener)mListener).requestPlayStartOrPause(mSurfaceView);
                    }
                }
                break;
            case R.id.realplay_sound_btn:
                ((NewPlayBackViewHandlerListener)mListener).requestSetRealPlaySound();
                break;
            case R.id.fullscreen_button:
                // A null config is passed on purpose: when selfConfig is false, the method toggles
                // by the current orientation and never reads newConfig.
                onConfigurationChanged(null, false);
                break;
            case R.id.realplay_play_rl:
                // Tapping the video toggles the control bar. A visible bar hides at once; a hidden
                // bar is shown with a new 10-second auto-hide.
                if (mRealplayControlRl.getVisibility() == View.VISIBLE) {
                    mRealplayControlRl.setVisibility(View.GONE);
                } else {
                    delayHindControlRl();
                }
                break;
            case R.id.select_date_rl:
                ((NewPlayBackViewHandlerListener)mListener).requestShowDatePicker();
                break;
            case R.id.take_picture_ll:
                ((NewPlayBackViewHandlerListener)mListener).requestCapturePicture();
                break;
            case R.id.recording_ll:
                ((NewPlayBackViewHandlerListener)mListener).requestRecordingAction();
                break;
        }
    }



    /**横屏界面更新*/
    private void updateLandscapeUI() {
        // The video area and surface fill the parent. The title, date row, time bar and control
        // area are hidden, leaving only the video and the auto-hiding control bar.
        LinearLayout.LayoutParams queryparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mRealPlayPlayRl.setLayoutParams(queryparams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(params);
        mCheckTextButton.setBackgroundResource(R.drawable.preview_ennor_selector);
        mTitleBar.setVisibility(View.GONE);
        //隐藏日期选择栏
        mSelectTime.setVisibility(View.GONE);
        mTimeBar.setVisibility(View.GONE);
        mControlAreaLl.setVisibility(View.GONE);
        delayHindControlRl();
    }

    /**
     * The screen size is read again from the display metrics first, so the width used below
     * matches the current orientation.
     */
    private void updatePortraitUI() {
        LocalInfo localInfo = LocalInfo.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        localInfo.setScreenWidthHeight(dm.widthPixels, dm.heightPixels);
        // Height is 3/4 of the width. For example, 1080 px wide gives 810 px. If the width is 0,
        // it falls back to 242 dp.
        int heightpixels = localInfo.getScreenWidth() * 3 / 4;
        if (heightpixels == 0) {
            heightpixels = Utils.dip2px(mContext,242.0F);
        }
        if (null != mRealPlayPlayRl) {
            LinearLayout.LayoutParams queryparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    heightpixels);
            mRealPlayPlayRl.setLayoutParams(queryparams);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                heightpixels);
        mSurfaceView.setLayoutParams(params);

        mCheckTextButton.setBackgroundResource(R.drawable.preview_enlarge_selector);
        mTitleBar.setVisibility(View.VISIBLE);
        if(mSelectTime != null) {
            mSelectTime.setVisibility(View.VISIBLE);
        }
        mTimeBar.setVisibility(View.VISIBLE);
        mControlAreaLl.setVisibility(View.VISIBLE);
        delayHindControlRl();
    }

    /**
     * Shows the control bar and schedules it to hide after 10000 ms. Any pending hide is removed
     * first, so repeated calls push the deadline back instead of stacking several hides.
     */
    private void delayHindControlRl() {
        mRealplayControlRl.setVisibility(View.VISIBLE);
        if (null == mDelayHandlerRunnable) {
            mDelayHandlerRunnable = new Runnable() {

                public void run() {
                    mRealplayControlRl.setVisibility(View.GONE);
                }
            };
        } else {
            mDelayHandler.removeCallbacks(mDelayHandlerRunnable);
        }
        mDelayHandler.postDelayed(mDelayHandlerRunnable, 10000);
    }


    /**
     * Stores the channel and loads its file list into the time bar. It then chooses a start time,
     * copies it to the channel and asks for playback if searchEZAlarmFile is not null.
     */
    public void searchPlayBackLocalListSucc(LocalEZVIZChannel channel, Date date, boolean needReset) {
        mLocalEZVIZChannel = channel;
        if (mLocalEZVIZChannel != null) {
            LinkedList<FileInfo> fileInfos = mLocalEZVIZChannel.getRemoteFileListWithClone();
            mTimeBar.addFileInfoList(fileInfos);
            // When needReset is false, playback starts at the first file's start. If the list is
            // empty, mMiddleLineDate keeps its previous value. When needReset is true, the
            // caller's date object itself becomes the shared position, so later in-place updates
            // also change the caller's Date.
            if (!needReset) {
                if (fileInfos.size() > 0) {
                    Calendar calendarFirst = fileInfos.getFirst().getStartTime();
                    if (calendarFirst != null) {
                        // Calendar.getTime returns a new Date, so this replaces the shared object;
                        // callers holding the one from getMiddleLineDate keep the old one.
                        mMiddleLineDate = calendarFirst.getTime();
                    }
                }
            } else {
                mMiddleLineDate = date;
            }
            mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
            Calendar time = Calendar.getInstance();
            time.setTime(mMiddleLineDate);
            mLocalEZVIZChannel.setPlaybackStartTime(time);
            if (mLocalEZVIZChannel.searchEZAlarmFile() != null) {
                ((NewPlayBackViewHandlerListener)mListener).requestStartPlayBack(mSurfaceView);
            }
        }

    }

    /**
     * On a failed search, the time bar is cleared back to the requested day, and the channel and
     * position are left as they were.
     */
    public void searchPlayBackLocalListFail(Date date) {
        mTimeBar.reset(date);
    }

    /**
     * Called once the stream is running. It shows the controls with the pause icon, hides every
     * overlay, and starts the position timer, which reports to the given handler.
     */
    public void setRemotePlayBackSuccessUI(Handler updateTimer) {
        delayHindControlRl();
        mPlayBackIb.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
       startUpdateTimer(updateTimer);
    }

    public void setCurrentData(Date date){
        // The E pattern adds the weekday, and Locale.CHINESE makes it a Chinese weekday name that
        // matches the 年月日 text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 E", Locale.CHINESE);
        mSelectedDate.setText(format.format(date));
    }

    public void updateLoadingProgress() {
        mRealPlayPlayLoading.setText(R.string.kVideoLoading);
    }


    /**
     * Switches back to the play icon, stops position updates, and shows an error tip built by
     * ErrorsManager from the play-fail string and errorCode.
     */
    public void handlePlayFail(int errorCode) {
        mPlayBackIb.setBackgroundResource(R.drawable.review_play_play_selector);
        stopUpdateTimer();
        setStopLoading();
        mRealPlayTipTv.setText(ErrorsManager.getInstance().getErrorTip(mContext, R.string.kPlayFail, errorCode));
        setShowPlayTipUI();
    }

    /**
     * Same as the error-code version, but shows the given text as is, for example the offline
     * message from onResume.
     */
    public void handlePlayFail(String string) {
        mPlayBackIb.setBackgroundResource(R.drawable.review_play_play_selector);
        stopUpdateTimer();
        setStopLoading();
        mRealPlayTipTv.setText(string);
        setShowPlayTipUI();
    }

    /**
     * 控制异常提示的显示
     */
    private void setShowPlayTipUI() {
        // This toggles: a hidden tip is shown for 3 seconds, and a visible tip is hidden. Both
        // handlePlayFail versions call setStopLoading first, which sets the tip to GONE, so on
        // those paths the tip is always shown.
        if (mRealPlayTipTv.getVisibility() == View.GONE) {
            mRealPlayTipTv.setVisibility(View.VISIBLE);
            if (null == mTipDelayHandlerRunnable) {
                mTipDelayHandlerRunnable = new Runnable() {
                    public void run() {
                        mRealPlayTipTv.setVisibility(View.GONE);
                    }
                };
            } else {
                mTipDelayHandler.removeCallbacks(mTipDelayHandlerRunnable);
            }
            mTipDelayHandler.postDelayed(mTipDelayHandlerRunnable, 3000);
        } else {
            mRealPlayTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the loading container visible but hides its spinner, center play button and tip, so
     * callers begin from a known overlay state.
     */
    public void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
    }

    /**
     * Resets the view to stopped. updatePausePlayBack then shows the center play button again and
     * resets the recording widgets. Removing every pending callback means the control bar stays as
     * it is and does not auto-hide.
     */
    public void updateStopPlayBack() {
        mPlayBackIb.setBackgroundResource(R.drawable.review_play_play_selector);
        mSurfaceView.setVisibility(View.VISIBLE);
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        stopUpdateTimer();
        updatePausePlayBack();
        if(null != mDelayHandler) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing when no timer is running. A cancelled Timer cannot be reused, so the field is
     * cleared and a new Timer is made each time.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * Runs on the Timer's background thread, first at once and then every 1000 ms. It copies the
     * listener's on-screen time into mMiddleLineDate in place. A null time skips the copy, but the
     * message is still sent.
     */
    private void startUpdateTimer(final Handler updateHandler) {
        stopUpdateTimer();

        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar currentCalendar = ((NewPlayBackViewHandlerListener)mListener).getOnOSDTime();
                if (mMiddleLineDate != null && currentCalendar != null) {
                    mMiddleLineDate.setTime(currentCalendar.getTime().getTime());
                }
                // 通知刷新回放时间条
                updateHandler.sendEmptyMessage(2005);
            }
        }, 0, 1000);
    }

    /**
     * Only the icon changes here; the listener decides whether sound is on.
     */
    public void updateSetClosePlaySoundSucc() {
        mSoundIb.setBackgroundResource(R.drawable.review_voice_close_selector);
    }

    public void updateSetOpenPlaySoundSucc() {
        mSoundIb.setBackgroundResource(R.drawable.review_voice_open_selector);
    }


    /**
     * Shows the surface and the loading spinner and hides the tip and center button, before the
     * stream has started.
     */
    public void startLoadingProgress() {
        mSurfaceView.setVisibility(View.VISIBLE);
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    /**
     * setCompoundDrawables draws with the bounds the drawable already has, so the bounds are set
     * from its minimum size first. The drawable goes above the text.
     */
    public void upRecordUISucc() {
        mRemotePlayBackRecordLy.setVisibility(View.VISIBLE);
        mRecordingTv.setText(R.string.kRecoding);
        mRecordingTv.setTextColor(Color.parseColor("#ffa800"));
        Drawable drawable = mContext.getResources().getDrawable(
                R.mipmap.btn_recording_sel);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        mRecordingTv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Each call flips the recording dot between visible and invisible, so it blinks at whatever
     * rate the caller calls this.
     */
    public void updateRecordTime() {
        // 用于录制视频界面的更新
        if (mRemotePlayBackRecordIv.getVisibility() == View.VISIBLE) {
            mRemotePlayBackRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRemotePlayBackRecordIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Resets the recording label, color and icon to idle, hides the recording indicator, and shows
     * a saved toast.
     */
    public void updateStopRecordUI() {
        mRemotePlayBackRecordLy.setVisibility(View.GONE);
        CustomToast.showToast(mContext,R.string.kSavedToVolume);
        mRecordingTv.setText(R.string.record);
        mRecordingTv.setTextColor(Color.parseColor("#9E9FA1"));
        Drawable drawable = mContext.getResources().getDrawable(
                R.mipmap.btn_recording_nor);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        mRecordingTv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Besides showing the pause-state controls, it resets the recording widgets to idle just as
     * updateStopRecordUI does, but without the toast.
     */
    public void updatePausePlayBack() {
        mPlayBackIb.setBackgroundResource(R.drawable.review_play_play_selector);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRemotePlayBackRecordLy.setVisibility(View.GONE);
        mRecordingTv.setText(R.string.record);
        mRecordingTv.setTextColor(Color.parseColor("#9E9FA1"));
        Drawable drawable = mContext.getResources().getDrawable(
                R.mipmap.btn_recording_nor);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        mRecordingTv.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Only the play button icon and the center overlay change; loading and tip views are left as
     * they are.
     */
    public void updateStartPlayBackUI() {
        mPlayBackIb.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }


    public void setTitle(String string) {
        mBaseCenterTttle.setText(string);
    }

    /**
     * The flash image is shown and animated for 300 ms by ShotPicTranslateAnimation, which also
     * gets the loading container.
     */
    public void takePictureFlash() {
        mWindowFlashIv.setVisibility(View.VISIBLE);
        ShotPicTranslateAnimation shotpicAnimation = new ShotPicTranslateAnimation(mWindowFlashIv,mRealPlayLoadingRl);
        shotpicAnimation.setDuration(300);
        mWindowFlashIv.startAnimation(shotpicAnimation);
    }

    /**
     * Fills the date label and lays out the portrait view. It does not start playback; that waits
     * for a search result.
     */
    public void setInitData(Date date){
        //初始化数据；
        setCurrentData(date);

        updatePortraitUI();
    }

    /**
     * Needs a non-null channel. It stops the timer so a stale tick cannot overwrite the new time,
     * moves the line to the given time, and asks for a seek there.
     */
    public void startPlayNextFile(long currentTimeInMillis){
        stopUpdateTimer();
        mMiddleLineDate.setTime(currentTimeInMillis);
        mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
        Calendar time = Calendar.getInstance();
        time.setTime(mMiddleLineDate);
        mLocalEZVIZChannel.setPlaybackStartTime(time);
        ((NewPlayBackViewHandlerListener)(mListener)).requestSeekPlayback(mSurfaceView);
    }

    /**
     * Returns the live object, not a copy, so callers see later in-place updates until
     * searchPlayBackLocalListSucc replaces it.
     */
    public Date getMiddleLineDate() {
        return mMiddleLineDate;
    }

    /**
     * Cancels pending tip and control-bar hides, so no runnable touches the views after this is
     * called.
     */
    public void removeHandler(){
        if (mTipDelayHandler != null) {
            mTipDelayHandler.removeCallbacksAndMessages(null);
        }
        if(mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * With a channel set, resuming seeks back to the saved position. Any other online state shows
     * the offline text through the play-fail path.
     */
    public void onResume(){
        if (mLocalEZVIZChannel != null) {
            // 1 表示设备在线
            if (mLocalEZVIZChannel.getIsOnlineState() == 1) {
                mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
                Calendar time = Calendar.getInstance();
                time.setTime(mMiddleLineDate);
                mLocalEZVIZChannel.setPlaybackStartTime(time);
                if (mLocalEZVIZChannel.searchEZAlarmFile() != null) {
                    ((NewPlayBackViewHandlerListener)(mListener)).requestSeekPlayback(mSurfaceView);
                }
            } else {
                handlePlayFail(mContext.getResources().getString(R.string.kCameralOffline));
            }
        }
    }


    /**
     * Only a visible spinner is replaced with the stopped state; in any other state the overlays
     * are left as they are.
     */
    public void updateUIIfLoading(){
        if(mRealPlayPlayLoading.getVisibility() == View.VISIBLE) {
            setStopLoading();
        }
    }

    /**
     * selfConfig true means newConfig comes from the system and decides the layout, and a null
     * config is ignored. selfConfig false means a user toggle: the helper is told to rotate, and
     * the layout is switched before the configuration change arrives.
     */
    public void onConfigurationChanged(Configuration newConfig, boolean selfConfig) {
        if(selfConfig){
            if(newConfig == null){
                return;
            }
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                updatePortraitUI();
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                updateLandscapeUI();
            }
        }else{
            // Any state that is not portrait, including undefined, is treated as landscape and
            // toggles back to portrait.
            if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                //切换为竖屏
                mScreenOrientationHelper.portrait();
                //当前为横屏。
                updatePortraitUI();
            } else {
                mScreenOrientationHelper.landscape();
                //当前为竖向
                updateLandscapeUI();
            }
        }

    }

    /**
     * After an earlier onStop, coming back to the foreground asks for a seek to the stored
     * playback start time.
     */
    public void onStart(){
        if(mScreenOrientationHelper != null){
            mScreenOrientationHelper.postOnStart();
        }
        if (mOnStop) {
            ((NewPlayBackViewHandlerListener)mListener).requestSeekPlayback(mSurfaceView);
        }
        mPressHome = false;
    }

    /**
     * The helper is notified before the flag is set, so the next onStart knows the screen was
     * stopped.
     */
    public void onStop(){
        if(mScreenOrientationHelper != null){
            mScreenOrientationHelper.postOnStop();
        }
        mOnStop = true;
    }

    /**
     * Later onStart and onStop calls skip the helper because of their null checks.
     */
    public void onDestroy() {
        mScreenOrientationHelper = null;
    }

    public void onUserLeaveHint() {
        mPressHome = true;
    }

}
