/*
 * Drives playback of recorded video for one EZVIZ channel. It resolves the channel and query date
 * from the launching intent, asks NewPlayBackController to search and play recordings, and pushes
 * the results into NewPlayBackViewHandler. User actions arrive through the view handler's listener
 * and are gated on mStatus (1 starting, 2 stopped, 3 playing). Asynchronous outcomes from the
 * controller come back as messages to MyHandler on the main thread, which updates mStatus, the
 * pause and recording flags and the UI. While recording, a Timer posts a message every second so
 * the record time refreshes, and each stop path ends recording before it stops playback.
 */
package com.hikvision.ivms4520ezviz.controller.playback;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.LiveViewConstant;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.playback.FileInfo;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.playback.NewPlayBackViewHandler;
import com.hikvision.ivms4520ezviz.view.playback.NewPlayBackViewHandlerListener;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 云视通回放界面，提供云视通设备回放操作展示
 */
public class NewPlayBackActivity extends Activity {
    private static final String TAG = "NewPlayBackActivity";
    /**
     * 界面点击返回键标志位，表示整个Activity从栈中退出
     */
    private boolean mClickBackPressed;
    /**
     * Day and time of day used for the recording search. It starts as the current time or the
     * alarm start time, and the date picker replaces only its day, keeping the hours, minutes and
     * seconds.
     */
    private Date mQueryDate = null;
    /**
     * 回放状态：1 开始中，2 停止，3 播放中
     */
    private int mStatus = 2;
    /**
     * Created during construction on the activity's thread, so its messages, including those
     * posted from the Timer thread and those passed to the controller, are handled on that thread.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * The shared sound flag is stored inverted: true is written whenever remote sound is closed,
     * and false whenever it is opened.
     */
    private LocalInfo mLocalInfo = null;
    private NewPlayBackViewHandler mNewPlayBackViewHandler;
    private NewPlayBackController mNewPlayBackController;


    /**
     * Stays null when the intent yields no known channel; then no search is requested and seek
     * requests are ignored.
     */
    private LocalEZVIZChannel mLocalEZVIZChannel;
    private LocalEZVIZMessage mAlarmInfo;
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;

    /**
     * Set only after the controller reports MSG_START_RECORD_SUCCESS, not when the start request
     * is sent; stopRecord and the pause path clear it.
     */
    private boolean mIsRecording = false;

    /**
     * 控制播放暂停，录像
     **/
    private boolean mNotPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.new_playback_layout,
                null);
        setContentView(view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mNewPlayBackViewHandler = new NewPlayBackViewHandler(view);
        mNewPlayBackController = new NewPlayBackController(this);

        // initData runs last because it may start a search whose result is delivered to the
        // controller listener attached here.
        setViewHandlerListener();
        setControllerListener();
        initData();

        // Registered with MyActivityManager here and removed again in onDestroy.
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void setControllerListener() {
        mNewPlayBackController.setControllerListener(new NewPlayBackControllerListener() {
            @Override
            public void searchPlayBackLocalListAsyncTaskOnPostExecute(Boolean result) {
                // On a failed search only the failure view for mQueryDate is shown.
                if (!result) {
                    mNewPlayBackViewHandler.searchPlayBackLocalListFail(mQueryDate);
                    return;
                }
                // The third argument is true when the screen was opened from an alarm, and false
                // when the date came from the current time or the picker.
                boolean isPickDate = mAlarmInfo == null;
                mNewPlayBackViewHandler.searchPlayBackLocalListSucc(mLocalEZVIZChannel, mQueryDate, !isPickDate);
            }
        });
    }

    private void setViewHandlerListener() {
        mNewPlayBackViewHandler.setViewHandlerListener(new NewPlayBackViewHandlerListener() {
            @Override
            public void requestSeekPlayback(SurfaceView playWnd) {
                if (mLocalEZVIZChannel != null) {
                    // In status 1 or 3 the running or starting session is stopped first, so two
                    // playback requests never overlap.
                    if (mStatus == 2) {//第一次播放
                        startPlayBack(playWnd);
                    } else {//拖动时间轴播放
                        stopPlayBack();
                        startPlayBack(playWnd);
                    }
                }
            }

            @Override
            public void requestPlayStartOrStop(SurfaceView playWnd) {
                // Any status other than 2, including a start still in progress, is treated as
                // running and stops; only status 2 starts.
                if (mStatus != 2) {
                    stopPlayBack();
                } else {
                    startPlayBack(playWnd);
                }
            }

            @Override
            public void requestPlayStartOrPause(SurfaceView playWnd) {
                // mNotPause reads inverted: handlePlaySuccess sets it false while playing, so
                // false leads to a pause and true leads to a resume. Pausing also ends any
                // recording (without the stop-record UI) and closes remote sound. A press during
                // status 1 is ignored.
                if (mStatus == 3) {
                    if (mNotPause) {
                        mNotPause = false;
                        // Resuming does not reopen remote sound; the shared flag stays in the
                        // closed state until the sound button is pressed.
                        mNewPlayBackController.requestResumePlayBack(mLocalEZVIZChannel);
                        mNewPlayBackViewHandler.updateStartPlayBackUI();
                    } else {
                        mNotPause = true;
                        mNewPlayBackViewHandler.updateUIIfLoading();
                        mNewPlayBackViewHandler.updatePausePlayBack();
                        if (mIsRecording) {
                            mNewPlayBackController.requestStopRecord(mLocalEZVIZChannel);
                            mIsRecording = false;
                            stopUpdateTimer();
                        }
                        mNewPlayBackController.requestPausePlayBack(mLocalEZVIZChannel);
                        mLocalInfo.setSoundOpen(true);
                        mNewPlayBackController.requestCloseRemotePlaySound(mLocalEZVIZChannel);
                    }
                } else if (mStatus == 2) {
                    //表示此时播放失败，停止播放，则重新播放
                    startPlayBack(playWnd);
                }
            }

            @Override
            public void requestStartPlayBack(SurfaceView playWnd) {
                // Unlike requestPlayStartOrStop, this always ends up starting, stopping a running
                // or starting session first.
                if (mStatus != 2) {
                    stopPlayBack();
                }

                startPlayBack(playWnd);
            }

            @Override
            public void requestShowDatePicker() {

                // Playback is stopped before the dialog opens, so the previous day is no longer
                // streaming when a new date is searched.
                if (mStatus != 2) {
                    stopPlayBack();
                }
                showDatePicker();
                mNotPause = true;//处理当播放回放的时候选择日期的时候再选择就会没有正常记录日期
            }

            @Override
            public void requestRecordingAction() {
                // Recording works only in status 3. Stopping takes effect at once, but starting
                // only sends the request; mIsRecording, the UI and the timer change when
                // MSG_START_RECORD_SUCCESS reaches mHandler.
                if (mStatus == 3) {
                    if (mIsRecording) {
                        //停止录像
                        mNewPlayBackController.requestStopRecord(mLocalEZVIZChannel);
                        mNewPlayBackViewHandler.updateStopRecordUI();
                        mIsRecording = false;
                        stopUpdateTimer();
                    } else {//开始录像
                        mNewPlayBackController.requestStartRecord(mLocalEZVIZChannel, mHandler);
                    }
                }
            }

            @Override
            public void requestCapturePicture() {
                if (mStatus == 3) {
                    // The flash is shown before the capture request, and both happen only while
                    // playing.
                    mNewPlayBackViewHandler.takePictureFlash();
                    mNewPlayBackController.requestCapturePicture(mLocalEZVIZChannel);
                }
            }

            @Override
            public Calendar getOnOSDTime() {
                return mNewPlayBackController.getOnOSDTime(mLocalEZVIZChannel);
            }

            @Override
            public void requestSetRealPlaySound() {
                if (mStatus == 3) {
                    // With the inverted flag, isSoundOpen() returning true means sound is
                    // currently closed, so this branch opens it.
                    if (mLocalInfo.isSoundOpen()) {
                        mLocalInfo.setSoundOpen(false);
                        mNewPlayBackController.requestOpenRemotePlaySound(mLocalEZVIZChannel);
                        mNewPlayBackViewHandler.updateSetOpenPlaySoundSucc();
                    } else {
                        mLocalInfo.setSoundOpen(true);
                        mNewPlayBackController.requestCloseRemotePlaySound(mLocalEZVIZChannel);
                        mNewPlayBackViewHandler.updateSetClosePlaySoundSucc();
                    }
                }
            }

            @Override
            public void finishActivity() {
                // Setting the flag before stopping keeps onStop from running onStopPlayBack a
                // second time.
                mClickBackPressed = true;
                onStopPlayBack();

                finish();
            }
        });
    }

    /**
     * Shows the paused state rather than the stop-record UI; each caller sets the playback status
     * and final UI itself.
     */
    private void stopRecord() {
        mNewPlayBackController.requestStopRecord(mLocalEZVIZChannel);
        mNewPlayBackViewHandler.updatePausePlayBack();
        mIsRecording = false;
        stopUpdateTimer();
    }

    /**
     * 开始回放
     */
    private void startPlayBack(SurfaceView playWnd) {
        // Status 1 is set before the request, so a user action arriving during the connection is
        // treated as a running session. The result returns to mHandler as message 205, or as 206
        // or 215.
        mStatus = 1;
        //开始回放
        mNewPlayBackViewHandler.startLoadingProgress();
        updateLoadingProgress();
        mNewPlayBackController.requestStartPlayBack(mLocalEZVIZChannel, playWnd, mHandler);
    }

    /**
     * 结束回放
     */
    private void stopPlayBack() {

        // Order: recording is ended before playback is stopped.
        if (mIsRecording) {
            stopRecord();
        }

        mNewPlayBackController.requestStopPlayBack(mLocalEZVIZChannel);

        mLocalInfo.setSoundOpen(true);//表示为关闭视频声音
        mNewPlayBackViewHandler.updateStopPlayBack();
        mStatus = 2;

        mIsRecording = false;
        mNotPause = true;
    }


    private void initData() {
        mLocalInfo = LocalInfo.getInstance();
        // The default query is the current time; it is replaced below only when an alarm start
        // time parses.
        mQueryDate = DateTimeUtil.getNow();
        String cameraId = getIntent().getStringExtra("com.videogo.EXTRA_CAMERA_INFO");
        // Without a camera id the channel stays null unless the alarm branch supplies one.
        if (StringUtils.isNotEmpty(cameraId)) {
            mLocalEZVIZChannel = EZVIZDeviceManager.getInstance().queryChannelWithChannelId(cameraId);
        }
        mAlarmInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_ALARM_INFO");

        if (mAlarmInfo != null) {
            String time = mAlarmInfo.getAlarmStartTime();
            // Alarm times are parsed as yyyy-MM-dd HH:mm:ss. If parsing fails, the error is
            // printed and the query stays at the current time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            try {
                mQueryDate = simpleDateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //当主频道已经收到报警消息时，获取到主通道信息
            LocalEZVIZChannel ls = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_ID");
            if (ls != null) {
                // This overwrites any channel found from the camera id with the result of a lookup
                // by device serial and channel number.
                mLocalEZVIZChannel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(ls.getDeviceSerial(), ls.getChannelNo());
            }
        }
        mNewPlayBackViewHandler.setInitData(mQueryDate);

        // A search and a title are set only when a channel is known; otherwise the view receives
        // just the date.
        if (mLocalEZVIZChannel != null) {
            mNewPlayBackController.requestOnDateChanged(mLocalEZVIZChannel, mQueryDate);
            mNewPlayBackViewHandler.setTitle(mLocalEZVIZChannel.getChannelName());
        }
    }

    /**
     * 弹出带日期选择的弹出框
     */
    private void showDatePicker() {
        //挑选日期，状态改为选择日期
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on the current query day. Calendar months are zero-based, as
        // DatePickerDialog expects.
        calendar.setTime(mQueryDate);
        // No date-set listener is given; the chosen day is read in the positive button's handler
        // instead.
        DatePickerDialog.OnDateSetListener dateSetListener = null;
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog.setCancelable(true);
        dialog.setTitle(R.string.select_date);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.certain),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = null;
                        // The DatePicker is read by reflection from a declared field named
                        // mDatePicker on the dialog's runtime class. If no such field exists or it
                        // cannot be read, datePicker stays null and the click does nothing.
                        Field[] fields = dialog.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            field.setAccessible(true);
                            if (field.getName().equals("mDatePicker")) {
                                try {
                                    datePicker = (DatePicker) field.get(dialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (datePicker != null) {
                            datePicker.clearFocus();
                            Calendar cal = Calendar.getInstance();
                            // Only year, month and day come from the picker, so a query at
                            // 14:30:05 moved to another day still searches from 14:30:05.
                            cal.set(datePicker.getYear(), datePicker.getMonth(),
                                    datePicker.getDayOfMonth(),
                                    mQueryDate.getHours(), mQueryDate.getMinutes(),
                                    mQueryDate.getSeconds());
                            //查询日期
                            mQueryDate = cal.getTime();
                            mNewPlayBackViewHandler.setCurrentData(mQueryDate);
                            //获取回放录像数据
                            mNewPlayBackController.requestOnDateChanged(mLocalEZVIZChannel,
                                    mQueryDate);
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.kCancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.debugLog("Picker", "Cancel!");
                        // If the activity is already finishing, the dialog is left as it is.
                        if (isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }


    /**
     * 一次视频播放完成时，紧接着播放下一个视频
     */
    private void handlePlayFinish() {
        CustomLog.d(TAG, "handlePlayFinish");
        if (mLocalEZVIZChannel != null) {
            // Playback moves on only when the current file is found in a copy of the remote file
            // list; otherwise nothing happens and playback is not stopped.
            FileInfo fileInfo = mLocalEZVIZChannel.searchLocalPlayBackFile();
            if (fileInfo != null) {
                LinkedList<FileInfo> mFileList = mLocalEZVIZChannel.getRemoteFileListWithClone();
                if (mFileList.contains(fileInfo)) {
                    // Example: for a file spanning 0 to 600000 ms, a middle line at 240000 ms
                    // gives 0.4 and returns; at 450000 ms it gives 0.75 and the next file starts.
                    // A null middle-line date skips this check.
                    Date date = mNewPlayBackViewHandler.getMiddleLineDate();
                    if (date != null) {
                        //中线位置未超过当前文件的一半时，不自动播放下一段
                        double temp = (double) (date.getTime() - fileInfo.getStartTimeInMillis())
                                / (double) (fileInfo.getStopTimeInMillis() - fileInfo.getStartTimeInMillis());
                        if (temp < 0.5) {
                            return;
                        }
                    }

                    //获取下一段的开始时间
                    int idx = mFileList.indexOf(fileInfo) + 1;
                    // The view is asked to start the next file at its start time. After the last
                    // file, playback stops instead.
                    if (idx < mFileList.size()) {
                        FileInfo nextFileInfo = mFileList.get(idx);
                        if (nextFileInfo != null) {
                            Calendar cal = nextFileInfo.getStartTime();
                            if (cal != null) {
                                mNewPlayBackViewHandler.startPlayNextFile(cal.getTimeInMillis());
                            }
                        }
                    } else {
                        stopPlayBack();
                    }
                }
            }
        }
    }

    /**
     * Reached for code 380061, whether it arrives as the message code itself or as arg1 of a
     * remote-list connection exception; it only stops playback.
     */
    private void handlePlaySegmentOver() {
        stopPlayBack();
    }

    private void updateRecordTime() {
        mNewPlayBackViewHandler.updateRecordTime();
    }

    /**
     * Queued 205 messages are dropped so that a success already pending cannot set status back to
     * 3 after this failure. The view receives the error code, and MyHandler resets mNotPause just
     * before this call.
     */
    private void handlePlayFail(int errorCode) {
        mStatus = 2;
        mHandler.removeMessages(205);

        if (mIsRecording) {
            stopRecord();
        }

        mNewPlayBackController.requestStopPlayBack(mLocalEZVIZChannel);

        mLocalInfo.setSoundOpen(true);//表示为关闭视频声音
        mNewPlayBackViewHandler.handlePlayFail(errorCode);

    }

    private void updateLoadingProgress() {
        mNewPlayBackViewHandler.updateLoadingProgress();
    }

    /**
     * 回放成功
     */
    private void handlePlaySuccess() {
        // Entering status 3 here is what enables pause, recording, capture and the sound toggle.
        // Sound is opened automatically, which writes false to the inverted flag.
        mNotPause = false;
        mStatus = 3;
        mNewPlayBackViewHandler.setStopLoading();
        mNewPlayBackViewHandler.setRemotePlayBackSuccessUI(mHandler);

        //开启声音
        mLocalInfo.setSoundOpen(false);

        mNewPlayBackController.requestOpenRemotePlaySound(mLocalEZVIZChannel);
        mNewPlayBackViewHandler.updateSetOpenPlaySoundSucc();
        // Runs only after a successful start, once status and sound are set.
        mNewPlayBackController.saveValidatePwd(mLocalEZVIZChannel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mNewPlayBackViewHandler.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen without back or finishActivity stops playback here; after either of
        // those it has already run.
        if (!mClickBackPressed) {
            onStopPlayBack();
        }
        mNewPlayBackViewHandler.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mNewPlayBackViewHandler.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before playback stops, and the flag keeps
        // onStop from repeating the stop.
        super.onBackPressed();
        mClickBackPressed = true;
        onStopPlayBack();
    }

    /**
     * onStop、返回或关闭界面时需停止回放及状态变更
     */
    private void onStopPlayBack() {
        // Only a starting or playing session is stopped, but clearMemoryChannel below runs every
        // time, even when playback is already stopped.
        if (mStatus != 2) {
            if (mIsRecording) {
                stopRecord();
            }
            mNewPlayBackController.requestStopPlayBack(mLocalEZVIZChannel);

            mLocalInfo.setSoundOpen(true);//表示为关闭视频声音
            mStatus = 2;

            mNewPlayBackViewHandler.updateStopPlayBack();
            mNotPause = true;
        }

        mNewPlayBackController.clearMemoryChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and the record timer are cleared before the player is released, so no
        // queued message runs after the release.
        removeHandler();
        mNewPlayBackViewHandler.onDestroy();
        MyActivityManager.getInstance().popOneActivity(this);

        mNewPlayBackController.releasePlayer(mLocalEZVIZChannel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mNewPlayBackViewHandler != null) {
            mNewPlayBackViewHandler.onConfigurationChanged(newConfig, true);
        }
    }

    private void removeHandler() {
        // Passing null removes every pending callback and message of this handler.
        mHandler.removeCallbacksAndMessages(null);
        stopUpdateTimer();
        mNewPlayBackViewHandler.removeHandler();
    }

    /**
     * Called from MyHandler on MSG_START_RECORD_SUCCESS. It marks recording as active and starts
     * the per-second timer.
     */
    public void updateStartRecordUI() {
        mNewPlayBackViewHandler.upRecordUISucc();
        mIsRecording = true;
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        // Any previous timer is cancelled first, so at most one timer posts updates.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mLocalEZVIZChannel != null) {
                    //每秒刷新录像时间
                    mHandler.sendEmptyMessage(200);
                }
            }
        };
        // The first tick runs at once, then one every 1000 ms on the Timer's own thread. It only
        // posts message 200, so the view is updated on the handler's thread.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Queued 200 messages are removed so no record-time update shows after a stop.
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


    private static class MyHandler extends Handler {

        /**
         * The weak reference lets a finished activity be collected while messages are still
         * queued; messages that arrive after that are dropped.
         */
        private final WeakReference<NewPlayBackActivity> weakReference;

        public MyHandler(NewPlayBackActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is logged when present, for every message code, before the activity is
            // checked.
            ErrorInfo errorInfo = (ErrorInfo) msg.obj;
            if (errorInfo != null) {
                CustomLog.d("playBack ErrorInfo: ", errorInfo.toString());
            }
            NewPlayBackActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case LiveViewConstant.MSG_START_RECORD_SUCCESS://录像开始成功
                    activity.updateStartRecordUI();
                    break;

                case LiveViewConstant.MSG_START_RECORD_FAIL://录像失败
                    if (!activity.isFinishing()) {
                        CustomToast.showToast(activity, R.string.kRecordFail);
                    }
                    break;

                case 200://更新录像时间
                    activity.updateRecordTime();
                    break;

                case 201://一段播放结束
                    activity.handlePlayFinish();
                    break;

                case 205://播放成功
                    activity.handlePlaySuccess();
                    break;

                case 206:
                case 215://播放失败
                    activity.mNotPause = true; //当播放失败的时候恢复标志，能够正常点击暂停以及录像等操作
                    activity.handlePlayFail(msg.arg1);
                    break;

                case 2005://更新时间轴
                    activity.mNewPlayBackViewHandler.updateTimeBar();
                    break;

                case LiveViewConstant.MSG_REMOTELIST_CONNECTION_EXCEPTION:
                    if (msg.arg1 == 380061) {
                        activity.handlePlaySegmentOver();
                    }
                    break;

                case 380061:
                    activity.handlePlaySegmentOver();
                    break;

                default:
                    break;
            }
        }
    }
}
