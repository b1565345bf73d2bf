/*
 * Shows a modal dialog that asks for a device verification code and reports the outcome through a
 * VerifyCodeInputListener. The dialog is built in code as a vertical stack: an empty message line,
 * a masked single-line field limited to 16 characters, and a hint line. Only one dialog is
 * tracked, in a static field. Opening a new one dismisses the previous dialog, and every button or
 * cancel path dismisses the current one and clears the field before calling the listener. The
 * button labelled OK passes the typed text, which may be empty, to onInputVerifyCode; the Cancel
 * button or any cancel of the dialog calls cancelInputVerifyCode.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.videogo.util.Utils;

/**
 * @ClassName: VerifyCodeInput
 * @Description: 用户输入设备验证码窗口
 */ 

public class VerifyCodeInput {

	/**
	 * The dialog currently on screen, shared by all calls. It is null when none is open, and each
	 * close path resets it.
	 */
	private static AlertDialog mPasswordDialog = null;
 
	/**
	 * 验证码输入对话框
	 * @param mContext
	 * @param windowsType 窗口类型，0 表示使用默认类型
	 * @param listener
	 */
	public static void VerifyCodeInputDialog(final Context mContext, int windowsType, final VerifyCodeInputListener listener) {
		
		// Closes any dialog left from an earlier call, so two verify dialogs never stack.
		dismissPopDialog(mPasswordDialog);
		mPasswordDialog = null;
		 
		LinearLayout lLayout = new LinearLayout(mContext);
		lLayout.setId(R.id.password_error_layout);
		FrameLayout.LayoutParams lLayoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setLayoutParams(lLayoutParam);

		// This line starts empty and is placed above the input, leaving room for a message without
		// changing the layout.
		TextView exceptionView = new TextView(mContext);
		exceptionView.setId(R.id.verify_code_input_dialog_message1);
		LinearLayout.LayoutParams excepTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		excepTextViewParam.gravity = Gravity.CENTER_HORIZONTAL;
		excepTextViewParam.leftMargin = Utils.dip2px(mContext, 10);
		excepTextViewParam.rightMargin = Utils.dip2px(mContext, 10);
		exceptionView.setGravity(Gravity.CENTER);
		exceptionView.setTextColor(Color.rgb(0, 0, 0));
		exceptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		lLayout.addView(exceptionView, excepTextViewParam);
 

		final EditText inputText = new EditText(mContext);
		InputFilter[] filters = { new InputFilter.LengthFilter(16) }; // 验证码最多为16位
		inputText.setFilters(filters);
		LinearLayout.LayoutParams inputPWParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputPWParam.leftMargin = Utils.dip2px(mContext, 10);
		inputPWParam.rightMargin = Utils.dip2px(mContext, 10);
		inputText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		inputText.setSingleLine(true);
		// The password variation masks the typed characters.
		inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		lLayout.addView(inputText, inputPWParam);
		
		TextView warningView = new TextView(mContext);
		warningView.setId(R.id.verify_code_input_dialog_message2);
		LinearLayout.LayoutParams warnTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warnTextViewParam.gravity = Gravity.CENTER_HORIZONTAL;
		warnTextViewParam.leftMargin = Utils.dip2px(mContext, 10);
		warnTextViewParam.rightMargin = Utils.dip2px(mContext, 10);
		warningView.setGravity(Gravity.CENTER);
		warningView.setTextColor(Color.rgb(0, 0, 0));
		warningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		lLayout.addView(warningView, warnTextViewParam);
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		exceptionView.setText("");
		warningView.setText(mContext.getString(R.string.kInputDeviceVerifyCodeHint));
		builder.setTitle(mContext.getString(R.string.kDeviceVerifyCode));
		builder.setView(lLayout);

		// The Cancel label sits in the positive slot, and the OK label is placed in the negative
		// slot below. Each listener keys off its button, not the slot name.
		builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closePasswordDialog();
						listener.cancelInputVerifyCode();
					}
				});
		
		// Runs when the dialog is cancelled rather than dismissed, for example by the back key. It
		// reports a cancel just as the Cancel button does.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				closePasswordDialog();
				listener.cancelInputVerifyCode();
			}
		});
		
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read before the dialog is dismissed. Plain dismiss does not
						// fire the OnCancelListener, so only onInputVerifyCode is reported here.
						String code = inputText.getText().toString();
						dismissPopDialog(mPasswordDialog);
						mPasswordDialog = null;
						listener.onInputVerifyCode(code);
					}
				});
		
		mPasswordDialog = builder.create();
		// Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
		// appears, so the field stays visible.
		mPasswordDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A windowsType of 0 keeps the default dialog window type. Any other value is passed
		// straight to Window.setType, for example to show the dialog as a different window layer.
		if(windowsType!=0)
		{
			mPasswordDialog.getWindow().setType(windowsType);
		}
		mPasswordDialog.show();
	}
	
	/**
	 * Dismisses only a dialog that is showing. Any exception thrown by dismiss, for example after
	 * its window is gone, is printed and swallowed.
	 */
	private static void dismissPopDialog(AlertDialog passwordDialog) {
		if (passwordDialog != null && passwordDialog.isShowing()) {
			try {
				passwordDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dismisses the tracked dialog and clears the static field.
	 */
	private static void closePasswordDialog() {
		if (mPasswordDialog != null) {
			dismissPopDialog(mPasswordDialog);
			mPasswordDialog = null;
		}
	}
	
	/**
	 * 验证码输入提示框监听
	 */
	public interface VerifyCodeInputListener {

		/**
		 * Receives the raw text from the field, unchecked apart from the 16-character limit.
		 */
		public void onInputVerifyCode(String pwd);
		
		public void cancelInputVerifyCode();
	}

}
