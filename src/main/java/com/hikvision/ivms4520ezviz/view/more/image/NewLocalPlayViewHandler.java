/*
 * Plays a local video file in a VideoView with a MediaController and keeps the playback position
 * across lifecycle calls. startPlay sets the path and attaches error, completion and touch
 * listeners. The host forwards onUserLeaveHint, onStop, onResume and onDestroy so the position and
 * the home-press flag are saved and restored.
 */
package com.hikvision.ivms4520ezviz.view.more.image;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;

public class NewLocalPlayViewHandler extends BaseViewHandler {
	private VideoView mVideoView;
	/**
	 * Position in milliseconds to seek to on resume, set by onStop and onUserLeaveHint.
	 */
	private int mCurrentPosition;
	private boolean mPressHome;
	public NewLocalPlayViewHandler(View rootview) {
		super(rootview);
	}

	@Override
	public void findViews() {
		mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);
	}

	@Override
	public void setListeners() {

	}

	public void startPlay(String videoPath, Context context) {
		mVideoView.setVideoPath(videoPath);
		final MediaController mediaController = new MediaController(context);
		mVideoView.setMediaController(mediaController);
		try {
			mVideoView.start();
			mVideoView.requestFocus();
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					((NewLocalPlayViewHandlerListener) mListener).requestCloseActivity();
					return false;
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaController.show();
					// Marks playback as finished so the touch listener starts handling taps.
					onCompletion = true;
				}
			});
			mVideoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (onCompletion) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							int currentPosition = mVideoView.getCurrentPosition();
							int duration = mVideoView.getDuration();
							// Still at the end, a tap only toggles the controller; if the user has
							// seeked back, for example to 3000 of 10000 ms, playback restarts from
							// there and the flag clears.
							if (currentPosition == duration) {
								if (mediaController.isShowing()) {
									mediaController.hide();
								} else {
									mediaController.show();
								}
							} else {
								onCompletion = false;
								mVideoView.start();
								mVideoView.seekTo(currentPosition);
							}
							break;

						default:
							break;
						}
						// While finished, every touch is consumed so the view's default touch
						// handling does not run.
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
			// Any exception while starting playback also closes the activity through the listener.
			e.printStackTrace();
			((NewLocalPlayViewHandlerListener) mListener).requestCloseActivity();
		}
	}

	boolean onCompletion = false;
	public void onStop() {
		if(mVideoView!=null){
			int currentPosition = mVideoView.getCurrentPosition();
			// A zero reading does not overwrite an earlier saved position.
			if(currentPosition!=0){
				this.mCurrentPosition=currentPosition;
			}
			mVideoView.suspend();
		}
	}
	public void onResume() {
		if (mVideoView != null) {
			// After a home press playback is started afresh, otherwise the suspended view is
			// resumed; both then seek to the saved position.
			if(mPressHome){
				mVideoView.start();
			}else{
				mVideoView.resume();
			}
			mVideoView.seekTo(mCurrentPosition);
		}
		mPressHome = false;
	}
	public void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}
	public void onUserLeaveHint() {
		mCurrentPosition = mVideoView.getCurrentPosition();
		mPressHome = true;
	}

}
