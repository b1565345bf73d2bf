/*
 * Runs a review screen that shows one camera in two panes, a normal pane and a delayed pane, and
 * sends the user's actions to the ReviewHandlerListener held in mListener. findViews builds both
 * pane handlers and makes the normal pane the selected one. setListeners then wires the clicks and
 * gives each pane its own callback object, so it must run after findViews. initPlayComponent gives
 * each pane its own copy of the channel, and onResume, onStop and onDestroy start, stop and
 * release both panes together. The selected pane and the mIsOnRecord flag are shared state:
 * capture, start record and open voice act on the selected pane, and the flag decides whether a
 * record tap starts or stops recording.
 */
package com.hikvision.ivms4520ezviz.view.liveview.review;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

/**
 * 
 * Description:Review模式控件管理类
 *
 */
public class ReviewHandler extends BaseViewHandler implements
        View.OnClickListener {

    /**
     * Added to the camera's channel number to build the delayed pane's channel number; for
     * example, channel 1 gives 101 for the delayed pane, while the normal pane keeps 1.
     */
    private static final int DELAY_PLAY_CHANNEL_OFFSET = 100;

    /**
     * 预览图片容器
     */
    private RelativeLayout mRealPlayRl;

    /**
     * 播放图片容器
     */
    private RelativeLayout mDelayPlayRl;

    /**
     * 预览控制管理类
     */
    private ReviewPlayComponentViewHandler mRealPlayComponentViewHandler;

    /**
     * 播放控制管理类
     */
    private ReviewPlayComponentViewHandler mDelayPlayComponentViewHandler;

    /**
     * 当前控制管理类(预览，或者是播放)
     */
    private ReviewPlayComponentViewHandler mCurrentPlayComponentViewHandler;

    /**
     * 返回按钮
     */
    private ImageButton mBaseLeftButton;

    /**
     * 标题栏
     */
    private AlwaysMarqueeTextView mBaseCenterTttle;

    /**
     * 截图布局
     */
    private LinearLayout mTakePictureLl;

    /**
     * 录制布局
     */
    private LinearLayout mRecordingLl;

    /**
     * 语音布局
     */
    private LinearLayout mVoiceTalkLl;

    /**
     * Icon and label of the record button, switched between the recording look and the idle look
     * by updateRecodeStatue and stopRecordUpdateUI.
     */
    private ImageView mRecodeIv;
    private TextView mRecodeTv;

    /**
     * 构造函数
     * 
     * @param view baseView
     */
    public ReviewHandler(View view) {
        // Every view field stays null until findViews runs, so the other methods here depend on it
        // having run first.
        super(view);
    }

    /**
     * 处理子component消息
     */
    private ReviewPlayComponentViewHandlerListener mRealPlayComponentViewHandlerListener;

    /**
     * 处理延时播放component消息
     */
    private ReviewPlayComponentViewHandlerListener mDelayPlayComponentViewHandlerListener;

    /**
     * 是否正在录像中
     */
    private boolean mIsOnRecord;

    /**
     * 初始化监听器
     */
    @Override
    public void setListeners() {
        // Uses views that findViews has looked up, so calling this before findViews throws a
        // NullPointerException.
        mBaseCenterTttle.setText(mContext.getString(R.string.kVideoReCheck));
        mBaseLeftButton.setOnClickListener(this);
        mRealPlayRl.setOnClickListener(this);
        mDelayPlayRl.setOnClickListener(this);
        mTakePictureLl.setOnClickListener(this);
        mRecordingLl.setOnClickListener(this);
        mVoiceTalkLl.setOnClickListener(this);
        setPlayComponentViewHandlerListener();
    }

    private void setPlayComponentViewHandlerListener() {
        // Each pane gets a separate callback object, so requests that use the captured
        // sourceHandler reach the pane that raised them.
        mRealPlayComponentViewHandlerListener =
                createPlayComponentViewHandlerListener(mRealPlayComponentViewHandler);
        mDelayPlayComponentViewHandlerListener =
                createPlayComponentViewHandlerListener(mDelayPlayComponentViewHandler);
        // Both panes get their listener up front, so their callbacks work before either pane is
        // tapped.
        mRealPlayComponentViewHandler
                .setViewHandlerListener(mRealPlayComponentViewHandlerListener);
        mDelayPlayComponentViewHandler
                .setViewHandlerListener(mDelayPlayComponentViewHandlerListener);
    }

    private ReviewPlayComponentViewHandlerListener createPlayComponentViewHandlerListener(
            final ReviewPlayComponentViewHandler sourceHandler) {
        // Stop-play and verify code requests go to the pane that raised them. The other callbacks
        // forward the currently selected handler.
        return new ReviewPlayComponentViewHandlerListener() {

            @Override
            public void requestPlayStop() {
                ((ReviewHandlerListener) mListener)
                        .requestPlayStop(sourceHandler);
            }

            @Override
            public void requestOpenVoice() {
                ((ReviewHandlerListener) mListener)
                        .requestOpenVoice(mCurrentPlayComponentViewHandler);
            }

            // Closes recording for the channel the pane reports, then resets the record button
            // through this callback's own stopRecordUpdateUI, which also clears mIsOnRecord.
            @Override
            public void requestStopRealPlayRecord(LocalEZVIZChannel mLocalEZVIZChannel) {
                ((ReviewHandlerListener) mListener).requestCloseRecord(mLocalEZVIZChannel);
                stopRecordUpdateUI();
            }

            @Override
            public void handleRecordSuccess() {
                // The flag makes the next record tap stop recording; the button's look follows the
                // selected pane's isOnRecord rather than this flag.
                mIsOnRecord = true;
                if (mCurrentPlayComponentViewHandler != null) {
                    updateRecodeStatue(mCurrentPlayComponentViewHandler);
                }
            }

            @Override
            public void stopRecordUpdateUI() {
                // Puts the record button back to its idle look and clears the flag, so the next
                // record tap starts a new recording.
                mRecodeIv.setImageResource(R.mipmap.btn_recording_nor);
                mRecodeTv.setTextColor(Color.parseColor("#9E9FA1"));
                mRecodeTv.setText(R.string.record);
                mIsOnRecord = false;
            }

            @Override
            public void requestSetVerifyCode(String mVerifyCode) {
                ((ReviewHandlerListener) mListener).requestSetVerifyCode(mVerifyCode,
                        sourceHandler);
            }

        };
    }

    /**
     * 初始化子控件
     */
    @Override
    public void findViews() {

        // The back button is made visible here; a tap on it finishes the hosting activity in
        // onClick.
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);

        mRealPlayRl = (RelativeLayout) mRootView.findViewById(R.id.real_play_rl);
        // Each pane handler wraps its own layout, and setShowText gives it the label text from
        // resources.
        mRealPlayComponentViewHandler = new ReviewPlayComponentViewHandler((mRealPlayRl));
        mRealPlayComponentViewHandler.setShowText(mContext.getResources().getString(
                R.string.kNormal));
        // Until the user taps the delayed pane, capture, start record and open voice all act on
        // the normal pane.
        mCurrentPlayComponentViewHandler = mRealPlayComponentViewHandler;

        mDelayPlayRl = (RelativeLayout) mRootView.findViewById(R.id.delay_play_rl);
        mDelayPlayComponentViewHandler = new ReviewPlayComponentViewHandler((mDelayPlayRl));
        mDelayPlayComponentViewHandler.setShowText(mContext.getResources().getString(
                R.string.kDelay));

        mTakePictureLl = (LinearLayout) mRootView.findViewById(R.id.take_picture_ll);
        mRecordingLl = (LinearLayout) mRootView.findViewById(R.id.recording_ll);
        mVoiceTalkLl = (LinearLayout) mRootView.findViewById(R.id.voice_talk_ll);

        mRecodeIv = (ImageView) mRootView.findViewById(R.id.recode_iv);
        mRecodeTv = (TextView) mRootView.findViewById(R.id.recode_tv);
    }

    /**
     * onclick事件
     */
    @Override
    public void onClick(View view) {
        // Clicks arrive from the six views registered in setListeners; any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.take_picture_ll:
                mTakePictureLl.setSelected(true);
                ((ReviewHandlerListener) mListener)
                        .requestCapturePicture(mCurrentPlayComponentViewHandler);
                break;
            case R.id.recording_ll:
                mRecordingLl.setSelected(true);

                // A stop request always names both panes, whichever pane started the recording; a
                // start request names only the selected pane.
                if (mIsOnRecord) {
                    ((ReviewHandlerListener) mListener).requestStopRecord(
                            mRealPlayComponentViewHandler, mDelayPlayComponentViewHandler);
                } else {
                    ((ReviewHandlerListener) mListener)
                            .requestStartRecord(mCurrentPlayComponentViewHandler);
                }

                break;
            case R.id.real_play_rl:
                // Selecting a pane re-attaches its own callback object, moves the highlight to it
                // and switches sound over: sound is opened on the new pane if it is off and closed
                // on the other pane if it is on, so only the selected pane plays audio.
                mCurrentPlayComponentViewHandler = mRealPlayComponentViewHandler;
                mCurrentPlayComponentViewHandler
                        .setViewHandlerListener(mRealPlayComponentViewHandlerListener);
                mRealPlayRl.setBackgroundResource(R.drawable.surface_bg_content_select);
                mDelayPlayRl.setBackgroundResource(R.drawable.surface_bg_content);
                if (!mRealPlayComponentViewHandler.getSoundStatus()) {
                    ((ReviewHandlerListener) mListener).requestOpenVoice(mRealPlayComponentViewHandler);
                }
                if (mDelayPlayComponentViewHandler.getSoundStatus()) {
                    ((ReviewHandlerListener) mListener).requestCloseVoice(mDelayPlayComponentViewHandler);
                }
                break;
            case R.id.delay_play_rl:
                // Mirrors the normal pane case with the two panes swapped.
                mCurrentPlayComponentViewHandler = mDelayPlayComponentViewHandler;
                mCurrentPlayComponentViewHandler
                        .setViewHandlerListener(mDelayPlayComponentViewHandlerListener);
                mRealPlayRl.setBackgroundResource(R.drawable.surface_bg_content);
                mDelayPlayRl.setBackgroundResource(R.drawable.surface_bg_content_select);
                if (!mDelayPlayComponentViewHandler.getSoundStatus()) {
                    ((ReviewHandlerListener) mListener).requestOpenVoice(mDelayPlayComponentViewHandler);
                }
                if (mRealPlayComponentViewHandler.getSoundStatus()) {
                    ((ReviewHandlerListener) mListener).requestCloseVoice(mRealPlayComponentViewHandler);
                }
                break;
            // Relies on the root view's context being an Activity; with any other context the cast
            // throws ClassCastException.
            case R.id.base_left_button:
                ((Activity) mRootView.getContext()).finish();
                break;
        }
    }

    /**
     * A null handler leaves the button unchanged; otherwise the button shows the recording look
     * only while that pane reports isOnRecord.
     */
    private void updateRecodeStatue(ReviewPlayComponentViewHandler mComponentViewHandler) {
        if (mComponentViewHandler != null) {
            if (mComponentViewHandler.isOnRecord()) {
                mRecodeIv.setImageResource(R.mipmap.btn_recording_sel);
                mRecodeTv.setTextColor(Color.parseColor("#ffa800"));
                mRecodeTv.setText(R.string.kRecoding);
            } else {
                mRecodeIv.setImageResource(R.mipmap.btn_recording_nor);
                mRecodeTv.setTextColor(Color.parseColor("#9E9FA1"));
                mRecodeTv.setText(R.string.record);
            }
        }
    }

    /**
     * 
     * Description 初始化预览，播放控制类
     * 
     * @param mChannel 摄像头对象
     */
    public void initPlayComponent(LocalEZVIZChannel mChannel) {
        // With a null channel neither pane's channel changes.
        if (mChannel != null) {
            // Each pane receives a new object that copies only the serial, number and id; its name
            // is set from a resource, so the two panes differ only in name and channel number.
            LocalEZVIZChannel mChannelReal = new LocalEZVIZChannel();
            mChannelReal.setDeviceSerial(mChannel.getDeviceSerial());
            mChannelReal.setChannelNo(mChannel.getChannelNo());
            mChannelReal.setChannelName(mContext.getString(R.string.kNormal));
            mChannelReal.setChannelId(mChannel.getChannelId());
            mRealPlayComponentViewHandler.setChannel(mChannelReal);

            LocalEZVIZChannel mChannelDelay = new LocalEZVIZChannel();
            mChannelDelay.setDeviceSerial(mChannel.getDeviceSerial());
            // For example, a camera channel number of 3 gives the delayed pane 103 under the same
            // device serial and channel id.
            mChannelDelay.setChannelNo(mChannel.getChannelNo() + DELAY_PLAY_CHANNEL_OFFSET);
            mChannelDelay.setChannelName(mContext.getString(R.string.kDelay));
            mChannelDelay.setChannelId(mChannel.getChannelId());

            mDelayPlayComponentViewHandler.setChannel(mChannelDelay);
        }
    }

    /**
     * onresume事件
     * 
     * @param mLocalEZVIZChannel 摄像头对象
     */
    public void onResume(LocalEZVIZChannel mLocalEZVIZChannel) {
        // A null channel does nothing; an online state of 1 starts playback on both panes, and any
        // other value shows the offline message on both panes instead.
        if (mLocalEZVIZChannel != null) {
            if (mLocalEZVIZChannel.getIsOnlineState() == 1) {
                ((ReviewHandlerListener) mListener).requestPlayStart(mRealPlayComponentViewHandler);
                ((ReviewHandlerListener) mListener)
                        .requestPlayStart(mDelayPlayComponentViewHandler);
            } else {
                mRealPlayComponentViewHandler.setRealPlayFailUI(mContext.getResources().getString(
                        R.string.kCameralOffline));
                mDelayPlayComponentViewHandler.setRealPlayFailUI(mContext.getResources().getString(
                        R.string.kCameralOffline));
            }
        }
    }

    /**
     * onstop事件
     */
    public void onStop() {
        ((ReviewHandlerListener) mListener).requestPlayStop(mRealPlayComponentViewHandler);

        ((ReviewHandlerListener) mListener).requestPlayStop(mDelayPlayComponentViewHandler);
    }

    /**
     * ondestroy事件
     */
    public void onDestroy() {
        // The null checks let onDestroy run even if findViews never created the handlers.
        if (mRealPlayComponentViewHandler != null) {
            mRealPlayComponentViewHandler.onDestroy();
        }
        if (mDelayPlayComponentViewHandler != null) {
            mDelayPlayComponentViewHandler.onDestroy();
        }
    }

}
