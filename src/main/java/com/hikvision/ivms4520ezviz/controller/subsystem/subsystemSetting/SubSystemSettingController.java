/*
 * Runs the load and save of subsystem entry/exit delay settings as background tasks. Each task
 * shows a wait dialog and checks the network before calling the alarm-host business layer. On the
 * UI thread it then dismisses the dialog, toasts any error and reports success or failure to the
 * listener. The caller supplies the device and subsystem, and the listener, inherited from
 * BaseController, must implement SubSystemSettingControllerListener, because both tasks cast it to
 * that type.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem.subsystemSetting;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.alarmHost.AlarmHostBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.view.component.WaitDialog;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

/**
 * 布撤防时间设置Controller
 *
 */
public class SubSystemSettingController extends BaseController
{
	/**
	 * The context passed in by the activity, used to build wait dialogs and show error toasts.
	 */
	private Context mContext;
	
	public SubSystemSettingController(Context context)
	{
		super();
		mContext = context;
	}

	// 获取布撤防时间.
	public void getSubSystemData(LocalEZVIZDevice device,LocalSubSystem system)
	{
		GetSubSystemDataTask getSubSystemDataTask = new GetSubSystemDataTask(device,system);
		// Each call creates a new task, since an AsyncTask instance can be executed only once.
		getSubSystemDataTask.execute();
	}
	
	// 保存设置.
	public void saveSetting(LocalEZVIZDevice device,LocalSubSystem system,int inTime, int outTime)
	{
		SaveSubSystemDataTask saveSubSystemDataTask = new SaveSubSystemDataTask(device,system,inTime, outTime);
		saveSubSystemDataTask.execute();
	}
		
	/** 保存设置后台线程 */
	private class SaveSubSystemDataTask extends AsyncTask<Void, Void, Boolean>
	{
		private LocalEZVIZDevice mDevice;
		/**
		 * The activity's inTime arrives here as mEnter and its outTime as mDelay, in that order.
		 */
		int mEnter;
		int mDelay;
		private LocalSubSystem mSelectSystem;
		private Dialog mWaitDialog;
		/**
		 * Stays 0 unless a failure path sets it; 0 means "no toast" in onPostExecute.
		 */
		private int mErrorCode = 0;

		public SaveSubSystemDataTask(LocalEZVIZDevice device,LocalSubSystem system,int enter, int delay)
		{
			super();
			mDevice = device;
			mEnter = enter;
			mDelay = delay;
			mSelectSystem = system;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// The dialog is shown on the UI thread before the background work starts, and it is
			// dismissed in onPostExecute whatever the outcome.
			mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mWaitDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{	
			// The network is checked first, so no business call is made while offline; that
			// failure uses a fixed network error code.
			if (!ConnectionDetector.isNetworkAvailable(MyApplication.getInstance().getApplicationContext()))
			{
				// 网络不可用
				mErrorCode = LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE;
				return false;
			}
		
			if (!AlarmHostBusiness.getInstance().saveSubSystemData(mDevice,mSelectSystem,mEnter, mDelay))
			{
				//保存布撤防时间失败
				mErrorCode = ErrorsManager.getInstance().getLastError();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);
			
			mWaitDialog.dismiss();
			
			// Example: a failed save whose last error is 0 shows no toast, but the listener below
			// is still called with false.
			if (!success && mErrorCode != 0)
			{
				String errorString = ErrorsManager.getInstance().getErrorString(mErrorCode);
				Utils.showToast(mContext, errorString);
			}
			
			//提示
			((SubSystemSettingControllerListener) mListener).saveSubSystemSettingFinish(success);
		}
	}
	
	/** 获取布撤防时间后台线程 */
	private class GetSubSystemDataTask extends AsyncTask<Void, Void, Boolean>
	{
		private LocalEZVIZDevice mDevice;
		private LocalSubSystem mSystem;
		private Dialog mWaitDialog;
		private int mErrorCode = 0;

		public GetSubSystemDataTask(LocalEZVIZDevice device,LocalSubSystem system)
		{
			super();
			mDevice = device;
			mSystem = system;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mWaitDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{	
			if (!ConnectionDetector.isNetworkAvailable(MyApplication.getInstance().getApplicationContext()))
			{
				// 网络不可用
				mErrorCode = LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE;
				return false;
			}
		
			// On success the business call has loaded the subsystem's data; the activity then
			// passes the same subsystem object to the view.
			if (!AlarmHostBusiness.getInstance().getSubSystemData(mDevice,mSystem))
			{
				//获取布撤防时间失败
				mErrorCode = ErrorsManager.getInstance().getLastError();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);
			
			mWaitDialog.dismiss();
			
			// Same error rule as the save task: a toast appears only on failure with a non-zero
			// code, and the listener is always notified.
			if (!success && mErrorCode != 0)
			{
				String errorString = ErrorsManager.getInstance().getErrorString(mErrorCode);
				Utils.showToast(mContext, errorString);
			}
			
			//提示
			((SubSystemSettingControllerListener) mListener).getSubSystemDataTaskFinish(success);
		}
	}
}
