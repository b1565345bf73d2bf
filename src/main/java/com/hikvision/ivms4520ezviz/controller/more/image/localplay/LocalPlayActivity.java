/*
 * Plays one local video file, named in the intent extras, onto a SurfaceView through
 * FilePlayBusiness, with seek, pause, capture and sound controls. The play status from
 * FilePlayBusiness (0 stopped, 1 playing, 2 paused) drives every control decision, and
 * playbackStatusChanged maps it onto the buttons and time labels. After a successful start,
 * LocalPlayTask wakes every 200 ms on a background thread and publishes to the UI thread, where
 * updatePlayProgress refreshes the time and seek bar and hides the controls after 10 s without a
 * touch. Leaving by back button, back key, failed start from onResume or end of file goes through
 * backImageViewActivity, which opens the image viewer and finishes. Landscape fills the screen
 * with video, while portrait keeps a 4:3 play window under the title bar.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.localplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.images.FilePlayBusiness;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.ImagesViewActivity;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * 本地回放类，实现视频本地回放功能
 * 
 */
public class LocalPlayActivity extends Activity implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shown in the title as index/count and passed back as mCurrentIndex - 1, so it is treated as
     * 1-based: index 3 of 10 shows "3/10" and returns to image index 2.
     */
    private int mCurrentIndex; // 当前是第几个本地回放
    private int mAllCount; //本地回放总次数
    private ImageButton mBackButton; // 返回按钮
    private TextView mTitleTextView; // 标题栏文本
    private TextView mPlayedTimeTextView; // 时间文本
    private TextView mTotalTimeTextView; // 时间文本
    private SeekBar mProgressBar; // 进度条
    private RelativeLayout mRootLayout;
    /**
     * Written only by showViews and hideViews; read by onRootLayoutClick to toggle and by
     * updatePlayProgress so the auto-hide runs once per timeout.
     */
    private boolean mIsViewsHidden = false; // View是否已经被隐藏
    /**
     * True while the user drags the seek bar, so updatePlayProgress stops overwriting the thumb;
     * cleared in onStopTrackingTouch after the seek is sent.
     */
    private boolean mSeekbarStartTouch = false;
    private SurfaceView mSurfaceView; //解码显示控件
    private ImageView mFlashView; //拍照时闪光灯
    private ImageView mStartPlayButton; // 开始播放按钮
    private ImageButton mPauseButton; // 暂停按钮
    private ImageButton mCaptureButton; // 抓拍按钮
    private ImageButton mSoundButton; // 声音按钮
    /**
     * A new task is created by each successful startPlay and cancelled and dropped by stopPlay.
     */
    private LocalPlayTask mPlayTask;
    private final FilePlayBusiness mPlayBusiness = new FilePlayBusiness();
    /**
     * Set by onPause only when it paused a playing file, so onResume resumes only playback it
     * paused itself and leaves a pause made by the user alone.
     */
    private boolean mPausedInBackground = false;
    /**
     * Blocks overlapping captures: set on the UI thread before the capture thread starts and
     * cleared by that thread once capturePictrue returns.
     */
    private boolean mIsCapturing = false;
    private RelativeLayout mNavigationBarLayout; // 标题栏布局
    private LinearLayout mProgressBarLayout; // 进度条布局
    private LinearLayout mToolbarLayout;
    RelativeLayout mPlayWindowLayout;
    private LinearLayout mToolbarBlankLayoutLeft;
    private LinearLayout mToolbarBlankLayoutRight;
    /**
     * Navigation bar height from the layout, read once in findViews before any resizing, so
     * landscape can halve it and portrait can restore it.
     */
    private int mTitlePortraitHeight;
    /**
     * Fades the flash overlay from opaque to transparent over ANIMATION_DURATION ms on each
     * capture.
     */
    private final Animation mFlashAnimation = new AlphaAnimation(1.f, 0.f);
    /**
     * One player reused for every shutter sound and released in onDestroy.
     */
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Time of the last touch, or of onCreate; updatePlayProgress compares it with
     * HIDE_TIMEOUT_IN_MS.
     */
    private long mStartTimeInMillis;
    public static final String CURRENT_INDEX_KEY = "current_index";
    public static final String ALL_COUNT_KEY = "all_count";
    public static final String FILE_PATH_KEY = "file_path";
    private static final int HIDE_TIMEOUT_IN_MS = 10 * 1000; // 控制条超时隐藏时间
    private Handler mHandler;
    private String mFilePath;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Portrait play window height as a fraction of screen width: a 1080 px wide screen gives 810
     * px, a 4:3 area.
     */
    private static final float SURFACEVIEW_RATIO = 0.75f;
    /**
     * Milliseconds between progress refreshes.
     */
    private static final int TASK_LOOP_INTERVAL = 200;
    /**
     * Seek bar maximum, replaced by the file time when playback starts; it begins at 1 rather than
     * 0 so onStopTrackingTouch does not divide by zero before then.
     */
    private int mProgressBarMaxValue = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity的显示样式
        setContentView(R.layout.localplay_activity);

        // Missing integer keys read as 0 from Bundle.getInt.
        Bundle bundle = this.getIntent().getExtras();
        mCurrentIndex = bundle.getInt(CURRENT_INDEX_KEY);
        mAllCount = bundle.getInt(ALL_COUNT_KEY);
        mFilePath = bundle.getString(FILE_PATH_KEY);
        mFlashAnimation.setDuration(ANIMATION_DURATION);
        mHandler = new Handler();
        findViews();
        setListeners();
        // Starts the auto-hide countdown at creation, so untouched controls hide 10 s after the
        // screen opens.
        resetStartTime();
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the layout for the current orientation each time the activity becomes visible;
        // onConfigurationChanged covers only changes while it runs.
        layoutViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status 0 means nothing is loaded, so a fresh start is posted to run 20 ms after onResume
        // returns; if it fails the screen returns to the image viewer.
        if (mPlayBusiness.getPlayStatus() == 0) {
            // 启动播放，延后20ms
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!startPlay()) {
                        backImageViewActivity();
                    }
                }
            }, 20);
        } else {
            // Any other status resumes only playback that onPause itself paused, then clears the
            // flag.
            if (mPausedInBackground) {
                resumePlay();
                mPausedInBackground = false;
            }
        }
    }

    @Override
    protected void onPause() {
        // Only a playing file is paused here; a file the user already paused leaves
        // mPausedInBackground false, so it stays paused on return.
        if (1 == mPlayBusiness.getPlayStatus()) {
            pausePlay();
            mPausedInBackground = true;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the file and the progress task before the shutter-sound player is released.
        if (mPlayBusiness.getPlayStatus() != 0) {
            stopPlay();
            mPausedInBackground = false;
        }
        mMediaPlayer.release();
        super.onDestroy();
    }

    /**
     * 横竖屏切换时的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the window flags and progress bar anchor for the new orientation; layoutViews then
        // applies the full layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressBarLayout
                    .getLayoutParams();
            // In landscape the progress bar hangs under the navigation bar over the full-screen
            // video; in portrait it sits under the play window.
            lp.addRule(RelativeLayout.BELOW, R.id.localplay_navigationbar_layout);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressBarLayout
                    .getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.localplay_playwindow_layout);
        }
        layoutViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere restarts the auto-hide countdown before the event reaches the
        // views.
        resetStartTime();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重置时间
     */
    private void resetStartTime() {
        mStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 查找使用到的View
     */
    private void findViews() {
        mBackButton = (ImageButton) findViewById(R.id.localplay_back_btn);
        mTitleTextView = (TextView) findViewById(R.id.localplay_navigationbar_title);
        mPlayedTimeTextView = (TextView) findViewById(R.id.localplay_played_time_textview);
        mTotalTimeTextView = (TextView) findViewById(R.id.localplay_total_time_textview);
        mProgressBar = (SeekBar) findViewById(R.id.localplay_progress_seekbar);
        mRootLayout = (RelativeLayout) findViewById(R.id.localplay_root_layout);
        mSurfaceView = (SurfaceView) findViewById(R.id.localplay_surfaceview);
        mFlashView = (ImageView) findViewById(R.id.localplay_flash_imageview);

        mStartPlayButton = (ImageView) findViewById(R.id.localplay_startplaybtn);
        mPauseButton = (ImageButton) findViewById(R.id.localplay_play_pause_btn);
        mCaptureButton = (ImageButton) findViewById(R.id.localplay_capture_btn);
        mSoundButton = (ImageButton) findViewById(R.id.localplay_sound_btn);

        mNavigationBarLayout = (RelativeLayout) findViewById(R.id.localplay_navigationbar_layout);
        mProgressBarLayout = (LinearLayout) findViewById(R.id.localplay_progress_layout);
        mToolbarLayout = (LinearLayout) findViewById(R.id.localplay_toolbar_layout);
        mPlayWindowLayout = (RelativeLayout) findViewById(R.id.localplay_playwindow_layout);
        mToolbarBlankLayoutLeft = (LinearLayout) findViewById(R.id.localplay_toolbar_blank_layout_left);
        mToolbarBlankLayoutRight = (LinearLayout) findViewById(R.id.localplay_toolbar_blank_layout_right);

        // For index 3 of 10 the title reads "3/10".
        String titleText = String.format(Locale.CHINA, "%d/%d", mCurrentIndex, mAllCount);
        mTitleTextView.setText(titleText);

        LayoutParams lp = (LayoutParams) mNavigationBarLayout.getLayoutParams();
        // Must be read before layoutViews changes the height, or landscape would halve an already
        // halved value.
        mTitlePortraitHeight = lp.height;
    }

    private void setListeners() {
        mBackButton.setOnClickListener(this);
        mStartPlayButton.setOnClickListener(this);
        mStartPlayButton.setOnClickListener(this);
        mPauseButton.setOnClickListener(this);
        mCaptureButton.setOnClickListener(this);
        mSoundButton.setOnClickListener(this);
        mRootLayout.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mFlashAnimation.setAnimationListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // End of file from FilePlayBusiness leaves the screen through playbackFinished.
        mPlayBusiness.SetFilePlayEndListener(new FilePlayBusiness.onFilePlayEndListener() {
            @Override
            public void onFilePlayEnd() {
                playbackFinished();
            }
        });

    }

    /**
     * 重新调整View大小
     */
    private void layoutViews() {
        // Only landscape and portrait are handled; any other orientation leaves the layout
        // unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏时恢复到原始大小的一半
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            LayoutParams navigationLayoutLP = (LayoutParams) mNavigationBarLayout
                    .getLayoutParams();
            // A 96 px portrait bar becomes 48 px in landscape.
            navigationLayoutLP.height = mTitlePortraitHeight / 2;
            mBackButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressBarLayout
                    .getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.localplay_navigationbar_layout);

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPlayWindowLayout
                    .getLayoutParams();
            lParams.width = LayoutParams.MATCH_PARENT;
            lParams.height = LayoutParams.MATCH_PARENT;
            mPlayWindowLayout.setLayoutParams(lParams);
            // The blank toolbar spacers keep their space as INVISIBLE in landscape but collapse as
            // GONE in portrait.
            mToolbarBlankLayoutLeft.setVisibility(View.INVISIBLE);
            mToolbarBlankLayoutRight.setVisibility(View.INVISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 恢复成原始竖屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LayoutParams navigationLayoutLP = (LayoutParams) mNavigationBarLayout
                    .getLayoutParams();
            navigationLayoutLP.height = mTitlePortraitHeight;
            mBackButton.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPlayWindowLayout
                    .getLayoutParams();
            lParams.width = LayoutParams.MATCH_PARENT;
            // A 1080 px wide screen gives an 810 px tall window.
            lParams.height = (int) (dm.widthPixels * SURFACEVIEW_RATIO);
            mPlayWindowLayout.setLayoutParams(lParams);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressBarLayout
                    .getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.localplay_playwindow_layout);
            mToolbarBlankLayoutLeft.setVisibility(View.GONE);
            mToolbarBlankLayoutRight.setVisibility(View.GONE);
        }
    }

    // OnClick事件的统一入口
    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each control needs a distinct id; a click on the root layout
        // toggles the controls.
        if (mBackButton.getId() == v.getId()) {
            onBackButtonClick();
            return;
        }
        if (mStartPlayButton.getId() == v.getId()) {
            onStartPlayButtonClick();
            return;
        }
        if (mPauseButton.getId() == v.getId()) {
            onPauseButtonClick();
            return;
        }
        if (mCaptureButton.getId() == v.getId()) {
            onCaptureButtonClick();
            return;
        }
        if (mSoundButton.getId() == v.getId()) {
            onSoundButtonClick();
            return;
        }
        if (mRootLayout.getId() == v.getId()) {
            onRootLayoutClick();
        }
    }

    private void onBackButtonClick() {
        backImageViewActivity();
    }

    private void onStartPlayButtonClick() {
        // From status 2 it resumes; from any other status it starts the file afresh.
        if (2 == mPlayBusiness.getPlayStatus()) {
            resumePlay();
        } else {
            startPlay();
        }
    }

    private void onPauseButtonClick() {
        // With status 0 the button does nothing.
        if (1 == mPlayBusiness.getPlayStatus()) {
            pausePlay();
        } else if (2 == mPlayBusiness.getPlayStatus()) {
            resumePlay();
        }
    }

    private void onCaptureButtonClick() {
        // Ignored while nothing is loaded or while a previous capture is still running.
        if (mPlayBusiness.getPlayStatus() == 0 || mIsCapturing) {
            return;
        }
        mIsCapturing = true;
        // The capture runs on a worker thread, while the flash and shutter sound start at once on
        // the UI thread without waiting for it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mPlayBusiness.capturePictrue();
                mIsCapturing = false;
            }
        }).start();
        mFlashView.startAnimation(mFlashAnimation);
        takePictureSound();
    }

    private void onSoundButtonClick() {
        // Selected means sound on; the button changes state only when the business call returns
        // true.
        if (mSoundButton.isSelected()) {
            if (mPlayBusiness.closeSound()) {
                mSoundButton.setSelected(false);
            }
        } else {
            if (mPlayBusiness.openSound()) {
                mSoundButton.setSelected(true);
            }
        }
    }

    private void onRootLayoutClick() {
        if (!mIsViewsHidden) {
            hideViews();
        } else {
            showViews();
        }
    }

    private void showViews() {
        mNavigationBarLayout.setVisibility(View.VISIBLE);
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mToolbarLayout.setVisibility(View.VISIBLE);
        mIsViewsHidden = false;
        // White background with controls shown, black with them hidden.
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_white));
    }

    private void hideViews() {
        mNavigationBarLayout.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.GONE);
        mToolbarLayout.setVisibility(View.GONE);
        mIsViewsHidden = true;
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * 启动本地回放
     */
    private boolean startPlay() {
        boolean ret = false;
        // On failure it shows a toast and returns false; onResume then leaves the screen, while a
        // start-button tap just leaves the button visible.
        if (!mPlayBusiness.startPlay(mFilePath, mSurfaceView.getHolder())) {
            Toast.makeText(this, R.string.kPlayFail, Toast.LENGTH_SHORT).show();
        } else {
            // Goes through the sound-button logic, so with the button unselected it tries to open
            // sound and marks the button on success.
            onSoundButtonClick(); // 改变声音提示
            // Seek bar range equals the file time, in the same units as getPlayedTime;
            // getTimeString formats both as seconds.
            mProgressBarMaxValue = (int) mPlayBusiness.getFileTime();
            mTotalTimeTextView.setText(getTimeString(mProgressBarMaxValue));
            mProgressBar.setMax(mProgressBarMaxValue);
            // Hides the start button and shows the time labels for status 1.
            playbackStatusChanged();
            mPlayTask = new LocalPlayTask();
            mPlayTask.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 停止本地回放
     * 
     */
    private void stopPlay() {
        if (null != mPlayTask) {
            // cancel(false) does not interrupt the sleep; the loop sees isCancelled within one 200
            // ms interval and ends.
            mPlayTask.cancel(false);
            mPlayTask = null;
        }
        // Skips the business stop and UI refresh when nothing is loaded.
        if (mPlayBusiness.getPlayStatus() != 0) {
            mPlayBusiness.stop();
            playbackStatusChanged();
        }
    }

    /**
     * 暂停本地回放
     * 
     */
    private void pausePlay() {
        if (mPlayBusiness.pause()) {
            playbackStatusChanged();
        }
    }

    /**
     * 恢复本地回放
     * 
     */
    private void resumePlay() {
        if (mPlayBusiness.resume()) {
            playbackStatusChanged();
        }
    }

    /**
     * 本地回放状态改变
     */
    private void playbackStatusChanged() {
        // Status 2 leaves the time labels as they were, so the paused time stays visible.
        switch (mPlayBusiness.getPlayStatus()) {
        case 0: // 未播放
            mStartPlayButton.setVisibility(View.VISIBLE);
            mPlayedTimeTextView.setVisibility(View.INVISIBLE);
            mTotalTimeTextView.setVisibility(View.INVISIBLE);
            mPauseButton.setSelected(false);
            break;
        case 1: // 播放中
            mStartPlayButton.setVisibility(View.INVISIBLE);
            mPlayedTimeTextView.setVisibility(View.VISIBLE);
            mTotalTimeTextView.setVisibility(View.VISIBLE);
            mPauseButton.setSelected(false);
            break;
        case 2: // 暂停
            mStartPlayButton.setVisibility(View.VISIBLE);
            mPauseButton.setSelected(true);
            break;
        default:
            break;
        }
    }

    /**
     * 更新回放进度
     * 
     */
    private void updatePlayProgress() {
        // Only a playing file updates the time; while paused the last value stays.
        if (1 == mPlayBusiness.getPlayStatus()) {
            int time = mPlayBusiness.getPlayedTime();
            String timeText = getTimeString(time);
            mPlayedTimeTextView.setText(timeText);
            if (!mSeekbarStartTouch) {
                mProgressBar.setProgress(time);
            }
        }
        // Runs on every tick whatever the status: with the last touch at t, the controls hide on
        // the first tick at or after t + 10000 ms.
        if (!mIsViewsHidden
                && (Calendar.getInstance().getTimeInMillis() - mStartTimeInMillis) >= HIDE_TIMEOUT_IN_MS) {
            hideViews();
        }
    }

    /**
     * 回放完成
     */
    private void playbackFinished() {
        backImageViewActivity();
    }

    private String getTimeString(long totalSeconds) {
        // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
        int hour = (int) (totalSeconds / 3600);
        int min = (int) (totalSeconds % 3600 / 60);
        int sec = (int) (totalSeconds % 60);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * 定时更新时间任务
     * 
     */
    private class LocalPlayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked before and after the sleep, so a task cancelled mid-sleep
            // publishes no further update; an interrupt is logged and the loop continues.
            while (true) {
                if (isCancelled()) {
                    break;
                }
                try {
                    Thread.sleep(TASK_LOOP_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled()) {
                    break;
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Runs on the UI thread, so updatePlayProgress may touch views.
            updatePlayProgress();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekbarStartTouch = true;
    }

    /**
     * SeekBar 停止拖动后的监听
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = mProgressBar.getProgress();
        // Seeks by fraction of the range: progress 30 with a maximum of 120 sends 0.25.
        mPlayBusiness.setPlayProgress(1.0 * progress / mProgressBarMaxValue);
        try {
            // Holds the UI thread for 400 ms before clearing mSeekbarStartTouch, so the thumb is
            // not overwritten at once by a time read before the seek applies.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mSeekbarStartTouch = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flash overlay is visible only while its fade runs.
        mFlashView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        mFlashView.setVisibility(View.VISIBLE);
    }

    /**
     * 系统拍照声音
     */
    private void takePictureSound() {
        try {
            // Reset clears the previous sound so a new data source can be set; any failure is
            // logged and the capture itself goes on.
            mMediaPlayer.reset();
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.paizhao);
            mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                    file.getLength());
            file.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动到ImageViewActivity
     */
    private void backImageViewActivity() {
        Bundle bundle = new Bundle();
        // Converts the 1-based index back to the 0-based index the image viewer reads.
        bundle.putInt("current_image_index", mCurrentIndex - 1);

        Intent intent = new Intent(this, ImagesViewActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        // Finishing removes this screen, so going back from the image viewer does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 用户按下BACK键回到ImagesActivity页面
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key leaves the same way as the back button and is consumed.
            backImageViewActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
