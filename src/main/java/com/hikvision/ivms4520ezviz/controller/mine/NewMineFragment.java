/*
 * Shows the currently selected alarm host and subsystem and turns UI requests (arm, disarm, clear
 * alarm, bypass, refresh, navigation) into MineController calls. Before most actions, getData
 * re-reads the selected device from EZVIZDeviceManager and resolves mSelectedDevice and
 * mSelectedSystem. Controller callbacks then show or hide a wait dialog and refresh the views.
 * setMainViewHandler must be called before onCreateView so the bypass list adapter gets bound, and
 * the bypass callbacks use mMainViewHandler directly.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.alarm.Notifier;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch.NewSeriesNumSearchActivity;
import com.hikvision.ivms4520ezviz.controller.liveview.NewRealPlayActivity;
import com.hikvision.ivms4520ezviz.controller.subsystem.SubSystemActivity;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.scan.main.CaptureActivity;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.main.MainViewHandler;
import com.hikvision.ivms4520ezviz.view.mine.MineViewHandlerListener;
import com.hikvision.ivms4520ezviz.view.mine.NewMineViewHandler;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class NewMineFragment extends Fragment {

	private static final String TAG = "NewMineFragment";
	/**
	 * Same value as Activity.RESULT_OK, so it can be compared with the resultCode passed to
	 * onActivityResult.
	 */
	public static final int RESULT_OK = -1;
	private Context mContext;
	private NewMineViewHandler mMineViewHandler;
	private MineController mMineController;
	private MainViewHandler mMainViewHandler;
	private LocalEZVIZDevice mSelectedDevice;
	private LocalSubSystem mSelectedSystem;
	/**
	 * The same list object is handed to the bypass list adapter. updateStatus refills it in place
	 * with clear and addAll so the adapter's reference stays current.
	 */
	private ArrayList<BaseAlarmArea> mWireAlarmAreaList = new ArrayList<BaseAlarmArea>();
	private AlertDialog mWaitDialog;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		// The view handler and controller must exist before the listeners are wired. initData runs
		// last because it may start a controller request whose callbacks use both.
		View rootView = inflater.inflate(R.layout.new_mine_layout, container, false);
		mContext = rootView.getContext();
		mMineViewHandler = new NewMineViewHandler(rootView);
		mMineController = new MineController();

		setViewHandlerListener();
		setControllerListener();
		initData();
		return rootView;
	}

	private void setControllerListener() {
		mMineController.setControllerListener(new MineControllerListener() {

			@Override
			public void getAlarmAreaDataSyncTaskResponse() {
				// Ends the pull-to-refresh that requestRefreshInfo or initData started, then
				// re-resolves the selection and rebuilds the bypass list.
				mMineViewHandler.setOnRefreshComplete();
				updateStatus();
			}

			@Override
			public void bypassAlarmAreaSyncTaskOnPostExecute() {
				mMainViewHandler.updateStatus(mSelectedSystem);
			}

			@Override
			public void unBypassAlarmAreaSyncTaskOnPostExecute() {
				mMainViewHandler.updateStatus(mSelectedSystem);
			}

			@Override
			public void clearAlarmSyncTaskOnPostExecute(Boolean result) {
				// The views are refreshed only when the clear succeeded. closeAlarm below
				// refreshes whatever the outcome.
				if (result) {
					getData();
					mMineViewHandler.updateAlarmStatus(mSelectedSystem);
				}
			}

			@Override
			public void closeAlarmSyncTaskOnPostExecute() {
				getData();
				mMineViewHandler.requestUpdateStatus(mSelectedSystem);
			}

			@Override
			public void setupAlarmSyncTaskOnPostExecute(Boolean result) {
				if (result) {
					getData();
					mMineViewHandler.requestUpdateStatus(mSelectedSystem);
				}
			}

			@Override
			public void onPreExecute() {
				// Dismisses any earlier dialog first, so at most one wait dialog is tracked in
				// mWaitDialog.
				if (mWaitDialog != null && mWaitDialog.isShowing()){
					mWaitDialog.dismiss();
				}
				Activity activity = getActivity();
				// No dialog is shown for a missing or finishing activity. In that case mWaitDialog
				// keeps pointing at the old, already dismissed dialog.
				if(activity != null && !activity.isFinishing()){
					mWaitDialog = WidgetHelper.showWaitDialog(mContext, false, true);
				}
			}

			@Override
			public void onPostExecute(Boolean result, int errno) {
				if (mWaitDialog != null && mWaitDialog.isShowing()){
					mWaitDialog.dismiss();
				}
				if (!result) {
					// errno is used only on failure, where it is mapped to a message that is both
					// logged and shown as a toast.
					String errorDescription = ErrorsManager.getInstance().getErrorString(errno);
					CustomLog.d(TAG, errorDescription);
					// mContext comes from the root view, so this cast assumes the view was
					// inflated with an Activity context.
					Activity activity = (Activity)mContext;
					if(activity != null && !activity.isFinishing()){
						CustomToast.toastShow(mContext, errorDescription, Toast.LENGTH_SHORT);
					}
				}
			}

		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the wait dialog when the fragment pauses, so it is not left showing over another
		// screen.
		if(mWaitDialog != null && mWaitDialog.isShowing()){
			mWaitDialog.dismiss();
		}
	}

	private void updateStatus() {
		getData();
		mWireAlarmAreaList.clear();
		if (mSelectedSystem != null) {
			mWireAlarmAreaList.addAll(mSelectedSystem.getAlarmAreaListWithClone());
		}
		mMineViewHandler.requestUpdateStatus(mSelectedSystem);
	}

	private void setViewHandlerListener() {
		MineViewHandlerListener listener = new MineViewHandlerListener() {

			// 跳转至设备列表界面
			@Override
			public void requestIntentToDeviceActivity() {
				Intent intent = new Intent(mContext, DeviceListActivity.class);
				// Request codes 4 (device list), 8 (subsystem) and 6 (serial search) are matched
				// in onActivityResult.
				startActivityForResult(intent, 4);
			}

			// 跳转到子系统界面
			@Override
			public void requestIntentToSubSystemActivity() {
				// Navigation happens only when both a device and a subsystem are resolved.
				// Otherwise the tap is ignored.
				if (mSelectedDevice != null) {
					if (mSelectedSystem != null) {
						Intent intent = new Intent(mContext, SubSystemActivity.class);
						startActivityForResult(intent, 8);
					}
				}
			}

			// 跳转到播放界面
			@Override
			public void requestIntentToLiveViewActivity() {
				getData();
				if (mSelectedDevice != null) {
					// Live view opens only for device types greater than 0.
					if (mSelectedDevice.getDeviceType() > 0) {
						Intent intent = new Intent(mContext, NewRealPlayActivity.class);
						startActivity(intent);
					}
				}
			}

			// 刷新状态
			@Override
			public void requestRefreshInfo() {
				getData();
				if (mSelectedDevice != null) {
					// When there is no device, the refresh is ended here at once. Otherwise
					// getAlarmAreaDataSyncTaskResponse ends it after the request.
					mMineController.requestGetAlarmAreaData(mSelectedDevice, false);
				} else {
					mMineViewHandler.setOnRefreshComplete();
				}
				mMineViewHandler.updateNullAlarmHostUI(mSelectedDevice, mSelectedSystem);
			}

			@Override
			public void requestBypassAction(View v) {
				// The tapped row's tag is matched by area number against the cloned list, and the
				// list element is what goes to the controller. A bypass status of 0 means bypass
				// and anything else means unbypass. The loop does not break, so every element with
				// that number sends a request.
				AlarmArea areaTag = (AlarmArea) v.getTag();
				for (BaseAlarmArea alarmArea : mWireAlarmAreaList) {
					if (alarmArea.getAreaNo() == areaTag.getAreaNo()) {
						if (areaTag.getBypassStatus() == 0) {
							// 旁路操作
							getData();
							if (mSelectedDevice != null) {
								mMineController.requestBypassAlarmAreaSyncTask(mSelectedDevice, alarmArea);
							}
						} else {
							// 取消旁路操作
							getData();
							if (mSelectedDevice != null) {
								mMineController.requestUnBypassAlarmAreaSyncTask(mSelectedDevice, alarmArea);
							}
						}
					}
				}
			}

			@Override
			public void requestAlarmOffAction() {
				getData();
				if (mSelectedSystem != null && mSelectedDevice != null) {
					mMineController.requestClearAlarm(mSelectedDevice, mSelectedSystem);
				}
			}

			@Override
			public void requestBypassUIAction() {
				getData();
				if (mSelectedSystem != null && mSelectedDevice != null) {
					// A subsystem with status 1 cannot open the bypass panel, and a toast says so.
					if (mSelectedSystem.getStatus() == 1) {
						CustomToast.showToast(mContext,R.string.kRegionCannotBeByPassed);
					} else {
						ArrayList<BaseAlarmArea> mBaseAlarmAreas = mSelectedSystem.getAlarmAreaListWithClone();
						// Wireless hosts also need at least one area with a non-blank detector
						// serial before the panel opens.
						if (mSelectedDevice.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS) {
							boolean ifhavesensor = false;
							for (BaseAlarmArea baseAlarmArea : mBaseAlarmAreas) {
								AlarmArea alarmArea = (AlarmArea) baseAlarmArea;
								if (StringUtils.isNotBlank(alarmArea.getDetectorSerialNo())) {
									ifhavesensor = true;
									break;
								}
							}
							if (!ifhavesensor) {
								CustomToast.showToast(mContext, R.string.kNoAlarmlist);
								return;
							}
							if (mBaseAlarmAreas.size() > 0) {
								mMainViewHandler.toggleSlide(mSelectedSystem);
							} else {
								CustomToast.showToast(mContext, R.string.kNoAlarmlist);
							}
						} else {
							if (mBaseAlarmAreas.size() > 0) {
								mMainViewHandler.toggleSlide(mSelectedSystem);
							} else {
								CustomToast.showToast(mContext, R.string.kNoAlarmlist);
							}
						}
					}
				}
			}

			@Override
			public void requestArmOffAction() {
				getData();
				if (mSelectedSystem != null && mSelectedDevice != null) {
					mMineController.requestCloseArm(mSelectedDevice, mSelectedSystem);
				}
			}

			@Override
			public void requestArmAction(int armType) {
				getData();
				if (mSelectedSystem != null && mSelectedDevice != null) {
					// Only armType 3 and 1 reach the controller. Any other value is silently
					// ignored.
					if(armType == 3){
						mMineController.requestSetUpArm(mSelectedDevice, mSelectedSystem, 3);
						return;
					}
					if(armType == 1){
						mMineController.requestSetUpArm(mSelectedDevice, mSelectedSystem, 1);
						return;
					}
				}
			}

			@Override
			public void requestIntentToCaptureActivity() {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivity(intent);
			}

			@Override
			public void requestIntentToSeriesActivity(String serialNumber) {
				Intent intent = new Intent(mContext, NewSeriesNumSearchActivity.class);
				Bundle mBundle = new Bundle();
				// The search screen receives type 2, the serial and the caller tag "mineFragment".
				// On return, request code 6 always triggers a refresh.
				mBundle.putInt("type", 2);
				mBundle.putString("serial", serialNumber);
				mBundle.putString("TAG", "mineFragment");
				intent.putExtras(mBundle);
				startActivityForResult(intent, 6);
			}

		};
		mMineViewHandler.setViewHandlerListener(listener);
		if (mMainViewHandler != null) {
			mMainViewHandler.setBypassListViewAdapter(mWireAlarmAreaList, listener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Snapshot of the manager's selection, used to compare against the device this fragment
		// held before the child screen.
		LocalEZVIZDevice devicedata = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
		// With no device held, every result refreshes. For example, a cancelled device list
		// (request 4, resultCode 0) returning the same serial with subSystemNum 2 and maxZoneNo 8
		// skips the refresh, while maxZoneNo 0 forces one.
		if (mSelectedDevice == null) {
			autoRefreshData();
		} else if (resultCode == RESULT_OK && requestCode == 8) {
			autoRefreshData();
		} else if (resultCode == RESULT_OK && requestCode == 4) {
			autoRefreshData();
		} else if (requestCode == 6) {
			autoRefreshData();
		} else if (requestCode == 4) {
			boolean isDataRequer = true;

			// A null manager selection leaves isDataRequer true, so a refresh follows. In that
			// case devicedata is never dereferenced.
			if (devicedata != null) {
				if (mSelectedDevice.getDeviceSerial().equals(devicedata.getDeviceSerial())) {
					isDataRequer = false;
				} else {
					isDataRequer = true;
				}
			}

			if (isDataRequer == false) {
				if (devicedata.getSubSystemNum() <= 0 || devicedata.getMaxZoneNo() <= 0) {
					autoRefreshData();
				}
			} else {
				autoRefreshData();
			}
		}
		// The held device is re-read after the decision, so the comparison above uses the previous
		// value.
		mSelectedDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
		mMineViewHandler.updateNullAlarmHostUI(mSelectedDevice, mSelectedSystem);
	}

	private void initData() {
		getData();
		mMineViewHandler.updateNullAlarmHostUI(mSelectedDevice, mSelectedSystem);
		if (mSelectedDevice != null) {
			// The first load passes true, while user refreshes in requestRefreshInfo pass false.
			mMineController.requestGetAlarmAreaData(mSelectedDevice, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Notifier.clearAllNotification(mContext);
	}

	/**
	 * When no device is selected, mSelectedSystem keeps its previous value. Otherwise the
	 * subsystem flagged as selected is used, and the last flagged one wins because the loop does
	 * not break.
	 */
	private void getData() {
		mSelectedDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
		if (mSelectedDevice != null) {
			ArrayList<LocalSubSystem> systemList = mSelectedDevice.getSubSystemListWithClone();
			if (systemList != null && systemList.size() > 0) {
				boolean isSelected = false;
				for (LocalSubSystem system : systemList) {
					if (system.isSelected()) {
						mSelectedSystem = system;
						isSelected = true;
					}
				}
				// Nothing was resolved and nothing is flagged. The fallback is the subsystem
				// number stored for this serial, which must be above -1, and that subsystem is
				// then marked as selected.
				if (mSelectedSystem == null) {
					// 找到最后一次选中的子系统号
					int selectSystemNo = PreferenceUtils.getInstance()
								.getAlarmHostLastSelectedSystemNo(mSelectedDevice.getDeviceSerial());
					if (selectSystemNo > -1) {
						for (LocalSubSystem system : systemList) {
							if (system.getSubSystemNo() == selectSystemNo) {
								mSelectedSystem = system;
								mSelectedSystem.setSelected(true, mSelectedDevice.getDeviceSerial());
							}
						}
					}
					// 如果没有最后一次选中的子系统号，那么选中第一个子系统
					if (mSelectedSystem == null) {
						// For example, with subsystems 1, 2 and 3 and a stored number of 5,
						// nothing matches, so subsystem 1 is selected and flagged.
						mSelectedSystem = systemList.get(0);
						mSelectedSystem.setSelected(true, mSelectedDevice.getDeviceSerial());
					}
				} else if (!isSelected) {
					mSelectedSystem = null;
					int selectSystemNo = PreferenceUtils.getInstance()
								.getAlarmHostLastSelectedSystemNo(mSelectedDevice.getDeviceSerial());
					if (selectSystemNo > -1) {
						for (LocalSubSystem system : systemList) {
							if (system.getSubSystemNo() == selectSystemNo) {
								mSelectedSystem = system;
								mSelectedSystem.setSelected(true, mSelectedDevice.getDeviceSerial());
							}
						}
					}
					if (mSelectedSystem == null) {
						mSelectedSystem = systemList.get(0);
						mSelectedSystem.setSelected(true, mSelectedDevice.getDeviceSerial());
					}
				}
				if(mMineViewHandler != null){

				}
			} else {
				// A null or empty subsystem list leaves no subsystem selected.
				mSelectedSystem = null;
			}
		}
	}

	/**
	 * Needs to be called before onCreateView, because setViewHandlerListener binds the bypass
	 * adapter only when this is already non-null.
	 */
	public void setMainViewHandler(MainViewHandler handler) {
		mMainViewHandler = handler;
	}
	
	public void autoRefreshData(){
		// Hands the refresh to the view handler. onActivityResult uses it after child screens
		// return.
		mMineViewHandler.autoRefreshData();
	}
}
