/*
 * Binds the mine screen's layout views and turns user actions into calls on a
 * MineViewHandlerListener, and exposes setters the caller uses to drive the screen. findViews must
 * run before setListeners, because every view field is assigned only in findViews and setListeners
 * dereferences them. Clicks, pull-to-refresh and the live-view button all cast the inherited
 * listener to MineViewHandlerListener and delegate to it, so this class holds no data of its own.
 * updateNullAlarmHostUI switches between the device panel and an add-device panel, and the
 * ViewPager helpers configure the sub-system status pager.
 */
package com.hikvision.ivms4520ezviz.view.mine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.controller.mine.DepthPageTransformer;
import com.hikvision.ivms4520ezviz.controller.mine.SubSystemStatusPagerAdapter;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.FixedSpeedScroller;
import com.hikvision.ivms4520ezviz.view.component.PullToRefreshHeader;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.IPullToRefresh;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.LoadingLayout;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshBase;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshLinearLayout;

import java.lang.reflect.Field;

/**
 * 我的 界面
 */
public class MineViewHandler extends BaseViewHandler implements View.OnClickListener {
	private PullToRefreshLinearLayout mPullToRefresh;
	private ImageButton mBaseLeftButton;
	private ImageButton mBaseRightButton;
	private AlwaysMarqueeTextView mBaseCenterTttle;

	private ViewPager mViewPage;

	private Button mLiveViewBtn;

	/**
	 * Empty-state panel shown in place of the refresh area when no device is given; it holds the
	 * serial-number entry and the scan and add controls.
	 */
	private LinearLayout mNoAlarmhostDevicell;
	private EditText mAlarmhostDeviceSeriesNumber;
	private ImageView mAddAlarmhostDeviceCapture;
	private Button mAddAlarmhostDeviceSeries;

	public MineViewHandler(View root) {
		super(root);
	}

	@Override
	public void setListeners() {
		// Default title; updateNullAlarmHostUI replaces it with the device name once a device is
		// shown.
		mBaseCenterTttle.setText(R.string.kMainTagMine);

		mBaseLeftButton.setOnClickListener(this);
		mBaseLeftButton.setBackgroundResource(R.drawable.head_left_btn_selector);
		mBaseRightButton.setOnClickListener(this);
		mBaseRightButton.setBackgroundResource(R.drawable.head_right_btn_selector);

		// Every pull asks the listener to reload, and the isPullUpToRefresh flag is ignored; the
		// caller ends the refreshing state through setOnRefreshComplete.
		mPullToRefresh.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<LinearLayout>() {
			@Override
			public void onRefresh(PullToRefreshBase<LinearLayout> refreshView, boolean isPullUpToRefresh) {
				((MineViewHandlerListener) mListener).requestRefreshInfo();
			}
		});

		mPullToRefresh.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean isHeaderLoadingLayout, PullToRefreshBase.Orientation orientation) {
				// Only the header gets a loading layout, a header without a timestamp; the footer
				// gets null, matching the start-only pull mode set next.
				return isHeaderLoadingLayout ? new PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME) : null;
			}
		});
		mPullToRefresh.setMode(IPullToRefresh.Mode.PULL_FROM_START);

		mLiveViewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MineViewHandlerListener) mListener).requestIntentToLiveViewActivity();
			}
		});

		// This view and the add button share onClick below with the two header buttons, which
		// dispatches on view id.
		mAddAlarmhostDeviceCapture.setOnClickListener(this);

		mAddAlarmhostDeviceSeries.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
		// The header buttons are made visible here, so both show whenever this handler's views are
		// bound.
		mBaseLeftButton.setVisibility(View.VISIBLE);
		mBaseRightButton = (ImageButton) mRootView.findViewById(R.id.base_right_button);
		mBaseRightButton.setVisibility(View.VISIBLE);
		mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);

		mViewPage = (ViewPager) mRootView.findViewById(R.id.mine_viewpage);

		mPullToRefresh = (PullToRefreshLinearLayout) mRootView.findViewById(R.id.alarmhost_refresh);

		mLiveViewBtn = (Button) mRootView.findViewById(R.id.liveview_btn);

		mNoAlarmhostDevicell = (LinearLayout) mRootView.findViewById(R.id.no_alarmhost_device);
		mAlarmhostDeviceSeriesNumber = (EditText) mRootView.findViewById(R.id.alarmhost_device_seriesnumber);
		mAddAlarmhostDeviceCapture = (ImageView) mRootView.findViewById(R.id.add_alarmhost_device_capture);
		mAddAlarmhostDeviceSeries = (Button) mRootView.findViewById(R.id.add_alarmhost_device_series);
	}

	@Override
	public void onClick(View v) {
		String serialNumber;
		// Each case maps one view id to one listener request; ids of other views fall through to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.base_left_button:
			((MineViewHandlerListener) mListener).requestIntentToDeviceActivity();
			break;
		case R.id.base_right_button:
			((MineViewHandlerListener) mListener).requestIntentToSubSystemActivity();
			break;
		case R.id.add_alarmhost_device_series:
			// Surrounding whitespace is trimmed before navigation, so "  AB12 " is passed on as
			// "AB12".
			serialNumber = mAlarmhostDeviceSeriesNumber.getText().toString().trim();
			((MineViewHandlerListener) mListener).requestIntentToSeriesActivity(serialNumber);
			break;
		case R.id.add_alarmhost_device_capture:
			((MineViewHandlerListener) mListener).requestIntentToCaptureActivity();
			break;
		default:
			break;
		}
	}

	public void setOnRefreshComplete() {
		mPullToRefresh.onRefreshComplete();
	}

	public void updateNullAlarmHostUI(LocalEZVIZDevice device) {
		// With a device, the refresh area replaces the empty-state panel and the title becomes the
		// device name.
		if (device != null) {
			mBaseCenterTttle.setText(device.getDeviceName());
			mPullToRefresh.setVisibility(View.VISIBLE);
			mNoAlarmhostDevicell.setVisibility(View.GONE);
			// Wireless alarm hosts get no live-view button; every other device type shows it.
			if (device.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS) {
				mLiveViewBtn.setVisibility(View.GONE);
			} else {
				mLiveViewBtn.setVisibility(View.VISIBLE);
			}
		} else {
			mBaseCenterTttle.setText(R.string.kMainTagMine);
			mPullToRefresh.setVisibility(View.GONE);
			mNoAlarmhostDevicell.setVisibility(View.VISIBLE);
			// Clearing the field stops a previously typed serial number from reappearing when the
			// empty state is shown again.
			mAlarmhostDeviceSeriesNumber.setText("");
		}
	}
	
	public void setViewPageAdapter(SubSystemStatusPagerAdapter adapter) {
		mViewPage.setAdapter(adapter);
	}

	public void setViewPageCurrentItem(int position) {
		mViewPage.setCurrentItem(position);
	}

	public void setViewPageSpeed(int duration) {
		try {
			// Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller, so
			// page changes animate over the given duration with an accelerating curve.
			Field viewPager = ViewPager.class.getDeclaredField("mScroller");
			viewPager.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPage.getContext(), new AccelerateInterpolator());
			viewPager.set(mViewPage, scroller);
			scroller.setMyDuration(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getViewPageCurrentItem() {
		// Returns 0 when called before findViews has assigned the pager.
		return mViewPage != null ? mViewPage.getCurrentItem() : 0;
	}
	
	public void setViewPageOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPage.setOnPageChangeListener(listener);
	}
	
	public void setViewPageTransformer(boolean reverseDrawingOrder, DepthPageTransformer transformer) {
		mViewPage.setPageTransformer(reverseDrawingOrder, transformer);
	}
	
	public void autoRefreshData() {
		// Enters the refreshing state from code rather than from a user pull; setOnRefreshComplete
		// ends it.
		mPullToRefresh.setRefreshing();
	}
}
