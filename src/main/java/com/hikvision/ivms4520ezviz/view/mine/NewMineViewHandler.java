/*
 * Drives the alarm-host home panel. findViews binds the widgets, and setListeners wires their taps
 * and the pull-to-refresh; every tap is forwarded to a MineViewHandlerListener obtained by casting
 * mListener. updateNullAlarmHostUI chooses between the empty add-device panel and the status
 * panel, then hands a subsystem to requestUpdateStatus. requestUpdateStatus compares the subsystem
 * with the status and guard type it last showed. Only when they differ, or the background no
 * longer matches, does it run changeSystemUI to animate the background colour and swap the arm
 * label and icon. The last-shown state and the alarm and tamper-only flags are fields shared
 * between these updates and the click handler.
 */
package com.hikvision.ivms4520ezviz.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.NumberIndicatorsView;
import com.hikvision.ivms4520ezviz.view.component.PullToRefreshHeader;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.IPullToRefresh;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.LoadingLayout;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshBase;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshLinearLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * 报警主机ViewHandler
 */
public class NewMineViewHandler extends BaseViewHandler implements View.OnClickListener {

	private AlwaysMarqueeTextView mSystemName;

	private ImageView mAtHomeBtn;
	private ImageView mOutsideBtn;
	private ImageView mDisArmBtn;

	private ImageView mBypassBtn;
	private ImageView mAlarmBtn;
	private RelativeLayout mAlarmRl;

	private AlwaysMarqueeTextView mBaseCenterTttle;
	private ImageView mLiveViewBtn;
	private LinearLayout mNoAlarmhostDevicell;
	private EditText mAlarmhostDeviceSeriesNumber;
	private ImageView mAddAlarmhostDeviceCapture;
	private Button mAddAlarmhostDeviceSeries;
	private LinearLayout mMineLayoutBg;
	private RelativeLayout mTitleBarLayout;
	private TextView mArmTypeText;

	/**
	 * 上次显示的布防状态和布防类型，用于决定背景切换动画
	 */
	private int mSelectedSystemStatus = -1;
	/**
	 * -1 until the first update, so the first requestUpdateStatus call always differs and
	 * animates; afterwards it holds the guard type of the last subsystem shown.
	 */
	private int mSubSystemGuardType = -1;
	/** 未读报警消息提醒 */
	private NumberIndicatorsView mShowUnreadAlarmMessage;

	private boolean mAlarmStatus; // 报警状态
	private boolean mAlarmInTamperStatus; // 仅防拆报警
	private ImageButton mBaseLeftButton;
	private ImageButton mBaseRightButton;
	private PullToRefreshLinearLayout mPullToRefresh;

	public NewMineViewHandler(View rootView) {
		super(rootView);
	}

	/**
	 * Relies on findViews having assigned every widget field first, since each line here
	 * dereferences one.
	 */
	@Override
	public void setListeners() {
		mBaseCenterTttle.setText(R.string.kMainTagMine);
		mBaseLeftButton.setOnClickListener(this);
		mBaseLeftButton.setBackgroundResource(R.drawable.head_left_btn_selector);
		mBaseRightButton.setOnClickListener(this);
		mBaseRightButton.setBackgroundResource(R.drawable.head_right_btn_selector);
		mPullToRefresh.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<LinearLayout>() {
			@Override
			public void onRefresh(PullToRefreshBase<LinearLayout> refreshView, boolean isPullDown) {
				((MineViewHandlerListener) mListener).requestRefreshInfo();
			}
		});

		mPullToRefresh.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
				LoadingLayout layout = null;
				// Only the header gets a layout and the footer gets null, which fits the
				// PULL_FROM_START mode set below, where only the start edge can be pulled.
				if (headerOrFooter) {
					layout = new PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME, PullToRefreshHeader.ColorStyle.WHITE);
				}
				return layout;
			}
		});
		mPullToRefresh.setMode(IPullToRefresh.Mode.PULL_FROM_START);

		mLiveViewBtn.setOnClickListener(this);
		mAddAlarmhostDeviceCapture.setOnClickListener(this);
		mAddAlarmhostDeviceSeries.setOnClickListener(this);
		mAtHomeBtn.setOnClickListener(this);
		mOutsideBtn.setOnClickListener(this);
		mDisArmBtn.setOnClickListener(this);
		mBypassBtn.setOnClickListener(this);
		mAlarmBtn.setOnClickListener(this);
	}

	/**
	 * Both title-bar buttons are made visible here; each cast assumes the layout's view under that
	 * id has the matching type.
	 */
	@Override
	public void findViews() {
		mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
		mBaseLeftButton.setVisibility(View.VISIBLE);
		mBaseRightButton = (ImageButton) mRootView.findViewById(R.id.base_right_button);
		mBaseRightButton.setVisibility(View.VISIBLE);
		mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
		mTitleBarLayout = (RelativeLayout) mRootView.findViewById(R.id.title_bar_id);
		mMineLayoutBg = (LinearLayout) mRootView.findViewById(R.id.mine_layout_bg);
		mPullToRefresh = (PullToRefreshLinearLayout) mRootView.findViewById(R.id.alarmhost_refresh);
		mLiveViewBtn = (ImageView) mRootView.findViewById(R.id.btn_liveview_iv);
		mNoAlarmhostDevicell = (LinearLayout) mRootView.findViewById(R.id.no_alarmhost_device);
		mAlarmhostDeviceSeriesNumber = (EditText) mRootView.findViewById(R.id.alarmhost_device_seriesnumber);
		mAddAlarmhostDeviceCapture = (ImageView) mRootView.findViewById(R.id.add_alarmhost_device_capture);
		mAddAlarmhostDeviceSeries = (Button) mRootView.findViewById(R.id.add_alarmhost_device_series);
		mAtHomeBtn = (ImageView) mRootView.findViewById(R.id.btn_athome_iv);
		mOutsideBtn = (ImageView) mRootView.findViewById(R.id.btn_outside_iv);
		mDisArmBtn = (ImageView) mRootView.findViewById(R.id.btn_disarm_iv);
		mBypassBtn = (ImageView) mRootView.findViewById(R.id.btn_bypass_iv);
		mAlarmBtn = (ImageView) mRootView.findViewById(R.id.btn_alarm_iv);
		mAlarmRl = (RelativeLayout) mRootView.findViewById(R.id.btn_alarm_rl);
		mShowUnreadAlarmMessage = (NumberIndicatorsView) mRootView.findViewById(R.id.show_unread_alarm_message);
		mSystemName = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.tv_subsystem_name_in_alarmhost);
		mArmTypeText = (TextView) mRootView.findViewById(R.id.arm_type_text);
	}

	@Override
	public void onClick(View v) {
		// Each case casts mListener to MineViewHandlerListener, so the listener given to this
		// handler must implement that interface or a tap throws ClassCastException.
		switch (v.getId()) {
			case R.id.add_alarmhost_device_capture:
				((MineViewHandlerListener) mListener).requestIntentToCaptureActivity();
				break;
			case R.id.add_alarmhost_device_series:
				String seriesNumber = mAlarmhostDeviceSeriesNumber.getText().toString().trim();
				((MineViewHandlerListener) mListener).requestIntentToSeriesActivity(seriesNumber);
				break;
			// At-home arming sends guard type 3 and outside arming sends 1, the same codes
			// requestUpdateStatus reads back from getSubSystemGuardType.
			case R.id.btn_athome_iv:
				// 在家布防
				((MineViewHandlerListener) mListener).requestArmAction(3);
				break;
			case R.id.btn_outside_iv:
				// 外出布防
				((MineViewHandlerListener) mListener).requestArmAction(1);
				break;
			case R.id.btn_disarm_iv:
				((MineViewHandlerListener) mListener).requestArmOffAction();
				break;
			case R.id.btn_bypass_iv:
				((MineViewHandlerListener) mListener).requestBypassUIAction();
				break;
			case R.id.btn_liveview_iv:
				((MineViewHandlerListener) mListener).requestIntentToLiveViewActivity();
				break;
			case R.id.btn_alarm_iv:
				// Every branch ends in requestAlarmOffAction; the only difference is that an
				// active tamper-only alarm shows a toast first. mAlarmInTamperStatus is whatever
				// the last requestUpdateStatus stored.
				if (mAlarmStatus) {
					if (mAlarmInTamperStatus) {
						CustomToast.toastShow(mContext, mContext.getString(R.string.kTamperCannotClear), Toast.LENGTH_SHORT);
						((MineViewHandlerListener) mListener).requestAlarmOffAction();
					} else {
						((MineViewHandlerListener) mListener).requestAlarmOffAction();
					}
				} else {
					((MineViewHandlerListener) mListener).requestAlarmOffAction();
				}
				break;
			case R.id.base_left_button:
				((MineViewHandlerListener) mListener).requestIntentToDeviceActivity();
				break;
			case R.id.base_right_button:

				((MineViewHandlerListener) mListener).requestIntentToSubSystemActivity();
				break;
			default:
				break;
		}

	}

	/**
	 * Ends the refreshing state started by a pull or by autoRefreshData; call it once the refresh
	 * requested through requestRefreshInfo has finished.
	 */
	public void setOnRefreshComplete() {
		mPullToRefresh.onRefreshComplete();
	}

	/**
	 * A non-null device shows the refreshable status panel under a fully transparent title bar. A
	 * null device shows the add-device panel with the default title colour and an emptied
	 * serial-number field. system may be null even when info is not; the disarmed background is
	 * then set directly, with no animation.
	 */
	public void updateNullAlarmHostUI(LocalEZVIZDevice info, LocalSubSystem system) {
		if (info != null) {
			ArrayList<LocalEZVIZChannel> channelList = info.getEZVIZChannelListWithClone();
			// 设置头部颜色
			mTitleBarLayout.setBackgroundColor(Color.parseColor("#00000000"));
			// 设置头部名称
			mBaseCenterTttle.setText(info.getDeviceName());
			mPullToRefresh.setVisibility(View.VISIBLE);
			mNoAlarmhostDevicell.setVisibility(View.GONE);
			// 加载不同布局
			if (info.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS || channelList.size() == 0) {
				mLiveViewBtn.setVisibility(View.INVISIBLE);
				mBypassBtn.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						0));
				mLiveViewBtn.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						0));
				mAlarmRl.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						0));
			} else {
				mLiveViewBtn.setVisibility(View.VISIBLE);
				mBypassBtn.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						1));
				mLiveViewBtn.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						1));
				mAlarmRl.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						1));
			}
			if (system == null) {
				// 设置防区背景色
				mMineLayoutBg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mine_layout_bg_disarm));
			} else {
				// Goes through the same change detection as a direct status update, so an
				// unchanged subsystem with a matching background does not animate again.
				requestUpdateStatus(system);
			}
		} else {
			// 设置默认头部颜色
			mMineLayoutBg.setBackgroundColor(Color.parseColor("#ffffff"));
			mTitleBarLayout.setBackgroundColor(Color.parseColor("#38CFFB"));
			// 设置头部名称
			mBaseCenterTttle.setText(R.string.kMainTagMine);
			mPullToRefresh.setVisibility(View.GONE);

			mNoAlarmhostDevicell.setVisibility(View.VISIBLE);
			mAlarmhostDeviceSeriesNumber.setText("");
		}

	}

	/**
	 * Puts the pull-to-refresh header into its refreshing state without a user drag;
	 * setOnRefreshComplete ends it.
	 */
	public void autoRefreshData() {
		mPullToRefresh.setRefreshing();
	}

	/**
	 * A null subsystem only blanks the name and keeps every other field and view as it was. Status
	 * 1 with guard type 3 is at-home arming, status 1 with any other type is outside arming, and
	 * status 0 is disarmed. Any other status leaves the label empty and both drawables null.
	 */
	public void requestUpdateStatus(LocalSubSystem system) {
		Drawable toDrawbale = null;
		if (system == null) {
			mSystemName.setText("");
		} else {
			String systemName = "- " + system.getName() + " -";
			mSystemName.setText(systemName);
			String armStatus = "";
			Drawable drawable = null;
			// Both arm buttons start enabled on each call, and the branch below disables only the
			// button for the mode already active, so a disarmed or unknown status leaves both
			// enabled.
			mOutsideBtn.setEnabled(true);
			mAtHomeBtn.setEnabled(true);
			boolean isChanged = false;

			// 1: 布防, 0: 撤防; 布防类型 3: 在家
			if (system.getStatus() == 1) {
				if (system.getSubSystemGuardType() == 3) {
					armStatus = mContext.getString(R.string.kStayHomeStatus);
					drawable = mContext.getResources().getDrawable(R.mipmap.athome_arm_new);
					toDrawbale = mContext.getResources().getDrawable(R.drawable.mine_layout_bg_athome);
					mAtHomeBtn.setEnabled(false);
					mOutsideBtn.setEnabled(true);
				} else {
					armStatus = mContext.getString(R.string.kOutSideStatus);
					drawable = mContext.getResources().getDrawable(R.mipmap.outside_arm_new);
					toDrawbale = mContext.getResources().getDrawable(R.drawable.mine_layout_bg_outside);
					mOutsideBtn.setEnabled(false);
					mAtHomeBtn.setEnabled(true);
				}

			} else if (system.getStatus() == 0) {
				armStatus = mContext.getString(R.string.kDisarm);
				drawable = mContext.getResources().getDrawable(R.mipmap.disarm_new);
				toDrawbale = mContext.getResources().getDrawable(R.drawable.mine_layout_bg_disarm);
			}
			// Counts as changed when status or guard type differs from what was last shown; for
			// example, the first call compares against -1 and always animates. With the same
			// status and type it is still changed if the layout's background no longer shares the
			// target drawable's constant state, such as after updateNullAlarmHostUI replaced it.
			if (mSelectedSystemStatus != system.getStatus() || (mSubSystemGuardType != system.getSubSystemGuardType())) {
				isChanged = true;
			} else {
				Drawable mineLayoutBackgroud = mMineLayoutBg.getBackground();
				if (toDrawbale != null && !mineLayoutBackgroud.getConstantState().equals(toDrawbale.getConstantState())) {
					isChanged = true;
				}
			}
			if (isChanged) {
				// Must run before the fields below are overwritten, because changeSystemUI reads
				// mSelectedSystemStatus and mSubSystemGuardType as the previous state to pick the
				// start colour.
				changeSystemUI(armStatus, drawable, toDrawbale, system);
			}
			mSelectedSystemStatus = system.getStatus();
			mSubSystemGuardType = system.getSubSystemGuardType();
			// The alarm flag and unread badge are refreshed on every non-null call, whether or not
			// anything animated; the tamper-only flag is stored after them for the alarm button's
			// click.
			updateAlarmStatus(system);
			mAlarmInTamperStatus = system.getAlarmOnlyInTamperStatus();
		}
	}

	/**
	 * Animates mMineLayoutBg from a colour chosen by the previous and new state to the new state's
	 * colour over 1800 ms. Separately it fades mArmTypeText to half opacity over 1000 ms, swaps
	 * its text and top icon, then fades it back. toDrawbale is set as the background both when the
	 * fade-out ends and when the colour animation ends, replacing the plain colour.
	 */
	private void changeSystemUI(final String armStatus, final Drawable drawable, final Drawable toDrawbale,
			LocalSubSystem system) {
		int status = system.getStatus();
		int subSystemGuardType = system.getSubSystemGuardType();
		int fromColor = 0xff2cb5a7;
		int toColor = 0xff28324b;
		// Disarming starts from the previous arm mode's colour, read from mSubSystemGuardType,
		// which still holds the old type. A previous type of 3 starts at 0xff2cb5a7 and any other
		// type starts at 0xff2582f9; both end at 0xff28324b.
		if (status == 0) {
			fromColor = 0xff2582f9;
			if (mSubSystemGuardType == 3) {
				fromColor = 0xff2cb5a7;
			}
			toColor = 0xff28324b;
		} else if (status == 1) {
			// Arming from disarmed or from the initial -1 starts at 0xff28324b; for example,
			// previous 0 and new status 1 with type 3 animates 0xff28324b to 0xff2cb5a7. Switching
			// between arm modes (previous 1) starts at the other mode's colour instead.
			if (mSelectedSystemStatus <= 0) {
				if (subSystemGuardType == 3) {
					fromColor = 0xff28324b;
					toColor = 0xff2cb5a7;
				} else {
					fromColor = 0xff28324b;
					toColor = 0xff2582f9;
				}
			} else if (mSelectedSystemStatus == 1) {
				if (subSystemGuardType == 3) {
					fromColor = 0xff2582f9;
					toColor = 0xff2cb5a7;
				} else {
					fromColor = 0xff2cb5a7;
					toColor = 0xff2582f9;
				}
			} else {
				// Any other combination of previous or new status animates to 0, a fully
				// transparent colour.
				fromColor = 0xff28324b;
				toColor = 0;
			}
		} else {
			fromColor = 0xff28324b;
			toColor = 0;
		}
		ValueAnimator bgColorAnimator = ObjectAnimator.ofInt(mMineLayoutBg, "backgroundColor", fromColor, toColor);
		bgColorAnimator.setDuration(1800);
		// ArgbEvaluator interpolates each colour channel separately; without it the packed int
		// would be interpolated as one number, passing through unrelated colours.
		bgColorAnimator.setEvaluator(new ArgbEvaluator());
		bgColorAnimator.start();
		bgColorAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mMineLayoutBg.setBackgroundDrawable(toDrawbale);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

		});

		// setFillAfter keeps the text at half opacity after aa1 ends, and aa2 starts from that
		// same 0.5, so the fade back has no jump.
		final AlphaAnimation aa1 = new AlphaAnimation(1f, 0.5f);
		aa1.setDuration(1000);
		aa1.setFillAfter(true);

		mArmTypeText.startAnimation(aa1);

		final AlphaAnimation aa2 = new AlphaAnimation(0.5f, 1f);
		aa2.setDuration(1000);
		aa2.setFillAfter(true);

		aa1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mArmTypeText.setText(armStatus);
				if (drawable != null) {
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first; a null drawable clears the top icon.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				}
				mArmTypeText.setCompoundDrawables(null, drawable, null, null);
				mArmTypeText.startAnimation(aa2);
				mMineLayoutBg.setBackgroundDrawable(toDrawbale);
			}
		});
	}

	/**
	 * A null subsystem is ignored, leaving both the alarm flag and the unread badge unchanged.
	 */
	public void updateAlarmStatus(LocalSubSystem info) {
		if (info != null) {
			if (info.getSystemAlarmStatus()) {
				mAlarmStatus = true;
			} else {
				mAlarmStatus = false;
			}

			setShowMessageView(info.getUnreadAlarmNum());
		}

	}

	/**
	 * Negative counts are ignored entirely. 0 hides the badge, and a positive count such as 5 is
	 * shown as that number in style 1.
	 */
	public void setShowMessageView(int unreadNum) {
		if (unreadNum >= 0) {
			mShowUnreadAlarmMessage.setStyle(1);
			if (unreadNum == 0) {
				mShowUnreadAlarmMessage.setVisibility(View.GONE);
			} else {
				mShowUnreadAlarmMessage.setNum(unreadNum);
				mShowUnreadAlarmMessage.setVisibility(View.VISIBLE);
			}
		}
	}
}
