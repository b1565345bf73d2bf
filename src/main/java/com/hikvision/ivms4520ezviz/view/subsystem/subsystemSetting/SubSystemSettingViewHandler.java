/*
 * Drives the subsystem settings screen. findViews binds the views from the root view and marks
 * both delay toggles selected. setListeners then wires the back button, the two toggles, the save
 * button and the two seek bars, so findViews must run first or setListeners dereferences null
 * fields. Moving a seek bar rewrites its time label through longTimeToString, tapping a toggle
 * shows or hides that delay row, and save passes both seek bar positions to the listener.
 */
package com.hikvision.ivms4520ezviz.view.subsystem.subsystemSetting;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import java.util.Locale;

public class SubSystemSettingViewHandler extends BaseViewHandler implements
		View.OnClickListener {

	private RelativeLayout mEnterDelayRl;
	private RelativeLayout mExitDelayRl;
	private TextView mEnterDelayTime;
	private TextView mExitDelayTime;
	private TextView mEnterDelayTimeMin;
	private TextView mExitDelayTimeMin;
	private ImageView mEnterDelayTimeSwitch;
	private ImageView mExitDelayTimeSwitch;
	private SeekBar mEnterDelaySeekBar;
	private SeekBar mExitDelaySeekBar;
	private Button mSaveSettingBtn;
	private ImageButton mBaseLeftButton;
	private AlwaysMarqueeTextView mBaseCenterTttle;

	public SubSystemSettingViewHandler(View rootView) {
		super(rootView);
	}
	
	public void setListeners() {
        // Finishing the screen casts the root view's context to Activity, so that context must be
        // an Activity or the cast throws.
        mBaseLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mRootView.getContext()).finish();
            }
        });
		mSaveSettingBtn.setOnClickListener(this);
		mEnterDelayTimeSwitch.setOnClickListener(this);
		mExitDelayTimeSwitch.setOnClickListener(this);
		mEnterDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,int progress,boolean formUsre) {
				// The fromUser flag is ignored, so the label follows setProgress calls as well as
				// user drags.
				mEnterDelayTime.setText(longTimeToString(seekBar
						.getProgress()));
			}
		});
		mExitDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,int progress,boolean formUsre) {
				mExitDelayTime.setText(longTimeToString(seekBar
						.getProgress()));
			}
		});
	}

	public void findViews() {
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mBaseCenterTttle.setText(mContext.getString(R.string.kSubSystemSetting));
		mEnterDelayTimeSwitch = (ImageView) mRootView.findViewById(R.id.ce_enter_delaytime_areasetting);
		mExitDelayTimeSwitch = (ImageView) mRootView.findViewById(R.id.ce_exit_delay_time_areasetting);
		mEnterDelaySeekBar = (SeekBar) mRootView.findViewById(R.id.enter_delay_seekBar);
		mExitDelaySeekBar = (SeekBar) mRootView.findViewById(R.id.exit_delay_seekBar);
		mEnterDelayTime = (TextView) mRootView.findViewById(R.id.enter_delay_time_max);
		mExitDelayTime = (TextView) mRootView.findViewById(R.id.exit_delay_time_max);
		mEnterDelayTimeMin = (TextView) mRootView.findViewById(R.id.enter_delay_time);
		mExitDelayTimeMin = (TextView) mRootView.findViewById(R.id.exit_delay_time);
		// INVISIBLE keeps the space of these labels in the layout, unlike the GONE used for the
		// delay rows.
		mEnterDelayTimeMin.setVisibility(View.INVISIBLE);
		mExitDelayTimeMin.setVisibility(View.INVISIBLE);
		mEnterDelayRl = (RelativeLayout) mRootView.findViewById(R.id.enter_delay_rl);
		mExitDelayRl = (RelativeLayout) mRootView.findViewById(R.id.exit_delay_rl);
		mSaveSettingBtn = (Button) mRootView.findViewById(R.id.save_setting_btn);
		
		// Toggles start selected to match visible rows; onClick keeps selection and row visibility
		// in step from here on.
		mEnterDelayTimeSwitch.setSelected(true);
		mExitDelayTimeSwitch.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ce_enter_delaytime_areasetting: {
			// Row visibility is the toggle's state: a visible row is collapsed with GONE and
			// deselected, and any other visibility is shown and selected.
			if (mEnterDelayRl.getVisibility() == View.VISIBLE) {
				mEnterDelayRl.setVisibility(View.GONE);
				mEnterDelayTimeSwitch.setSelected(false);
			} else {
				mEnterDelayRl.setVisibility(View.VISIBLE);
				mEnterDelayTimeSwitch.setSelected(true);
			}
			break;
		}
		case R.id.ce_exit_delay_time_areasetting: {
			if (mExitDelayRl.getVisibility() == View.VISIBLE) {
				mExitDelayRl.setVisibility(View.GONE);
				mExitDelayTimeSwitch.setSelected(false);
			} else {
				mExitDelayRl.setVisibility(View.VISIBLE);
				mExitDelayTimeSwitch.setSelected(true);
			}
			break;
		}
		case R.id.save_setting_btn: {
			// The raw seek bar progress is sent, not the clamped value that longTimeToString
			// shows, and it is sent even when the toggle has hidden that row. mListener must
			// implement SubSystemSettingViewHandlerListener or the cast throws ClassCastException.
			int enterDelay = mEnterDelaySeekBar.getProgress();
			int exitDelay = mExitDelaySeekBar.getProgress();
			((SubSystemSettingViewHandlerListener) mListener).requestSaveSettingAction(enterDelay, exitDelay);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Formats seconds as mm:ss after clamping to 1..300: 75 gives 01:15, 0 gives 00:01, and 500
	 * gives 05:00. The %3600 steps never change a value this small.
	 */
	public String longTimeToString(int longTime) {
		int delayTime = 0;
		// delay is capped at 300 seconds
		if (longTime <= 300) {
			delayTime = longTime;
		}else {
			delayTime = 300;
		}
		if (delayTime == 0) {
			delayTime = 1;
		}
		int minute = delayTime%3600/60;
		int second = delayTime%3600%60;
		return String.format(Locale.CHINA, "%02d:%02d", minute, second);
	}
	
	public void setInOrOutDelayTime(LocalSubSystem subSystem) {
		// Both rows are reset to visible and selected, so a row the user collapsed earlier cannot
		// hide freshly loaded values; a null subSystem gets only this reset.
		mEnterDelayRl.setVisibility(View.VISIBLE);
		mExitDelayRl.setVisibility(View.VISIBLE);
		mEnterDelayTimeSwitch.setSelected(true);
		mExitDelayTimeSwitch.setSelected(true);
		if (subSystem != null) {
			// Labels are set directly because the seek bar listener fires only when progress
			// actually changes.
			mEnterDelayTime.setText(longTimeToString(subSystem.getEnterDelay()));
			mExitDelayTime.setText(longTimeToString(subSystem.getExitDelay()));
			mEnterDelaySeekBar.setProgress(subSystem.getEnterDelay());
			mExitDelaySeekBar.setProgress(subSystem.getExitDelay());
		}
	}
}
