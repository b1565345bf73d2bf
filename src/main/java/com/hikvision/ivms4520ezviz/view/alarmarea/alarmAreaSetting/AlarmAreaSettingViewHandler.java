/*
 * Drives the alarm-area edit screen. findViews looks up the views and setListeners wires them, so
 * both must run before any setter, because the setters and listeners use the fields findViews
 * assigns. The setters load name, title, detector type, area type, delays and channel name.
 * Tapping a type row asks the listener to open a picker and records which row in mTypeTag, and the
 * picked entry returns through updateType. Save gathers the form values, raises zero delays to 1,
 * checks the name length and hands everything to the listener, which is mListener cast to
 * AlarmAreaSettingViewHandlerListener.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlarmAreaEditText;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Edit view handler
 */

public class AlarmAreaSettingViewHandler extends BaseViewHandler implements View.OnClickListener {

    private AlarmAreaEditText mAreaNameTv;
    private AlwaysMarqueeTextView mTvDetectorType;
    private AlwaysMarqueeTextView mTvAreaType;
    private RelativeLayout mRlAreaType;
    private RelativeLayout mRlDetectorType;
    private Button mSaveSettingBtn;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    private ImageButton mBaseLeftButton;
    private ImageView mEnterDelayTimeSwitch;
    private ImageView mExitDelayTimeSwitch;
    private TextView mEnterDelayTime;
    private TextView mExitDelayTime;
    private TextView mEnterDelayTimeMin;
    private TextView mExitDelayTimeMin;
    private SeekBar mEnterDelaySeekBar;
    private SeekBar mExitDelaySeekBar;
    private RelativeLayout mEnterDelayRl;
    private RelativeLayout mExitDelayRl;
    private RelativeLayout mAssociationChannelSetting;
    private AlwaysMarqueeTextView mAssociationChannelName;
    private View mMaskView;
    private ImageView mDetectorArrowsIv;
    /**
     * Set to 0 after the detector row is tapped and to 1 after the area-type row. updateType reads
     * it to decide which label receives the picked entry.
     */
    private int mTypeTag;//Detector type tag or alarm type tag
    private int mDetectorIndex;
    private int mAreaTypeIndex;
    private LinearLayout mDelayOperate;

    public AlarmAreaSettingViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        // The back button finishes the hosting activity. The root view's context is cast to
        // Activity, so the handler must be built on a view inside an Activity.
        mBaseLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mRootView.getContext()).finish();
            }
        });

        mRlDetectorType.setOnClickListener(this);
        mRlAreaType.setOnClickListener(this);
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is formatted by longTimeToString, so it never shows more than 05:00,
                // and progress 0 shows as 00:01.
                mEnterDelayTime.setText(longTimeToString(seekBar.getProgress()));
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mExitDelayTime.setText(longTimeToString(seekBar.getProgress()));
            }
        });

        mAssociationChannelSetting.setOnClickListener(this);
    }

    @Override
    public void findViews() {

        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mAreaNameTv = (AlarmAreaEditText) mRootView.findViewById(R.id.ce_area_name_areasetting);
        mTvDetectorType = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.tv_detector_type_areasetting);
        mTvAreaType = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.tv_alarmarea_type_areasetting);
        mRlAreaType = (RelativeLayout) mRootView.findViewById(R.id.rl_alarmarea_type_areasetting);
        mRlDetectorType = (RelativeLayout) mRootView.findViewById(R.id.rl_detector_type_areasetting);
        mSaveSettingBtn = (Button) mRootView.findViewById(R.id.save_setting_btn);
        mEnterDelayTimeSwitch = (ImageView) mRootView.findViewById(R.id.ce_enter_delaytime_areasetting);
        mExitDelayTimeSwitch = (ImageView) mRootView.findViewById(R.id.ce_exit_delay_time_areasetting);
        mEnterDelaySeekBar = (SeekBar) mRootView.findViewById(R.id.enter_delay_seekBar);
        mExitDelaySeekBar = (SeekBar) mRootView.findViewById(R.id.exit_delay_seekBar);
        mEnterDelayTime = (TextView) mRootView.findViewById(R.id.enter_delay_time_max);
        mExitDelayTime = (TextView) mRootView.findViewById(R.id.exit_delay_time_max);
        mEnterDelayTimeMin = (TextView) mRootView.findViewById(R.id.enter_delay_time);
        // The min labels stay hidden, although setInOrOutDelayTime still fills them in.
        mEnterDelayTimeMin.setVisibility(View.INVISIBLE);
        mExitDelayTimeMin = (TextView) mRootView.findViewById(R.id.exit_delay_time);
        mExitDelayTimeMin.setVisibility(View.INVISIBLE);
        mEnterDelayRl = (RelativeLayout) mRootView.findViewById(R.id.enter_delay_rl);
        mExitDelayRl = (RelativeLayout) mRootView.findViewById(R.id.exit_delay_rl);
        mAssociationChannelSetting = (RelativeLayout) mRootView.findViewById(R.id.association_channel_setting);
        mAssociationChannelName = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.association_channel_name);

        // Inflates a full-screen mask and layers it over the activity's content with
        // addContentView. It starts GONE, so it covers nothing until it is made visible.
        mMaskView = LayoutInflater.from(mContext).inflate(R.layout.empty_mask_layout, null);
        mMaskView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) mRootView.getContext()).addContentView(mMaskView, layoutParams);
        mDetectorArrowsIv = (ImageView) mRootView.findViewById(R.id.put_away_areasetting_type);
        mDelayOperate = (LinearLayout) mRootView.findViewById(R.id.delay_operate);
    }

    public void setAreaNameTv(final String str) {
        mAreaNameTv.setText(str);
        // Moves the cursor to the end of the name. This is skipped for null or blank text, so a
        // null name only reaches setText.
        if (StringUtils.isNotBlank(str)) {
            mAreaNameTv.setSelection(str.length());

        }
    }

    public void setTitleBar(String title) {
        mBaseCenterTttle.setText(title);
    }

    public void setTvDetectorType(String detector, LocalEZVIZDevice mCurrentCaptureEzvizDevice, AlarmArea area) {
        mTvDetectorType.setText(detector);
        // Resets the row to clickable and visible first, because an earlier call with a type-3
        // device may have locked it.
        mRlDetectorType.setClickable(true);
        mDetectorArrowsIv.setVisibility(View.VISIBLE);
        mDelayOperate.setVisibility(View.VISIBLE);
        if (mCurrentCaptureEzvizDevice != null) {

            switch (mCurrentCaptureEzvizDevice.getDeviceType()) {
                // Device type 3 locks the detector row, hides its arrow and removes the delay
                // block from the layout.
                case 3:

                    mRlDetectorType.setClickable(false);
                    mDetectorArrowsIv.setVisibility(View.INVISIBLE);
                    mDelayOperate.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }
    }

    public void setTvAreaType(String areaType) {
        mTvAreaType.setText(areaType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_setting_btn:
                String name = mAreaNameTv.getText().toString();
                String detectorType = mTvDetectorType.getText().toString();
                String areaType = mTvAreaType.getText().toString();
                int enterDelay = mEnterDelaySeekBar.getProgress();
                int exitDelay = mExitDelaySeekBar.getProgress();
                // A zero delay is sent as 1, which matches longTimeToString showing progress 0 as
                // one second.
                if (enterDelay == 0) {
                    enterDelay = 1;
                }

                if (exitDelay == 0) {
                    exitDelay = 1;
                }

                // When the name check fails, nothing is sent and a toast reports the name as too
                // long.
                if (verifyCeAreaName(name)) {
                    ((AlarmAreaSettingViewHandlerListener) mListener)
                            .requestSaveSettingClick(name, detectorType, areaType, enterDelay, exitDelay);
                } else {
                    CustomToast.showToast(mContext, R.string.kNameTooLong);
                }

                break;

            case R.id.rl_detector_type_areasetting:
                ((AlarmAreaSettingViewHandlerListener) mListener).requestDetectorTypeClick();
                mTypeTag = 0;
                break;

            case R.id.rl_alarmarea_type_areasetting:
                ((AlarmAreaSettingViewHandlerListener) mListener).requestAlarmAreaTypeClick();
                mTypeTag = 1;
                break;

            case R.id.ce_enter_delaytime_areasetting:
                // Each delay switch toggles its block. The block's visibility and the switch's
                // selected state flip together. The seek bar's enabled state keeps whatever
                // setInOrOutDelayTime or updateType last set.
                if (mEnterDelayRl.getVisibility() == View.VISIBLE) {
                    mEnterDelayRl.setVisibility(View.GONE);
                    mEnterDelayTimeSwitch.setSelected(false);

                } else {
                    mEnterDelayRl.setVisibility(View.VISIBLE);
                    mEnterDelayTimeSwitch.setSelected(true);
                }
                break;

            case R.id.ce_exit_delay_time_areasetting:
                if (mExitDelayRl.getVisibility() == View.VISIBLE) {
                    mExitDelayRl.setVisibility(View.GONE);
                    mExitDelayTimeSwitch.setSelected(false);

                } else {
                    mExitDelayRl.setVisibility(View.VISIBLE);
                    mExitDelayTimeSwitch.setSelected(true);
                }
                break;

            case R.id.association_channel_setting:
                ((AlarmAreaSettingViewHandlerListener) mListener).requestAssociationChannelSettingClick();
                break;
            default:
                break;
        }
    }

    private boolean verifyCeAreaName(String newName) {
        // Null or blank names pass. Any other name passes only if its weighted length from
        // getByteLength is at most 32. For example, 32 ASCII letters pass, 33 fail, and 17
        // characters that fall in the wide range weigh 34 and fail.
        return !StringUtils.isNotBlank(newName) || getByteLength(newName) <= 32;
    }

    /**
     * Walks the string one UTF-16 unit at a time. A unit matching the regex range adds 2 and any
     * other unit adds 1, so "ab" scores 2.
     */
    private int getByteLength(String newName) {
        int length = 0;
        for (int i = 0; i < newName.length(); i++) {
            String temp = newName.substring(i, i + 1);
            if (temp.matches("[\u0391-\uffe5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }


    /**
     * Loads stored delays into the labels and seek bars. recordType 2 opens and enables both delay
     * blocks, and any other value hides and disables them. The labels are clamped by
     * longTimeToString, but progress is passed to the seek bars as given, so their own maximum
     * applies.
     */
    public void setInOrOutDelayTime(int enterDelay, int exitDelay, int recordType) {
        mEnterDelayTime.setText(longTimeToString(enterDelay));
        mExitDelayTime.setText(longTimeToString(exitDelay));
        mEnterDelayTimeMin.setText(longTimeToString(enterDelay));
        mExitDelayTimeMin.setText(longTimeToString(exitDelay));
        mEnterDelaySeekBar.setProgress(enterDelay);
        mExitDelaySeekBar.setProgress(exitDelay);


        if (recordType == 2) {
            mEnterDelayRl.setVisibility(View.VISIBLE);
            mExitDelayRl.setVisibility(View.VISIBLE);
            mEnterDelayTimeSwitch.setSelected(true);
            mExitDelayTimeSwitch.setSelected(true);
            mEnterDelaySeekBar.setEnabled(true);
            mExitDelaySeekBar.setEnabled(true);
        } else {
            mEnterDelayRl.setVisibility(View.GONE);
            mExitDelayRl.setVisibility(View.GONE);
            mEnterDelayTimeSwitch.setSelected(false);
            mExitDelayTimeSwitch.setSelected(false);
            mEnterDelaySeekBar.setEnabled(false);
            mExitDelaySeekBar.setEnabled(false);
        }
    }

    public String longTimeToString(int time) {
        // Clamps to at most 300 seconds and shows 0 as 1. For example, 125 gives 02:05, 400
        // becomes 300 and gives 05:00, and 0 gives 00:01. Because the value is already at most
        // 300, the % 3600 step leaves it unchanged. A fixed locale keeps the output the same on
        // every device locale.
        int resultSec = (time <= 300) ? time : 300;
        // a delay of 0 is shown as 1 second
        resultSec = (resultSec != 0) ? resultSec : 1;

        int remain = resultSec % 3600;
        int minute;
        int second;
        minute = remain / 60;
        second = remain % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public void setAssociateChannelName(String str) {
        mAssociationChannelName.setText(str);
    }

    /**
     * Writes or[position] back into the row recorded in mTypeTag, so position must be a valid
     * index into or. For the area-type row, position 2 opens and enables both delay blocks and any
     * other position hides and disables them, the same rule setInOrOutDelayTime applies to
     * recordType.
     */
    public void updateType(String[] or, int position) {
        if (mTypeTag == 0) {
            mDetectorIndex = position;
            mTvDetectorType.setText(or[position]);
        } else if (mTypeTag == 1) {
            mAreaTypeIndex = position;
            mTvAreaType.setText(or[position]);
            if (position == 2) {
                mEnterDelayRl.setVisibility(View.VISIBLE);
                mExitDelayRl.setVisibility(View.VISIBLE);
                mEnterDelayTimeSwitch.setSelected(true);
                mExitDelayTimeSwitch.setSelected(true);
                mEnterDelaySeekBar.setEnabled(true);
                mExitDelaySeekBar.setEnabled(true);
            } else {
                mEnterDelayRl.setVisibility(View.GONE);
                mExitDelayRl.setVisibility(View.GONE);
                mEnterDelayTimeSwitch.setSelected(false);
                mExitDelayTimeSwitch.setSelected(false);
                mEnterDelaySeekBar.setEnabled(false);
                mExitDelaySeekBar.setEnabled(false);
            }
        }
    }

    public void showSoftInput(InputMethodManager inputMethodManager) {
        // SHOW_IMPLICIT requests the keyboard for the name field, and the field needs focus for
        // the keyboard to appear.
        inputMethodManager.showSoftInput(mAreaNameTv, InputMethodManager.SHOW_IMPLICIT);
    }
}
