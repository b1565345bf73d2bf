/*
 * Handles the More screen: findViews binds the title and four option rows from the root view,
 * setListeners makes this handler their click listener, and onClick turns account, image and about
 * clicks into navigation requests to the attached listener, passing the stored context.
 */
package com.hikvision.ivms4520ezviz.view.more;

import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

/**
 * 更多的界面上各个控件的操作
 * @ClassName: MoreViewHandler 
 */
public class MoreViewHandler extends BaseViewHandler implements View.OnClickListener{
	
	//RelativeLayout  账号设置，图像管理，使用帮助，关于
	private RelativeLayout mAcountLayout,mImageLayout,mHelpLayout,mAboutLayout  ;
	private AlwaysMarqueeTextView mBaseCenterTttle;
	public MoreViewHandler(View rootview) {
		super(rootview);
	}


	@Override
	public void setListeners() {
		// Must run after findViews; before that these fields are null.
		mAcountLayout.setOnClickListener(this);
		mImageLayout.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
		mAcountLayout = (RelativeLayout) mRootView.findViewById(R.id.acount_layout);
		mImageLayout = (RelativeLayout) mRootView.findViewById(R.id.image_layout);
		mHelpLayout = (RelativeLayout) mRootView.findViewById(R.id.help_layout);
		mAboutLayout = (RelativeLayout) mRootView.findViewById(R.id.about_layout);
	}


	/**
	 * Call only after findViews has bound the title view.
	 */
	public void setTitleBar(String title) {
		mBaseCenterTttle.setText(title);
	}


	@Override
	public void onClick(View v) {
		// Rows are matched by reference, and mListener is cast to MoreViewHandlerListener, so the
		// attached listener must implement that interface or these clicks throw
		// ClassCastException.
		if(v == mAcountLayout){
			((MoreViewHandlerListener)mListener).requestIntentToAccountActivity(mContext);
		}
		else if(v == mImageLayout){
			((MoreViewHandlerListener)mListener).requestIntentToImageActivity(mContext);
		}
		else if(v == mHelpLayout){
			// 使用帮助：点击无操作
		}
		else if(v == mAboutLayout){
			((MoreViewHandlerListener)mListener).requestIntentToAboutActivity(mContext);
		}

	}

}
