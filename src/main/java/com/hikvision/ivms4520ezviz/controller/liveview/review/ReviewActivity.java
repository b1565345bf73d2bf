/*
 * Runs the review playback screen: it inflates the layout, keeps the screen on, builds a
 * ReviewHandler over the root view and a ReviewController, and routes every view request from the
 * handler to the matching controller method through one anonymous ReviewHandlerListener. The
 * channel comes from the launching intent and is swapped for the instance the EZVIZDeviceManager
 * holds for the same serial and channel number. Lifecycle calls pass through to the handler: it
 * resumes with the channel in onStart and is stopped and torn down in onStop.
 */
package com.hikvision.ivms4520ezviz.controller.liveview.review;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.liveview.review.ReviewHandler;
import com.hikvision.ivms4520ezviz.view.liveview.review.ReviewHandlerListener;
import com.hikvision.ivms4520ezviz.view.liveview.review.ReviewPlayComponentViewHandler;

public class ReviewActivity extends Activity {
    // 业务层
    private ReviewHandler mReviewHandler = null;
    /**
     * Receives every listener callback; it is assigned before setViewHandlerListener so the
     * anonymous listener can reach it.
     */
    private ReviewController mReviewController = null;

    /**
     * Stays null when the intent has no channel extra or the manager finds no match; onStart then
     * passes null to the handler.
     */
    private LocalEZVIZChannel mChannel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.review_layout, null);
        setContentView(rootView);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The handler must exist before setViewHandlerListener and initData, since both call into
        // it.
        mReviewHandler = new ReviewHandler(rootView);

        mReviewController = new ReviewController(this);

        setViewHandlerListener();

        initData();

        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void initData() {
        // Only the serial and channel number of this parcelled channel are used, to look up the
        // manager's own instance.
        LocalEZVIZChannel channel =
                getIntent().getParcelableExtra("com.videogo.EXTRA_ALARM_INFO");

        if (channel != null) {
            mChannel =
                    EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(
                            channel.getDeviceSerial(), channel.getChannelNo());

            if (mChannel != null) {
                // The play component is set up only when the lookup succeeds.
                mReviewHandler.initPlayComponent(mChannel);
            }
        }

    }

    private void setViewHandlerListener() {
        mReviewHandler.setViewHandlerListener(new ReviewHandlerListener() {

            @Override
            public void requestPlayStart(ReviewPlayComponentViewHandler playHandler) {
                mReviewController.requestPlayStart(playHandler);
            }

            @Override
            public void requestPlayStop(ReviewPlayComponentViewHandler playHandler) {
                mReviewController.requestPlayStop(playHandler);
                // The view is told the stop succeeded whatever requestPlayStop returns.
                playHandler.stopRealPlaySucc();
            }

            @Override
            public void requestOpenVoice(ReviewPlayComponentViewHandler indexHandler) {
                mReviewController.requestOpenVoice(indexHandler);
            }

            @Override
            public void requestCloseVoice(ReviewPlayComponentViewHandler indexHandler) {
                mReviewController.requestCloseVoice(indexHandler);
            }

            @Override
            public void requestCapturePicture(ReviewPlayComponentViewHandler indexHandler) {
                mReviewController.requestCapturePicture(indexHandler);
            }

            @Override
            public void requestCloseRecord(LocalEZVIZChannel channel) {
                mReviewController.requestCloseRecord(channel);
            }

            @Override
            public void requestStopRecord(ReviewPlayComponentViewHandler indexHandler,
                    ReviewPlayComponentViewHandler otherHandler) {
                mReviewController.requestStopRecord(indexHandler, otherHandler);
            }

            @Override
            public void requestStartRecord(ReviewPlayComponentViewHandler indexHandler) {
                mReviewController.requestStartRecord(indexHandler);
            }

            @Override
            public void requestSetVerifyCode(String verifyCode, ReviewPlayComponentViewHandler playHandler) {
                mReviewController.requestSetVerifyCode(verifyCode, playHandler);
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the handler is resumed with the current
        // channel, which may be null.
        mReviewHandler.onResume(mChannel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Handler teardown happens here as well as in onDestroy, so it runs every time the
        // activity leaves the screen.
        mReviewHandler.onStop();
        mReviewHandler.onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReviewHandler.onDestroy();
    }
}
