/*
 * Looks up the alarm-area screen's views from the root view and fills them from an AlarmArea's
 * status codes. findViews fills every field, so it must run before setListeners, the setters or
 * updateStatus use them. Clicks on the back, settings and linkage buttons are passed to the
 * listener as navigation requests. updateStatus picks one of two labels per status flag and shows
 * the detector rows only for one capacity type.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

/**
 * 获取xml中的View.
 * 
 */
public class AlarmAreaViewHandler extends BaseViewHandler {
	private ImageButton                mBaseLeftButton;

	private ImageButton                mBaseRightButton;

	private TextView                   mAreaNameTv;

	private TextView				   mAreaNoTv;

	private TextView                   mTvAreaBypassStatus;

	private TextView                   mTvAreaStatus;

	private TextView                   mTvAreaBrokenStatus;

	private AlwaysMarqueeTextView      mBaseCenterTttle;

	private TextView                   mTvAreaAlarmStatus;

	private RelativeLayout             mDetectorStatusRl;

	private TextView                   mDetectorStatusTx;

	private RelativeLayout             mDetectorBatteryRl;

	private TextView                   mDetectorBatteryTx;

	private RelativeLayout             mDetectorSerialRl;

	private TextView                   mDetectorSerial;

	private Button					   mLinkageBtn;

	
	public AlarmAreaViewHandler(View rootView) {
		super(rootView);
	}

	@Override
	public void findViews() {
		mAreaNameTv = (TextView) mRootView.findViewById(R.id.tv_areaname_alarmarea_content);
		mAreaNoTv   = (TextView) mRootView.findViewById(R.id.tv_areano_alarmarea_content);
		mBaseLeftButton = (ImageButton) mRootView
		                                         .findViewById(R.id.base_left_button);
		// Both title-bar buttons are forced visible, and the right one gets the settings selector
		// as its background.
		mBaseLeftButton.setVisibility(View.VISIBLE);
		mBaseRightButton = (ImageButton) mRootView
		                                          .findViewById(R.id.base_right_button);
		mBaseRightButton.setVisibility(View.VISIBLE);
		mBaseRightButton.setBackgroundResource(R.drawable.alarm_area_setting_selector);
		mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
		mTvAreaStatus = (TextView) mRootView.findViewById(R.id.tv_setup_alarm_alarmarea);
		mTvAreaBrokenStatus = (TextView) mRootView.findViewById(R.id.tv_broken_down_alarmarea); // 故障布撤防状态
		mTvAreaBypassStatus = (TextView) mRootView.findViewById(R.id.tv_by_pass_alarmarea); // 旁路的布撤防状态
		mTvAreaAlarmStatus = (TextView) mRootView.findViewById(R.id.tv_alarm_alarmarea);
		mDetectorStatusRl = (RelativeLayout) mRootView.findViewById(R.id.tv_alarmarea_detector_rl);
		mDetectorStatusTx = (TextView) mRootView.findViewById(R.id.tv_alarmarea_detector_content);
		mDetectorBatteryRl = (RelativeLayout) mRootView.findViewById(R.id.tv_alarmarea_detector_battery_rl);
		mDetectorBatteryTx = (TextView) mRootView.findViewById(R.id.tv_alarmarea_detector_battery_content);
		mDetectorSerialRl = (RelativeLayout) mRootView.findViewById(R.id.tv_alarmarea_detector_serial_rl);
		mDetectorSerial = (TextView) mRootView.findViewById(R.id.tv_alarmarea_detector_serial_content);
		mLinkageBtn     = (Button) mRootView.findViewById(R.id.linkage_btn);
	}

	@Override
	public void setListeners() {
		// mListener is cast only when a click happens, so it must implement
		// AlarmAreaViewHandlerListener by then or the cast throws ClassCastException.
		mBaseLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AlarmAreaViewHandlerListener) mListener)
				                          .requestBackActivity();
				
			}
		});
		
		mBaseRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AlarmAreaViewHandlerListener) mListener)
				                          .requestIntentToSettingActivity();
			}
		});
		
		mLinkageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AlarmAreaViewHandlerListener) mListener)
                .requestIntentToLinkageActivity();
			}
		});
	}
	
	public void setAreaNameTv(String name) {
		mAreaNameTv.setText(name);
	}
	
	/**
	 * The view itself is returned, not a setter, so callers write the area number straight into
	 * it.
	 */
	public TextView getAreaNoTv() {
		return mAreaNoTv;
	}

	public void setTitleBarTitle(String title) {
		mBaseCenterTttle.setText(title);
	}

	/**
	 * A null alarmArea leaves every view as it was. Otherwise visibility is set first, then each
	 * label from its own getter.
	 */
	public void updateStatus(AlarmArea alarmArea, int capacityType) {
		if (alarmArea != null) {
			// 判断报警通道是否是无线报警主机
			if (capacityType == 3) {
				// Only capacityType 3 shows the three detector rows. Any other value, such as 2,
				// sets them to GONE so they take no layout space.
				mDetectorStatusRl.setVisibility(View.VISIBLE);
				mDetectorBatteryRl.setVisibility(View.VISIBLE);
				mDetectorSerialRl.setVisibility(View.VISIBLE);
			} else {
				mDetectorStatusRl.setVisibility(View.GONE);
				mDetectorBatteryRl.setVisibility(View.GONE);
				mDetectorSerialRl.setVisibility(View.GONE);
			}
			mAreaNameTv.setText(alarmArea.getAreaName());
			// 布撤防状态
			if (alarmArea.getArmStatus() == 1) {
				// Each flag is compared only to 1. For example, 0 or any other value shows the
				// opposite label.
				mTvAreaStatus.setText(R.string.kArmed);
			} else {
				mTvAreaStatus.setText(R.string.kDisarmed);
			}
			// 故障状态
			if (alarmArea.getBreakdownStatus() == 1) {
				mTvAreaBrokenStatus.setText(R.string.kFault);
			} else {
				mTvAreaBrokenStatus.setText(R.string.kNoFault);
			}

			// 旁路布撤防状态
			if (alarmArea.getBypassStatus() == 1) {
				mTvAreaBypassStatus.setText(R.string.kBypassAlarm);
			} else {
				mTvAreaBypassStatus.setText(R.string.kBypassRecov);
			}

			// 报警状态
			if (alarmArea.getAlarmStatus() == 1) {
				mTvAreaAlarmStatus.setText(R.string.kAlarm);
			} else {
				mTvAreaAlarmStatus.setText(R.string.kNoAlarm);
			}
			// 探测器离线状态
			if (alarmArea.getDetectorConnectionStatus() == 1) {
				// Status 1 marks the detector offline and replaces the battery text too, since
				// power is not meaningful then. Any value other than 1 or 2 leaves both detector
				// texts showing what they held before.
				mDetectorStatusTx.setText(R.string.kDetectorOffline);
				mDetectorBatteryTx.setText(R.string.kDetectorOffLinePower);
			} else if(alarmArea.getDetectorConnectionStatus() == 2){
				mDetectorStatusTx.setText(R.string.kNormal);
				// The threshold is inclusive. Power 20 gives the low-power label and 21 the normal
				// one.
				if (alarmArea.getDetectorPower() <= 20) {
					mDetectorBatteryTx.setText(R.string.kDetectorLowPower);
				} else if (alarmArea.getDetectorPower() > 20){
					mDetectorBatteryTx.setText(R.string.kDetectorNormalPower);
				}
			}

			// The serial number is written even when capacityType hid its row, so it is already
			// filled if the row is shown later.
			mDetectorSerial.setText(alarmArea.getDetectorSerialNo());

		}
	}

}
