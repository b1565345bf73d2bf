/*
 * Binds the About screen's title, back button, app name, version text and icon views, and exposes
 * setters that fill the title, name and version text; the back button finishes the hosting
 * activity.
 */
package com.hikvision.ivms4520ezviz.view.more.about;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

public class AboutViewHandler extends BaseViewHandler{

	private ImageButton mBaseLeftButton;
	private  AlwaysMarqueeTextView mBaseCenterTttle;
	private  TextView mAboutAppName;
	private  TextView mAboutVersionText;
	private ImageView mAboutAppIc;
	public AboutViewHandler(View rootview) {
		super(rootview);
	}



	@Override
	public void findViews() {
		mBaseCenterTttle= (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
		mBaseLeftButton = (ImageButton)mRootView.findViewById(R.id.base_left_button);
		// The left title-bar button is made visible here so it can serve as this screen's back
		// button.
		mBaseLeftButton.setVisibility(View.VISIBLE);
		mAboutAppName= (TextView) mRootView.findViewById(R.id.about_app_name);
		mAboutVersionText= (TextView) mRootView.findViewById(R.id.about_version_text);
		mAboutAppIc= (ImageView) mRootView.findViewById(R.id.app_ic);
	}

	@Override
	public void setListeners() {
		// Casts the root view's context to Activity, so this handler must be built on a view
		// inflated with an Activity context.
		mBaseLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)mRootView.getContext()).finish();
			}
		});
	}
	public void setTitleBar(String title) {
		mBaseCenterTttle.setText(title);
	}
	/**
	 * Like the other setters, this is valid only after findViews.
	 */
	public void setAboutAppName(String name) {
		mAboutAppName.setText(name);
	}
	public void setAboutVersionText(String text) {
		mAboutVersionText.setText(text);
	}

}
