/*
 * Drives the alarm message detail screen: it binds the title bar, message text, alarm picture and
 * action buttons from the root view, then turns each click into a call on the screen's listener.
 * findViews assigns every view field that setListeners and the update methods dereference, so it
 * must run before them. During a voice talk, mTimer, mUpdateTimerTask and voiceTime together tick
 * a mm:ss counter once a second; the success, stop and fail updates start or tear down that shared
 * state. loadImage hands the alarm picture to the image loader, and a weakly held listener resizes
 * the image view when the result arrives.
 */
package com.hikvision.ivms4520ezviz.view.message.messageDetial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MessageDetailInfoViewHandler extends BaseViewHandler implements View.OnClickListener {

    private ImageButton mBaseLeftButton;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    private TextView mMessageTypeView;
    private TextView mMessageTimeView;
    private TextView mMessageFromView;
    private ImageView mAlarmImageView;
    private LinearLayout mReviewLinearLayout;
    private LinearLayout mPlayBackLinearLayout;
    private LinearLayout mTalkLinearLayout;
    private RelativeLayout mVoiceTalkRl;
    private ImageView mVoiceTalkStop;
    private TextView mVoiceTalkTime;
    /**
     * Non-null only between updateVoiceTalkSuccUI and the next stop, fail or updateVoiceTalkUI
     * call, each of which cancels it and sets it back to null.
     */
    private Timer mTimer;
    private TimerTask mUpdateTimerTask;
    private LinearLayout mLinkageFunction;
    /**
     * Seconds elapsed in the current talk. It is incremented on the UI thread once per timer tick
     * and reset to 0 by every teardown method.
     */
    private int voiceTime = 0;
    private RelativeLayout mContentRl;

    public MessageDetailInfoViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        mBaseLeftButton.setOnClickListener(this);
        mReviewLinearLayout.setOnClickListener(this);
        mPlayBackLinearLayout.setOnClickListener(this);
        mTalkLinearLayout.setOnClickListener(this);
        mVoiceTalkStop.setOnClickListener(this);
        mContentRl.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mBaseCenterTttle.setText(R.string.ez_event_message_detail);
        mMessageTypeView = (TextView) mRootView.findViewById(R.id.message_type);
        mMessageTimeView = (TextView) mRootView.findViewById(R.id.message_time);
        mMessageFromView = (TextView) mRootView.findViewById(R.id.message_from);
        mAlarmImageView = (ImageView) mRootView.findViewById(R.id.alarm_image);
        mReviewLinearLayout = (LinearLayout) mRootView.findViewById(R.id.video_review_ll);
        mPlayBackLinearLayout = (LinearLayout) mRootView.findViewById(R.id.video_playback_ll);
        mTalkLinearLayout = (LinearLayout) mRootView.findViewById(R.id.video_talk_ll);
        mVoiceTalkRl = (RelativeLayout) mRootView.findViewById(R.id.voice_talk_rl);
        mVoiceTalkStop = (ImageView) mRootView.findViewById(R.id.voice_talk_stop);
        mVoiceTalkTime = (TextView) mRootView.findViewById(R.id.voice_talk_time);
        mLinkageFunction = (LinearLayout) mRootView.findViewById(R.id.linkage_function);
        mContentRl = (RelativeLayout) mRootView.findViewById(R.id.content_rl);
    }

    /**
     * Except for the back button, each action is forwarded through mListener cast to
     * MessageDetailInfoViewHandlerListener, so the listener given to this handler must implement
     * that interface.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.video_review_ll:
                ((MessageDetailInfoViewHandlerListener) mListener)
                        .requestIntentToReviewActivity();
                break;
            case R.id.video_playback_ll:
                ((MessageDetailInfoViewHandlerListener) mListener)
                        .requestIntentToPlayBackActivity();
                break;
            case R.id.video_talk_ll:
                // Disabled before the start request goes out, so further taps can't send a second
                // start while one is pending. Only updateVoiceTalkStopUI enables it again.
                mTalkLinearLayout.setEnabled(false);
                ((MessageDetailInfoViewHandlerListener) mListener)
                        .requestStartVoiceTalk();
                break;
            case R.id.voice_talk_stop:
                ((MessageDetailInfoViewHandlerListener) mListener)
                        .requestStopVoiceTalk();
                break;
            case R.id.content_rl:
                ((MessageDetailInfoViewHandlerListener) mListener)
                        .requestContentRlClick();
                break;
            case R.id.base_left_button:
                ((Activity) mRootView.getContext()).onBackPressed();
                break;
        }
    }

    /**
     * Swaps the linkage buttons for the talk panel and starts a fresh one-second counter from
     * "00:00".
     */
    public void updateVoiceTalkSuccUI() {
        mTalkLinearLayout.setEnabled(false);
        mVoiceTalkRl.setVisibility(View.VISIBLE);
        mLinkageFunction.setVisibility(View.GONE);
        mTimer = new Timer();
        mVoiceTalkTime.setText("00:00");
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) mRootView.getContext()).
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ++voiceTime;
                                // Hours are dropped, so the display wraps after 59:59. For
                                // example, voiceTime 3725 gives 3725 % 3600 = 125, then minutes
                                // 125 / 60 = 2 and seconds 125 % 60 = 5, shown as "02:05".
                                int seconds = (voiceTime % 3600);
                                int minutes = (seconds / 60);
                                seconds = seconds % 60;
                                // Each field is zero-padded to two digits. The fixed locale keeps
                                // the output independent of the device's locale.
                                String timeText = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
                                mVoiceTalkTime.setText(timeText);
                            }
                        });
            }
        };
        // First tick after 1000 ms and every 1000 ms after that, so "00:01" appears one second
        // after the talk starts.
        mTimer.schedule(mUpdateTimerTask, 1000, 1000);
    }

    /**
     * Normal end of a talk: unlike the fail path, it re-enables the talk button so a new talk can
     * be started.
     */
    public void updateVoiceTalkStopUI() {
        mTalkLinearLayout.setEnabled(true);
        mVoiceTalkRl.setVisibility(View.GONE);
        mLinkageFunction.setVisibility(View.VISIBLE);
        // The timer and task fields are nulled after cancelling, so calling any teardown method
        // again skips this step.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
        voiceTime = 0;
        mVoiceTalkTime.setText("00:00");
    }

    /**
     * Same teardown as updateVoiceTalkStopUI, but it leaves the talk button disabled after the
     * failure.
     */
    public void updateVoiceTalkFailUI() {
        mTalkLinearLayout.setEnabled(false);
        mVoiceTalkRl.setVisibility(View.GONE);
        mLinkageFunction.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
        voiceTime = 0;
        mVoiceTalkTime.setText("00:00");
    }

    /**
     * 加载图片
     * @param ezvizMessage
     * @param isEncrypted
     */
    public void loadImage(LocalEZVIZMessage ezvizMessage, boolean isEncrypted) {
        // Clears the previous picture so it is not shown while the new one loads.
        mAlarmImageView.setImageBitmap(null);
        // Cached in memory and on disk. Decryption is requested only when isEncrypted is true, and
        // separate images cover an empty URI, a decryption failure and any other failure. The
        // message's device serial and checksum travel to the downloader as a DecryptFileInfo.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(isEncrypted)
                .showImageForEmptyUri(R.mipmap.icon_no_pic)
                .showImageOnDecryptFail(R.mipmap.bg_lock)
                .showImageOnFail(R.mipmap.bg_pic_loading_erro)
                .extraForDownloader(new DecryptFileInfo(ezvizMessage.getDeviceSerial(), ezvizMessage.getCheckSum()))
                .build();
        // The loading listener holds this handler weakly, so a pending load does not keep the
        // screen's views reachable. The progress listener ignores all updates.
        ImageLoader.getInstance().displayImage(ezvizMessage.getAlarmPicUrl(), mAlarmImageView, options, new MyImageLoadingListener(this), new MyImageLoadingProgressListener());
    }

    /**
     * Its body matches updateVoiceTalkFailUI: the counter is torn down, the talk panel is hidden
     * and the talk button stays disabled.
     */
    public void updateVoiceTalkUI() {
        mTalkLinearLayout.setEnabled(false);
        mVoiceTalkRl.setVisibility(View.GONE);
        mLinkageFunction.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
        voiceTime = 0;
        mVoiceTalkTime.setText("00:00");
    }

    /**
     * Hides the review, playback and talk buttons. showAllLinearLayout below is its exact inverse.
     */
    public void hideAllLinearLayout() {
        mReviewLinearLayout.setVisibility(View.GONE);
        mPlayBackLinearLayout.setVisibility(View.GONE);
        mTalkLinearLayout.setVisibility(View.GONE);
    }

    public void setShowText(String messageTypeText, String messageFromText, String timeText) {
        mMessageTypeView.setText(messageTypeText);
        mMessageFromView.setText(messageFromText);
        mMessageTimeView.setText(timeText);
    }

    public void showAllLinearLayout() {
        mReviewLinearLayout.setVisibility(View.VISIBLE);
        mPlayBackLinearLayout.setVisibility(View.VISIBLE);
        mTalkLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null device hides all three buttons. Otherwise playback and talk are shown, and review is
     * shown only when the device type equals DeviceConstant.AIARMHOST_DEVICE_TYPE_VIDEO.
     */
    public void setReviewLinearLayout(LocalEZVIZDevice ezvizDevice) {
        if (ezvizDevice == null) {
            mReviewLinearLayout.setVisibility(View.GONE);
            mPlayBackLinearLayout.setVisibility(View.GONE);
            mTalkLinearLayout.setVisibility(View.GONE);
        } else {
            if (ezvizDevice.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_VIDEO) {
                mReviewLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mReviewLinearLayout.setVisibility(View.GONE);
            }
            mPlayBackLinearLayout.setVisibility(View.VISIBLE);
            mTalkLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTalkLinearLayout() {
        mTalkLinearLayout.setVisibility(View.GONE);
    }

    public void showPlayBackLinearLayout() {
        mPlayBackLinearLayout.setVisibility(View.VISIBLE);
    }

    public void hideReviewLinearLayout() {
        mReviewLinearLayout.setVisibility(View.GONE);
    }

    public void hidePlayBackLinearLayout() {
        mPlayBackLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Description 这个类继承自{@link ImageLoadingProgressListener}
     */
    private static class MyImageLoadingProgressListener implements ImageLoadingProgressListener {

        /**
         * @param imageUri the loading image URI
         * @param view     the view for loading image, or null
         * @param current  current progress
         * @param total    total progress
         */
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
        }
    }

    /**
     * Description 这个类继承自{@link ImageLoadingListener}
     */
    private static class MyImageLoadingListener implements ImageLoadingListener {

        /**
         * Weak, so a load that finishes after the handler is gone changes nothing.
         */
        private WeakReference<MessageDetailInfoViewHandler> mWeakReference;

        public MyImageLoadingListener(MessageDetailInfoViewHandler reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        /**
         * To call this method when the loading task starts (Note, imageUri can be null, default picture will be
         * displayed).
         *
         * @param imageUri the loading image URI, maybe NULL
         * @param view     the view for loading image, maybe NULL
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        /**
         * If loading task starts failed, this method will be invoked.
         * <p/>
         * <p>
         * 如果下载图片失败则显示不同的背景
         * </p>
         *
         * @param imageUri the loading image URI, maybe NULL
         * @param view     the view for loading image, maybe NULL
         * @param reason   the loading fail reason, you can get it's specific error message or exception.
         *                 {@link FailReason#getMessage()}, {@link FailReason#getCause()},
         *                 {@link FailReason#getType()}
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, final FailReason reason) {

            // If the handler has been collected, the failure is ignored. Otherwise the listener
            // receives the reason, and the image view shrinks to wrap_content so whatever image it
            // holds keeps its own size.
            final MessageDetailInfoViewHandler handler = mWeakReference.get();
            if (handler != null) {
                ((MessageDetailInfoViewHandlerListener) handler.mListener)
                        .requestOnLoadingFailed(reason);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                handler.mAlarmImageView.setLayoutParams(lp);
            }
        }

        /**
         * To call this method when image is loaded
         *
         * @param imageUri    the loading image URI, maybe NULL
         * @param view        the view for loading image, maybe NULL
         * @param loadedImage the loaded image's bitmap, maybe NULL
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            MessageDetailInfoViewHandler handler = mWeakReference.get();
            if (handler != null) {
                // A real bitmap fills the parent. A null result falls back to the no-picture icon
                // at its own size.
                if (loadedImage != null) {
                    handler.mAlarmImageView.setImageBitmap(loadedImage);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    handler.mAlarmImageView.setLayoutParams(lp);
                } else {
                    handler.mAlarmImageView.setImageResource(R.mipmap.icon_no_pic);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    handler.mAlarmImageView.setLayoutParams(lp);
                }
            }
        }

        /**
         * If loading task is cancelled, this method will be invoked.
         * <p/>
         *
         * @param imageUri the loading image URI, maybe NULL
         * @param view     the view for loading image, maybe NULL
         * @see #onLoadingFailed(String, View, FailReason)
         * @see #onLoadingComplete(String, View, Bitmap)
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
