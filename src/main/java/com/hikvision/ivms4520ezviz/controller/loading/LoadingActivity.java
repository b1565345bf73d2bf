/*
 * Entry screen that either forwards straight on when MyApplication reports progress already
 * running, or fades in its view and then checks the access token. With a valid token it shows a
 * progress bar and asks LoadingController for the device list; the controller's getDataFinish
 * callback opens MainActivity, stores the result as the progress flag and finishes. Without a
 * valid token it opens the login page and finishes.
 */
package com.hikvision.ivms4520ezviz.controller.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.business.alarm.Notifier;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;

public class LoadingActivity extends Activity {
	private LoadingController mLoadingController = null;
	private ProgressBar mProgressBar = null;
	/**
	 * True only when the intent carries is_from_notification true and MyApplication does not
	 * report it as from history; forwarded to MainActivity as IS_FROM_CLOUDMESSAGE.
	 */
	private boolean mIsFromNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsFromNotification = isFromNotify(getIntent());

		if (MyApplication.getInstance().isFromHistory(getIntent())) {
			mIsFromNotification = false;
		}

		// No loading UI in this case: only notification launches go on to MainActivity, others
		// just finish.
		if (MyApplication.getInstance().isProgressRunning()) {
			if (mIsFromNotification) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("IS_FROM_CLOUDMESSAGE", mIsFromNotification);
				startActivity(intent);
			}

			finish();
			return;
		}

		View view = View.inflate(this, R.layout.activity_loading, null);
		setContentView(view);

		// Must run before the animation ends, because redirectTo uses mProgressBar and
		// mLoadingController.
		initData(view);

		// Fades from 30% to full opacity over 800 ms; redirectTo runs only when it ends.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(800);
		view.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}

	private void initData(View view) {
		mLoadingController = new LoadingController(this);
		mLoadingController.setControllerListener(new LoadingControllerListener() {
			@Override
			public void getDataFinish(Boolean isSuccess) {
				// MainActivity opens on success and failure alike; only the progress flag records
				// which one happened.
				mProgressBar.setVisibility(View.GONE);
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				intent.putExtra("IS_FROM_CLOUDMESSAGE", mIsFromNotification);
				startActivity(intent);
				MyApplication.getInstance().setProgressIsRunning(isSuccess);
				LoadingActivity.this.finish();
			}
		});

		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		Notifier.clearAllNotification(this);
	}

	private void redirectTo() {
		// The token check decides between loading devices and the login page.
		if (EZVIZAccountBusiness.getInstance().verifyAccessToken()) {
			mProgressBar.setVisibility(View.VISIBLE);

			// Called before the device list request is started.
			EZVIZAccountBusiness.getInstance().getAllHttpPublicParam();

			mLoadingController.requestGetDeviceList();
		} else {
			EZVIZAccountBusiness.getInstance().openLoginPage();
			this.finish();
		}
	}

	private boolean isFromNotify(Intent intent) {
		// A null intent or a missing extra gives false.
		return (intent != null && intent.getBooleanExtra("is_from_notification", false));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
