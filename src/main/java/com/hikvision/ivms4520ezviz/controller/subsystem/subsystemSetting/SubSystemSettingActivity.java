/*
 * Shows the screen for one subsystem's entry and exit delay times. onCreate builds the view
 * handler and controller and wires both listeners. It then reads the device serial from the
 * intent, finds the selected subsystem and asks the controller to load that subsystem's data. A
 * load result fills the view, and a save request from the view goes back through the controller.
 * The device and the chosen subsystem are kept in fields so that the load, the display and the
 * save all use the same objects.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem.subsystemSetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.subsystem.subsystemSetting.SubSystemSettingViewHandler;
import com.hikvision.ivms4520ezviz.view.subsystem.subsystemSetting.SubSystemSettingViewHandlerListener;

import java.util.ArrayList;

/**
 * 布撤防时间设置页面
 */
public class SubSystemSettingActivity extends Activity
{
	//handler
	private SubSystemSettingViewHandler mSubSystemSettingViewHandler;
	
	//controller
	private SubSystemSettingController mSubSystemSettingController;
	
	//entity
	private LocalEZVIZDevice mDevice;
	
	/**
	 * The subsystem marked as selected on the device. The same object is passed to the load task,
	 * read by the view handler after loading and passed to the save task.
	 */
	private LocalSubSystem mSelectSystem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.subsystem_setting_layout, null);
		setContentView(contentView);
		// The view handler gets the inflated root view, so it works on the views of this same
		// layout.
		mSubSystemSettingViewHandler = new SubSystemSettingViewHandler(contentView);
		
		mSubSystemSettingController = new SubSystemSettingController(SubSystemSettingActivity.this);
		
		// Both listeners are set before initData, because initData may start the load task, and
		// that task reports its result through the controller listener.
		setViewHandlerListener();
		setControllerListener();
		
		initData();
		//计数activity
		MyActivityManager.getInstance().pushOneActivity(this);
	}
	
	private void initData()
	{
		// The device is looked up by the "DeviceSerial" extra; if no device matches, nothing is
		// loaded and the fields stay null.
		String deviceSerialNo = getIntent().getStringExtra("DeviceSerial");
		mDevice = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(deviceSerialNo);
		if (mDevice != null)
		{
			ArrayList<LocalSubSystem> systemList = mDevice.getSubSystemListWithClone();
			if (systemList.size() > 0)
			{
				// The loop does not break, so if several subsystems are marked selected the last
				// one wins; an empty list leaves mSelectSystem null.
				for (LocalSubSystem localSubSystem : systemList)
				{
					if (localSubSystem.isSelected())
					{
						mSelectSystem = localSubSystem;
					}
				}
			}
			
			// With no selected subsystem, no load is started and the view keeps the values from
			// its layout.
			if (mSelectSystem == null)
			{
				return;
			}
			
			mSubSystemSettingController.getSubSystemData(mDevice,mSelectSystem);
		}
	}
	
	private void setControllerListener()
	{
		mSubSystemSettingController.setControllerListener(new SubSystemSettingControllerListener()
		{
			@Override
			public void getSubSystemDataTaskFinish(boolean result)
			{
				// Only a successful load updates the view; on failure the controller has already
				// shown any error toast.
				if (result)
				{
					//获取布撤防时间成功
					mSubSystemSettingViewHandler.setInOrOutDelayTime(mSelectSystem);
				}
			}
			
			@Override
			public void saveSubSystemSettingFinish(boolean result)
			{
				// The page closes only after a successful save; on failure it stays open so the
				// user can retry.
				if (result)
				{
					CustomToast.toastShow(SubSystemSettingActivity.this, getString(R.string.kSaveSucess),
						Toast.LENGTH_SHORT);
					SubSystemSettingActivity.this.finish();
				}
			}
		});
	}
	
	private void setViewHandlerListener()
	{
		mSubSystemSettingViewHandler.setViewHandlerListener(new SubSystemSettingViewHandlerListener()
		{
			@Override
			public void requestSaveSettingAction(int inTime, int outTime)
			{
				// The view's entry and exit times are forwarded with the device and subsystem
				// chosen in initData.
				mSubSystemSettingController.saveSetting(mDevice,mSelectSystem,inTime, outTime);
			}
		});
	}
}
