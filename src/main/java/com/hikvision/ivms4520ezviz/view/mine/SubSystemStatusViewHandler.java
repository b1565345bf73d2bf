/*
 * Drives one subsystem's status panel. findViews binds the widgets, and requestUpdateStatus shows
 * the name, the armed or disarmed state and the alarm state, then stores the tamper-only flag.
 * onClick forwards taps to a SubSystemStatusViewHandlerListener cast from mListener. Arm and alarm
 * controls are pairs of images, and an update shows only one image of the alarm pair, and of the
 * arm pair when status is 0 or 1, so the tap handled depends on the current state. The arm type is
 * fixed at construction and sent with every arm request.
 */
package com.hikvision.ivms4520ezviz.view.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;

public class SubSystemStatusViewHandler extends BaseViewHandler implements View.OnClickListener {

	private AlwaysMarqueeTextView mSubSystemArmType;

	private ImageView mSubSystemArmTypeBg;

	/**
	 * Set once by the constructor and passed unchanged to requestArmAction; getArmType exposes it.
	 */
	private int mArmType;

	private ImageView mArmImageView;

	private ImageView mArmdImageView;

	private ImageView mAlarmImageView;

	private ImageView mAlarmdImageView;

	private AlwaysMarqueeTextView mSystemName;

	private ImageView mBypassImageView;

	private AlwaysMarqueeTextView mSubsystemArmStatus;

	private ImageView mSubsystemArmStatusImage;

	/**
	 * Copied from the last non-null subsystem in requestUpdateStatus; when true, tapping the
	 * alarmed image shows a toast instead of requesting alarm-off.
	 */
	private boolean mAlarmOnlyInTamperStatus;

	public SubSystemStatusViewHandler(View rootView, int armType) {
		super(rootView);
		mArmType = armType;
	}

	@Override
	public void setListeners() {
		mArmImageView.setOnClickListener(this);
		mAlarmImageView.setOnClickListener(this);
		mArmdImageView.setOnClickListener(this);
		mAlarmdImageView.setOnClickListener(this);
		mBypassImageView.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		mSubSystemArmType = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.subsystem_status);
		mSubSystemArmTypeBg = (ImageView) mRootView.findViewById(R.id.center_img);
		mArmImageView = (ImageView) mRootView.findViewById(R.id.arm_imageview_id);
		mArmdImageView = (ImageView) mRootView.findViewById(R.id.armd_imageview_id);
		mAlarmImageView = (ImageView) mRootView.findViewById(R.id.alarm_imageview_id);
		mAlarmdImageView = (ImageView) mRootView.findViewById(R.id.alarmd_imageview_id);
		mBypassImageView = (ImageView) mRootView.findViewById(R.id.bypass_imageview_id);
		mSystemName = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.tv_subsystem_name_in_alarmhost);
		mSubsystemArmStatus = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.subsystem_arm_status);
		mSubsystemArmStatusImage = (ImageView) mRootView.findViewById(R.id.subsystem_arm_status_iv);
	}

	public void setSubSystemArmType(String content) {
		mSubSystemArmType.setText(content);
	}

	public void setSubSystemArmTypeBg(int drawable) {
		mSubSystemArmTypeBg.setBackgroundResource(drawable);
	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// mAlarmImageView gets a listener in setListeners but has no case here, so a tap on it
		// falls to default and does nothing.
		case R.id.arm_imageview_id:
			((SubSystemStatusViewHandlerListener) mListener).requestArmAction(mArmType);
			break;
		case R.id.armd_imageview_id:
			((SubSystemStatusViewHandlerListener) mListener).requestArmOffAction();
			break;
		case R.id.alarmd_imageview_id:
			if(mAlarmOnlyInTamperStatus) {
				CustomToast.toastShow(mContext, mContext.getString(R.string.kTamperCannotClear), Toast.LENGTH_SHORT);
			} else {
				((SubSystemStatusViewHandlerListener) mListener).requestAlarmOffAction();
			}
			break;
		case R.id.bypass_imageview_id:
			((SubSystemStatusViewHandlerListener) mListener).requestBypassUIAction();
			break;
		default:
			break;
		}
	}

	/**
	 * Only switches the alarm image pair. info is dereferenced directly, so it must be non-null,
	 * unlike in requestUpdateStatus.
	 */
	public void updateAlarmStatus(LocalSubSystem info) {
		if (info.getSystemAlarmStatus()) {
			mAlarmImageView.setVisibility(View.GONE);
			mAlarmdImageView.setVisibility(View.VISIBLE);
		} else {
			mAlarmImageView.setVisibility(View.VISIBLE);
			mAlarmdImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the given view straight to the listener's requestBypassAction.
	 */
	public void requestBypassAction(View view) {
		((SubSystemStatusViewHandlerListener) mListener).requestBypassAction(view);
	}

	public void requestUpdateStatus(LocalSubSystem system) {
		// A null subsystem blanks both texts and hides the status icon, but keeps the image pairs
		// and the tamper flag as they were.
		if (system == null) {
			mSystemName.setText("");
			mSubsystemArmStatus.setText("");
			mSubsystemArmStatusImage.setVisibility(View.INVISIBLE);
		} else {
			mSubsystemArmStatusImage.setVisibility(View.VISIBLE);
			mSystemName.setText(system.getName());
			// 1: 布防, 0: 撤防
			if (system.getStatus() == 1) {
				mSubsystemArmStatus.setText(mContext.getString(R.string.kArmed));
				mSubsystemArmStatusImage.setBackgroundResource(R.mipmap.icon_disarm);
				mArmImageView.setVisibility(View.GONE);
				mArmdImageView.setVisibility(View.VISIBLE);
			} else if (system.getStatus() == 0) {
				mSubsystemArmStatus.setText(mContext.getString(R.string.kDisarmed));
				mSubsystemArmStatusImage.setBackgroundResource(R.mipmap.icon_arm);
				mArmImageView.setVisibility(View.VISIBLE);
				mArmdImageView.setVisibility(View.GONE);
			}

			if (system.getSystemAlarmStatus()) {
				mAlarmImageView.setVisibility(View.GONE);
				mAlarmdImageView.setVisibility(View.VISIBLE);
			} else {
				mAlarmImageView.setVisibility(View.VISIBLE);
				mAlarmdImageView.setVisibility(View.GONE);
			}

			mAlarmOnlyInTamperStatus = system.getAlarmOnlyInTamperStatus();
		}
	}

	public int getArmType() {
		return mArmType;
	}

}
