/*
 * Drives the EZVIZ account screen by binding the title bar, avatar, names and the password and
 * logout rows, then routing their clicks. The password row goes straight to EZVIZAccountBusiness,
 * logout is handed to the host through EZVIZAccountHandlerListener, and the back button finishes
 * the activity. setUserInfo fills the names and avatar from a UserInfo.
 */
package com.hikvision.ivms4520ezviz.view.more.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.entity.account.UserInfo;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CircleImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * EZVIZ账号Handler
 * 
 */
public class EZVIZAccountViewHandler extends BaseViewHandler implements View.OnClickListener {

	private AlwaysMarqueeTextView mBaseCenterTttle;
	private ImageButton mBaseLeftButton;

	private CircleImageView mAccountIcon;
	private TextView mNickName, mUserName;

	private RelativeLayout mLLLogout;
	private RelativeLayout mPwdRl;

	public EZVIZAccountViewHandler(View rootView) {
		super(rootView);
	}

	@Override
	public void findViews() {
		mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
		mBaseLeftButton.setVisibility(View.VISIBLE);
		mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);

		mAccountIcon = (CircleImageView) mRootView.findViewById(R.id.account_right_icon);
		mNickName = (TextView) mRootView.findViewById(R.id.nick_name);
		mUserName = (TextView) mRootView.findViewById(R.id.user_name);
		mLLLogout = (RelativeLayout) mRootView.findViewById(R.id.rl_ezviz_accmgr_logout);
		mPwdRl = (RelativeLayout) mRootView.findViewById(R.id.rl_ezviz_password);
	}

	@Override
	public void setListeners() {
		mLLLogout.setOnClickListener(this);
		mBaseLeftButton.setOnClickListener(this);
		mPwdRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; ids not listed here reach default and are ignored.
		switch (v.getId()) {
		case R.id.rl_ezviz_password://修改密码
			EZVIZAccountBusiness.getInstance().gotoChangePasswordPage();
			break;	
		case R.id.rl_ezviz_accmgr_logout://注销
			((EZVIZAccountHandlerListener)mListener).requestPopLogoutDialog();
			break;
		// Needs the root view's context to be an Activity.
		case R.id.base_left_button:
			((Activity) mRootView.getContext()).finish();
			break;
		default:
			break;
		}
	}

	public void setTitleBar(String title) {
		mBaseCenterTttle.setText(title);
	}

	public void setUserInfo(UserInfo userInfo) {
		// A null UserInfo leaves whatever the views already show.
		if (userInfo == null)
			return;
		String nickName = userInfo.getNickName();
		String text = "";
		// A blank nickname or the literal string "null" is shown as empty text, so "null" gives ""
		// while "abc" is kept.
		if (!StringUtils.isBlank(nickName) && !nickName.equals("null")) {
			text = nickName;
		}
		mNickName.setText(text);
		mUserName.setText(userInfo.getUserName());
		Bitmap userImage = userInfo.getBmUserImage();
		// Without a bitmap the icon keeps its current image.
		if (userImage != null) {
			mAccountIcon.setImageBitmap(userImage);
		}
	}
}
