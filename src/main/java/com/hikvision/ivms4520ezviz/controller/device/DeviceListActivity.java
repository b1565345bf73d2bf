/*
 * Shows the device list and handles its actions: refreshing from the server, opening live view,
 * selecting an alarm-host device, adding devices by scan or LAN search, and deleting. onCreate
 * wires a DeviceListViewHandler, which raises view events, to a DeviceListController, which runs
 * the background tasks. View events call controller methods, and the controller reports back
 * through a static listener that holds this activity weakly. Refreshed data is read from
 * EZVIZDeviceManager rather than passed in. mDataChange records whether anything changed, so that
 * leaving returns RESULT_OK to the caller.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.NetStatusUtil;
import com.hikvision.ivms4520ezviz.controller.device.deviceSetting.DeviceSettingActivity;
import com.hikvision.ivms4520ezviz.controller.device.sadp.SADPDeviceListActivity;
import com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch.NewSeriesNumSearchActivity;
import com.hikvision.ivms4520ezviz.controller.liveview.NewRealPlayActivity;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.scan.main.CaptureActivity;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.WaitDialog;
import com.hikvision.ivms4520ezviz.view.device.DeviceListViewHandler;
import com.hikvision.ivms4520ezviz.view.device.DeviceListViewHandlerListener;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DeviceListActivity extends Activity {

	private DeviceListController mDeviceListController;
	private DeviceListViewHandler mDeviceListViewHandler;
	private Dialog mWaitDialog;

	/**
	 * Set to true after any delete finishes, whether it succeeded or not, and when the activity is
	 * launched with the add-device-success action. It is read only by onBackPressed and
	 * requestFinishActivity, which then set RESULT_OK.
	 */
	private boolean mDataChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(R.layout.device_list_layout, null);
		setContentView(rootView);

		// The handler and controller are created before their listeners are attached, because both
		// setter methods dereference them.
		mDeviceListViewHandler = new DeviceListViewHandler(rootView);
		mDeviceListController = new DeviceListController();
		setViewHandlerListener();
		setControllerListener();
		initData();

		MyActivityManager.getInstance().pushOneActivity(this);
	}

	private void setControllerListener() {
		mDeviceListController.setControllerListener(new MyDeviceListControllerListener(this));
	}

	/**
	 * This is a static class holding the activity through a WeakReference, so the controller keeps
	 * no strong reference to the activity. Each callback returns early once the activity has been
	 * collected.
	 */
	private static class MyDeviceListControllerListener implements DeviceListControllerListener {

		private WeakReference<DeviceListActivity> mWeakReference;

		/**
		 * Construction Method.
		 */
		public MyDeviceListControllerListener(DeviceListActivity context) {
			super();
			this.mWeakReference = new WeakReference<DeviceListActivity>(context);
		}

		@Override
		public void getCameraInfoListOnPostExecute(boolean success, final boolean headerOrFooter, int errorCode) {
			final DeviceListActivity context = mWeakReference.get();
			if (context == null) {
				return;
			}
			context.mDeviceListViewHandler.onRefreshComplete();
			if (success) {
				ArrayList<LocalEZVIZDevice> ezvizDeviceList = EZVIZDeviceManager.getInstance()
						.getAllDeviceWithClone();
				context.mDeviceListViewHandler.getDeviceSucUpdateUI(headerOrFooter, ezvizDeviceList);
			}
			// 错误码不为零时才更新错误信息
			if ((errorCode != 0) && (!context.isFinishing())) {
				context.onError(errorCode);
			}
			context.mDeviceListController.setCurrentAlarmHostDevice(EZVIZDeviceManager.getInstance()
					.getCurrentSelectDevice());
		}

		@Override
		public void onPreExecute() {
			DeviceListActivity context = mWeakReference.get();
			if (context == null) {
				return;
			}
			// The wait dialog cannot be cancelled, so it stays up until onPostExecute dismisses
			// it. In the shown code, only the delete task calls this pair of methods.
			context.mWaitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			context.mWaitDialog.setCancelable(false);
			context.mWaitDialog.show();
		}

		@Override
		public void onPostExecute() {
			DeviceListActivity context = mWeakReference.get();
			if (context == null) {
				return;
			}
			context.mWaitDialog.dismiss();
		}

		@Override
		public void deleteDeviceFinish(Boolean success, int errorCode) {
			DeviceListActivity context = mWeakReference.get();
			if (context == null) {
				return;
			}
			if (success) {
				CustomToast.showToast(context, R.string.kDeleSuccess);
				context.mDeviceListViewHandler.deleteDeviceSucUpdateUI();
			} else {
				switch (errorCode) {
				case LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE:
					CustomToast.showToast(context, R.string.alarm_message_del_fail_network_exception);
					break;
				default:
					CustomToast.toastShow(context, context.getString(R.string.kErrorCode) + ": " + errorCode, 0);
					break;
				}
			}
			context.mDataChange = true;
		}
	}

	private void setViewHandlerListener() {
		mDeviceListViewHandler.setViewHandlerListener(new DeviceListViewHandlerListener() {

			@Override
			public void requestRightButtonClickAction(View rightBtn) {
				showPopWindow(rightBtn);
			}

			@Override
			public void requestFinishActivity() {
				// Mirrors onBackPressed, so both ways of leaving report changes the same way.
				if (mDataChange) {
					setResult(RESULT_OK);
				}
				finish();
			}

			@Override
			public void requestOnItemLongClickAction(final LocalEZVIZDevice deviceInfo, View view) {
				if (deviceInfo == null) {
					return;
				}
				if (deviceInfo.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS) {
					showPopupWindow(deviceInfo, view);
				} else {
					showAlertDialog(deviceInfo);
				}
			}

			@Override
			public void requestGetCameraInfoList(boolean headerOrFooter) {
				// No fetch is started for a screen that is already closing.
				if (!isFinishing()) {
					mDeviceListController.requestGetCameraInfoList(headerOrFooter);
				}
			}

			@Override
			public void requestIntentToSeriesNumSearchActivity() {
				Intent intent = new Intent(DeviceListActivity.this, NewSeriesNumSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void requestIntentToCaptureActivity() {
				Intent intent = new Intent(DeviceListActivity.this, CaptureActivity.class);
				startActivity(intent);
			}

			@Override
			public void requestOnItemClickAction(LocalEZVIZDevice deviceInfo) {
				if (deviceInfo.getDeviceType() > 0) {
					mDeviceListController.setCurrentAlarmHostDevice(deviceInfo);
					setResult(RESULT_OK);
					finish();
				} else {
					ArrayList<LocalEZVIZChannel> cameraList = deviceInfo.getEZVIZChannelListWithClone();
					if ((cameraList != null) && (cameraList.size() > 0)) {
						Intent intent = new Intent(DeviceListActivity.this, NewRealPlayActivity.class);
						intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo.getDeviceSerial());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showPopWindow(View rightBtn) {
		LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = lay.inflate(R.layout.subsystem_setting_list_view, null);

		ListView lv = (ListView) popView.findViewById(R.id.lvGroup);

		// The width is a third of the screen, for example 360 px on a 1080 px screen.
		final PopupWindow pop = new PopupWindow(popView,
				MyApplication.getInstance().getScreenInfo().getScreenWidth() / 3, LayoutParams.WRAP_CONTENT);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					 Intent intent = new Intent(DeviceListActivity.this,
					 CaptureActivity.class);
					 startActivity(intent);
				} else if (position == 1) {
					if (NetStatusUtil.isWifiConnect()) {
						Intent intent = new Intent(DeviceListActivity.this, SADPDeviceListActivity.class);
						startActivity(intent);
					} else {
						Utils.showToast(DeviceListActivity.this, R.string.kIsNotLAN);
					}
				}
				pop.dismiss();
			}
		});

		// The order of these items must match the position checks above: 0 is add and 1 is online
		// devices.
		List<Item> items = new ArrayList<Item>();
		items.add(new Item(R.mipmap.btn_head_add, getString(R.string.kAddDevice)));
		items.add(new Item(R.mipmap.btn_online, getString(R.string.kOnlineDevice)));
		lv.setAdapter(new AddSettingGroupAdapter(this, R.layout.subsystem_setting_view, items));

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A non-null background is what lets outside touches and the back key dismiss the popup on
		// older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Pushing it left by (popup width − button width) lines up the popup's right edge with the
		// button's right edge. For example, a 360 px popup and a 120 px button give an x offset of
		// −240.
		pop.showAsDropDown(rightBtn, -(pop.getWidth() - rightBtn.getWidth()), 0);
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow(final LocalEZVIZDevice deviceInfo, View view) {
		if ((deviceInfo != null) && (view != null)) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popView = lay.inflate(R.layout.device_choose_view, null);

			final PopupWindow pop = new PopupWindow(popView,
					MyApplication.getInstance().getScreenInfo().getScreenWidth() / 3, LayoutParams.WRAP_CONTENT);
			popView.findViewById(R.id.delete_device).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog(deviceInfo);
					pop.dismiss();
				}
			});

			popView.findViewById(R.id.edit_device).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DeviceListActivity.this, DeviceSettingActivity.class);
					intent.putExtra("DeviceSerial", deviceInfo.getDeviceSerial());
					startActivity(intent);
					pop.dismiss();
				}
			});

			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			// The offset centres the popup horizontally on the item and raises it by a third of
			// the item's height. For example, for a 1080×150 item: x = −(180 − 540) = 360 and y =
			// −50.
			pop.showAsDropDown(view, -(pop.getWidth() / 2 - view.getWidth() / 2), -(view.getHeight() / 3));
		}
	}

	/**
	 * Confirmation before deletion. Cancel does nothing. Confirm starts the controller's delete
	 * task, whose callbacks show the wait dialog and then the result toast.
	 */
	private void showAlertDialog(final LocalEZVIZDevice deviceInfo) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(getString(R.string.detail_del_device_btn_tip));
		dialogBuilder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialogBuilder.setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeviceListController.requestDeleteDevice(deviceInfo, DeviceListActivity.this);
			}
		});

		AlertDialog alerDialog = dialogBuilder.create();
		alerDialog.show();
	}

	@Override
	public void onBackPressed() {
		if (mDataChange) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	/**
	 * Fills the list at once from the manager's cached devices; no server request is made here.
	 */
	private void initData() {
		mDeviceListViewHandler.setTitleBar(getString(R.string.kMyDevice));
		ArrayList<LocalEZVIZDevice> ezvizDeviceList = EZVIZDeviceManager.getInstance().getAllDeviceWithClone();
		mDeviceListViewHandler.updateAdapter(ezvizDeviceList);

		Intent intent = getIntent();
		String intentAction = intent.getAction();
		// isNotBlank rules out a null or empty action before equals is called on it.
		if (StringUtils.isNotBlank(intentAction)
				&& intentAction.equals("com.hikvision.ivms4520ezviz.ADD_DEVICE_SUCCESS_ACTION")) {
			mDataChange = true;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDeviceListViewHandler.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDeviceListViewHandler.onPause();
	}

	/**
	 * Network-unreachable and the two web-session codes are turned into text by ErrorsManager and
	 * shown as a message. Any other code is passed to the view handler as a raw number.
	 */
	protected void onError(int errorCode) {
		switch (errorCode) {
		case LastErrorCode.ERROR_NETWORK_NOT_REACHABLE:
		case LastErrorCode.EZVIZ_ERROR_WEB_SESSION_ERROR:
		case LastErrorCode.EZVIZ_ERROR_WEB_SESSION_EXPIRE:
			String error_tip = ErrorsManager.getInstance().getErrorString(errorCode);
			mDeviceListViewHandler.getDeviceErrorUpdateUI(error_tip);

			break;
		default:
			mDeviceListViewHandler.getDeviceErrorUpdateUI(errorCode);
		}
	}
}
