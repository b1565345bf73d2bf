/*
 * Static helpers for common UI pieces: a wait dialog with a custom layout, short centred toasts
 * for text or for an error code, and a delete-confirmation dialog that reports a device id to a
 * listener.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;

public class WidgetHelper {

	/**
	 * 等待对话框
	 * @param outsideCancel
	 * @param cancelable
	 */
	public static AlertDialog showWaitDialog(Context mContext, boolean outsideCancel, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(outsideCancel);
		alertDialog.setCancelable(cancelable);
		// setContentView comes after show() because AlertDialog installs its own layout when it is
		// first shown, which would replace a view set earlier.
		alertDialog.show();
		alertDialog.setContentView(R.layout.custom_wait_dialog);
		return alertDialog;
	}
	
	/**
	 * 显示String的Toast消息
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		Toast toast;
		// Centred short toast. Each call builds a new Toast, so repeated calls queue up rather
		// than replace one another.
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 显示错误码对应的Toast消息
	 * @param errCode
	 */
	public static void showErrorInfoToast(Context context, int errCode) {
		// The message text for the code comes from the ErrorsManager singleton.
		showToast(context, ErrorsManager.getInstance().getErrorString(errCode));
	}

	/**
	 * Builds the dialog but does not show it, so the caller must call show(). Confirm passes
	 * deviceID to onDevice; Cancel only closes the dialog and calls nothing.
	 */
	public static Dialog buildDeleteDeviceDialog(final OnDeleteDeviceListener listener, Context mContext, String deviceName, final long deviceID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.kPrompt);
        final String kickDeviceString = mContext.getResources().getString(R.string.kConformDelete) + "?";
        builder.setMessage(kickDeviceString);
        builder.setPositiveButton(R.string.kConfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	listener.onDevice(deviceID);
                    }
                });
        builder.setNegativeButton(R.string.kCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
	}

	public  interface  OnDeleteDeviceListener{
		public  void onDevice(long deviceId);
	}
}
