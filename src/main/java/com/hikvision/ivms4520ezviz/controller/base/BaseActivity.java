/*
 * Gives screens a shared frame: onCreate inflates a base layout with a title bar (centre title,
 * left and right buttons, left text) and an empty content frame, and stores those views in fields.
 * The overridden setContentView methods then put a subclass's layout inside that frame rather than
 * replacing the window content. A subclass must call super.onCreate before its own setContentView,
 * or mContentView is still null.
 */
package com.hikvision.ivms4520ezviz.controller.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;

public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/** Activity上下文. */
	public Context mContext;

	protected LinearLayout mRootView;
	/** 标题栏区域. */
	protected ViewGroup mTitleBarLayout;
	/** 内容区域. */
	protected FrameLayout mContentView;

	/** 标题文字. */
	public TextView mTitleTv;
	/** 左侧按钮. */
	public ImageButton mLeftBtn;
	/** 右侧按钮. */
	public ImageButton mRightBtn;
	/** 左侧按钮文字. */
	public TextView mLeftTv;

	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This calls the superclass version on purpose, because the override below would inflate
		// into mContentView, which is still null here.
		super.setContentView(R.layout.activity_base);

		mContext = this;

		mRootView = (LinearLayout) this.findViewById(R.id.rootview);

		mTitleBarLayout = (ViewGroup) this.findViewById(R.id.base_titlebar);
		mContentView = (FrameLayout) findViewById(R.id.base_content);

		mTitleTv = (TextView) findViewById(R.id.base_center_title);
		// 左侧按钮
		mLeftBtn = (ImageButton) findViewById(R.id.base_left_button);
		// 右侧按钮
		mRightBtn = (ImageButton) findViewById(R.id.base_right_button);
		// 左侧按钮文字
		mLeftTv = (TextView) findViewById(R.id.base_left_text);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With attachToRoot true, the inflated layout becomes a child of the content frame and
		// takes its layout params from it. A second call stacks another layout on top.
		LayoutInflater.from(this).inflate(layoutResID, mContentView, true);
	}

	@Override
	public void setContentView(View contentView) {
		mContentView.addView(contentView);
	}

}
