/*
 * Shows one SADP device, held in the static mDevice, either as a read-only detail screen or as an
 * edit screen for its IPv4 settings, and sends edits to SADPBusiness. The caller passes the device
 * through setDevice before starting the activity and can choose the first screen with the intent
 * extra "device_action_key". Every screen change goes through updateComponentsContent. It reads
 * mActionType and sets mUIState, and the visibility, enabling and title helpers then branch on
 * mUIState and mDevice. A save checks the fields, asks for the admin password, copies the screen
 * into a new SADPDevice and sends it from a background AsyncTask; a successful result returns the
 * screen to detail mode. An unactivated device is offered activation when the screen opens, and it
 * has no edit button.
 */
package com.hikvision.ivms4520ezviz.controller.device.sadp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.LocalConfigConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.NetStatusUtil;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.sadp.SADPBusiness;
import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;
import com.hikvision.ivms4520ezviz.view.component.ClearEditText;
import com.hikvision.ivms4520ezviz.view.component.CustomDialog;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;

/**
 * SADP设备详情界面（根据参数显示详情或编辑界面）
 */
@SuppressWarnings("deprecation")
public class SADPDeviceInfoActivity extends Activity {

	/**
	 * 添加设备界面的请求码
	 */
	private static final int ACTIVITY_REQUEST_CODE_ADD_DEVICE = 0;

	/**
	 * 激活设备界面的请求码
	 */
	private static final int ACTIVITY_REQUEST_CODE_ACTIVATE_DEVICE = 1;

	/**
	 * Static, so every instance shares it and it outlives this activity. onCreate and most refresh
	 * helpers call methods on it, so setDevice must have been given a non-null device before the
	 * activity starts.
	 */
	private static SADPDevice mDevice = null;

	/**
	 * 0:表示只显示详细信息的界面；1:表示可编辑的界面
	 */
	private int mUIState = 0;

	/**
	 * 1:显示SADP设备详细信息 2:进入编辑界面 3：点击保存之后
	 */
	private int mActionType = 1;

	private TextView mDeviceInfoTextView = null;

	private ClearEditText mMACAddressEditText = null;

	private ClearEditText mSoftVersionEditText = null;

	private ClearEditText mSerialNoEditText = null;

	private View mDHCPSwitchMargin = null;

	private ImageView mDHCPSwitchTopLine = null;

	private LinearLayout mDHCPSwitchLayout = null;

	private ImageView mDHCPSwitchImageView = null;

	private ImageView mDHCPSwitchBottomLine = null;

	// 输入管理员密码的对话框
	private CustomDialog mAdminDialog = null;

	/**
	 * "DHCP"功能开关：0-没开启，1-开启
	 */
	private final int DEVICE_DHCP_ENABLE = 1;

	private final int DEVICE_DHCP_UNABLE = 0;

	/**
	 * DHCP state shown in edit mode. It is written back to mDevice only after a successful save.
	 */
	private int mEditDHCPEnable = 0;

	private ImageView mDeviceInfoTopLine = null;

	private ImageView mDeviceInfoUnderLine = null;

	private TableRow mMACAddressTableRow = null;

	private TableRow mSoftVersionTableRow = null;

	private TableRow mSerialNoTableRow = null;
	
	private LinearLayout mRemarkInfoLinearLayout = null;

	private ClearEditText mIPAddressEditText = null;

	private ClearEditText mSubnetMaskEditText = null;

	private ClearEditText mGatewayEditText = null;

	private ClearEditText mPortEditText = null;

	// 左右按钮和标题栏
	protected ImageView mLeftBtn;

	/**
	 * In detail mode this opens edit mode. It is hidden in edit mode and for an unactivated
	 * device, so saving normally goes through mSaveActivateButton.
	 */
	protected ImageView mRightBtn;

	protected TextView mTitleTv;

	/**
	 * Labelled "Activate" in detail mode for an unactivated device. For an activated device it is
	 * relabelled and then hidden, and edit mode always hides it.
	 */
	private Button mAddActivateButton = null;

	/**
	 * Visible only in edit mode.
	 */
	private Button mSaveActivateButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sadp_device_info_activity);
		Intent getCurrentIntent = this.getIntent();
		if (null != getCurrentIntent) {
			// A missing extra falls back to 1, the detail screen; 2 opens straight into edit mode.
			mActionType = getCurrentIntent.getIntExtra(
					"device_action_key",
					1);
		}

		// 初始化界面
		initViews();
		// 设置监听事件
		setListener();
		// 初始化UI界面内容
		updateComponentsContent();
		// Runs after the first refresh, so the activation prompt appears over a screen that is
		// already filled in.
		boolean isActivate = mDevice.isActivated();
		// 如果该设备没有被激活，弹出激活对话框，确定就跳转到激活界面，取消则不处理
		if (!isActivate) {
			showActivateDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_REQUEST_CODE_ADD_DEVICE:
			// Only a RESULT_OK refreshes the screen. A missing "device_add_status" reads as 1, so
			// no toast appears; only 0 counts as added.
			if (resultCode == RESULT_OK) {
				updateComponentsContent();
				if (data != null) {
					int addResult = data.getIntExtra(
							"device_add_status",
							1);
					if (addResult == 0) {
						CustomToast.toastShow(SADPDeviceInfoActivity.this,
								R.string.kAddSucceed,
								0);
					}
				}
			}
			break;

		case ACTIVITY_REQUEST_CODE_ACTIVATE_DEVICE:
			// Refreshes before resultCode is checked, so even a cancelled activation redraws the
			// buttons and title from mDevice's current activated state.
			updateComponentsContent();
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// A missing "activate_status" defaults to 0 and is reported as a successful
					// activation. Any non-zero value shows the already-activated message instead.
					int activateResult = data.getIntExtra(
							"activate_status", 0);
					if (activateResult == 0) {
						CustomToast.toastShow(SADPDeviceInfoActivity.this,
								R.string.kActivateSuccessful,
								0);
					} else {
						CustomToast.toastShow(SADPDeviceInfoActivity.this,
								R.string.kAlreadyActivate,
								0);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		mLeftBtn = (ImageView) findViewById(R.id.base_left_button);
		mRightBtn = (ImageView) findViewById(R.id.base_right_button);
		mTitleTv = (TextView) findViewById(R.id.base_center_title);

		mLeftBtn.setBackgroundResource(R.drawable.back_selector);
		mLeftBtn.setFocusable(true);
		mLeftBtn.requestFocus();
		// Made visible here, but updateRightBtnBg, which runs later in onCreate, sets its final
		// visibility.
		mRightBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setVisibility(View.VISIBLE);

		mDeviceInfoTextView = (TextView) findViewById(R.id.sadp_device_info_textview);
		mDeviceInfoTopLine = (ImageView) findViewById(R.id.sadp_device_info_top_line);
		mDeviceInfoUnderLine = (ImageView) findViewById(R.id.sadp_device_info_under_line);
		mMACAddressEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_macaddress_edittext);
		mMACAddressTableRow = (TableRow) findViewById(R.id.sadp_device_info_macaddress_tablerow);
		mSoftVersionEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_softversion_edittext);
		mSoftVersionTableRow = (TableRow) findViewById(R.id.sadp_device_info_softversion_tablerow);
		mSerialNoEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_serialno_edittext);
		mSerialNoTableRow = (TableRow) findViewById(R.id.sadp_device_info_serialno_tablerow);

		mDHCPSwitchMargin = findViewById(R.id.sadp_dhcp_switch_top_margin);
		mDHCPSwitchTopLine = (ImageView) findViewById(R.id.sadp_dhcp_switch_top_line);
		mDHCPSwitchLayout = (LinearLayout) findViewById(R.id.sadp_dhcp_switch_layout);
		mDHCPSwitchImageView = (ImageView) findViewById(R.id.sadp_dhcp_switch_imageview);
		mDHCPSwitchBottomLine = (ImageView) findViewById(R.id.sadp_dhcp_switch_bottom_line);

		mIPAddressEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_ipaddress_editview);
		mSubnetMaskEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_subnetmask_editview);
		mGatewayEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_gateway_editview);
		mPortEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_port_editview);

		mRemarkInfoLinearLayout = (LinearLayout) findViewById(R.id.remark_layout);
		
		mAddActivateButton = (Button) findViewById(R.id.sadp_device_add_activate_button);
		mSaveActivateButton = (Button) findViewById(R.id.sadp_device_save_activate_button);

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 左按钮处理
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SADPDeviceInfoActivity.this.finish();
			}
		});

		// 右按钮处理
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情界面点击后进入编辑界面，编辑界面点击后保存
				if (mUIState == 1) {
					// Action 3 goes through the same validation and password dialog as
					// mSaveActivateButton.
					mActionType = 3;
				} else if (mUIState == 0) {
					// Action 2 switches to edit mode without reloading the fields, so they start
					// with the values shown in detail mode.
					mActionType = 2;
				}
				updateComponentsContent();
			}
		});

		mAddActivateButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	boolean isActivate = mDevice.isActivated();
	if (isActivate) {
		gotoLocalDeviceInfoActivity();
	} else {
		gotoActivateDeviceActivity();
	}
}
});

mSaveActivateButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	// Validation runs before the dialog, so the password is asked for only when every field
	// passes.
	boolean isCorrect = isNetworkInfoCorrect();
	if (isCorrect) {
		saveDeviceAction();
	}
}
});

// DHCP总开关的监听
mDHCPSwitchImageView.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	// The switch changes only the edited value. getTempDeviceInfo sends it with the other fields.
	if (mEditDHCPEnable == DEVICE_DHCP_ENABLE) {
		mEditDHCPEnable = DEVICE_DHCP_UNABLE;
	} else {
		mEditDHCPEnable = DEVICE_DHCP_ENABLE;
	}
	// Redrawing the switch also re-applies which fields are enabled. Turning DHCP on reloads every
	// field from mDevice, which discards anything typed so far.
	updateDHCPSwitch();
}
});


// 端口输入监听，为0或大于65535时恢复为之前的值
mPortEditText.addTextChangedListener(new TextWatcher() {
private boolean run = true;// 恢复旧值时置为false，跳过由此触发的一次检查
private String prePort;

@Override
public void onTextChanged(CharSequence s, int start, int before,
int count) {
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
int after) {
// Keeps the text as it was before each change, so a rejected port can be put back.
prePort = String.valueOf(s);
}

@Override
public void afterTextChanged(Editable s) {
// A false flag means this call was caused by the setText below. The flag is reset and the check is
// skipped; otherwise the restored text would be checked a second time.
if (true == run) {
run = true;
} else {
run = true;
return;
}
try {
// Empty or non-numeric text, or a number beyond int range, throws here and is swallowed by the
// catch. Such text stays as typed, and isNetworkInfoCorrect rejects it at save time.
int iPort = Integer.valueOf(s.toString());
// Example: the field holds "8" and the user replaces it with "0". iPort is 0, so a toast shows and
// "8" is restored. A value above MAX_PORT is reverted the same way.
if ((0 == iPort) || (iPort > LocalConfigConstant.MAX_PORT)) {
CustomToast.toastShow(
SADPDeviceInfoActivity.this,
R.string.kErrorSADPDevicePortRange,
0);
run = false;
mPortEditText.setText(prePort);
// Puts the cursor after the restored text, so typing continues at its end.
mPortEditText.setSelection(mPortEditText
.length());
}

} catch (Exception ex) {

	}
}
});
}
/**
 * 到激活界面
 */
private void gotoActivateDeviceActivity() {
	Intent activateDeviceActivity = new Intent();
	activateDeviceActivity.setClass(SADPDeviceInfoActivity.this,
			ActivateDeviceActivity.class);
	activateDeviceActivity.putExtra("from_sadp_key", true);
	// The result returns through onActivityResult under ACTIVITY_REQUEST_CODE_ACTIVATE_DEVICE.
	startActivityForResult(activateDeviceActivity,
			ACTIVITY_REQUEST_CODE_ACTIVATE_DEVICE);
}

/**
 * 到本地设备信息界面（暂无操作）
 */
private void gotoLocalDeviceInfoActivity() {
}

/**
 * 刷新操作
 */
private void updateComponentsContent() {
	// Each case sets mUIState before calling any helper, because every helper branches on it.
	switch (mActionType) {

case 1:
	// 显示详细信息的界面
	mUIState = 0;
	// Detail mode reloads every field from mDevice, which discards unsaved edits, and then
	// disables the inputs.
	updateUIDeviceInfo();
	updateAddActivateButton();
	// 更新titlebar
	updateTitleBar();
	setEditTextEnable();
	setViewVisibility();
	break;

case 2:
	// 显示编辑界面
	mUIState = 1;
	// The edited copy is reset from mDevice each time edit mode opens. This case does not call
	// setEditTextEnable itself; updateDHCPSwitch does that.
	mEditDHCPEnable = mDevice.getDHCPEnable();
	updateDHCPSwitch();
	updateAddActivateButton();
	updateTitleBar();
	setViewVisibility();
	break;

case 3:
	// 保存
	boolean isCorrect = isNetworkInfoCorrect();
	// Saving leaves mUIState and the title as they are. The screen changes only when the save task
	// succeeds.
	if (isCorrect) {
		saveDeviceAction();
	}
	break;

default:
	break;
}
}

/**
 * 判断修改的网络参数是否正确
 * 
 * @return 参数都正确时返回true
 */
private boolean isNetworkInfoCorrect() {
	boolean isCorrect = false;
	String mIPAddressStr = mIPAddressEditText.getText().toString();
	String mSubnetMaskStr = mSubnetMaskEditText.getText().toString();
	String mGatewayStr = mGatewayEditText.getText().toString();
	String mPortStr = mPortEditText.getText().toString();
	if (TextUtils.isEmpty(mIPAddressStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorIpAddressNull),
				0);
	} else if (!NetStatusUtil.isIPAddressValid(mIPAddressStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorIpAddressInvalid),
				0);
	} else if (TextUtils.isEmpty(mSubnetMaskStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorSubnetMaskNull),
				0);
	} else if (!NetStatusUtil.isSubnetMaskValid(mSubnetMaskStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorSubnetMaskInvalid),
				0);
	} else if (TextUtils.isEmpty(mGatewayStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorGatewayNull),
				0);
	} else if (!NetStatusUtil.isIPAddressValid(mGatewayStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorGatewayInvalid),
				0);
	} else if (TextUtils.isEmpty(mPortStr)) {
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorDevicePortNull),
				0);
	} else if ((parsePort(mPortStr) < LocalConfigConstant.SADP_MIN_PORT)
			|| (parsePort(mPortStr) > LocalConfigConstant.MAX_PORT)) {
		// parsePort turns non-numeric text into -1, which is then compared against SADP_MIN_PORT
		// and MAX_PORT like any other number.
		CustomToast.toastShow(this,
				getResources().getString(R.string.kErrorSADPDevicePortRange),
				0);
	} else {
		isCorrect = true;
	}
	return isCorrect;
}

/**
 * 解析端口，无法解析为int时返回-1
 */
private int parsePort(String portStr) {
	try {
		return Integer.parseInt(portStr);
	} catch (NumberFormatException e) {
		return -1;
	}
}

/**
 * 保存修改按钮，需要输入密码
 */
private void saveDeviceAction() {
	TextView prompt = new TextView(this);
	prompt.setText(this.getResources()
			.getString(R.string.kInputAdminPassword));

	final EditText mAdminPwdEditText = new EditText(this);
	mAdminPwdEditText.setHint(R.string.kAdminPasswordPlaceHolder);
	mAdminPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	// Limits the password to 16 characters.
	mAdminPwdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
			16) });

	LinearLayout container = new LinearLayout(this);
	container.setOrientation(LinearLayout.VERTICAL);
	container.addView(prompt);
	container.addView(mAdminPwdEditText);

	// The prompt, field and container are built on every call, but mAdminDialog is created once
	// and reused. Only the first call's views are placed in the dialog, and its listeners keep
	// that first call's mAdminPwdEditText.
	if (mAdminDialog == null) {
		final CustomDialog.Builder mAdminDialogBuilder = new CustomDialog.Builder(
				this);
		mAdminDialogBuilder.setTitle(R.string.kPassword);
		mAdminDialogBuilder.setView(container);
		mAdminDialogBuilder.setPositiveButton(R.string.kConfirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 隐藏软键盘
						hideInputMethod(mAdminPwdEditText);
						String pwdStr = mAdminPwdEditText.getText()
								.toString();
						// An empty password shows an error dialog whose confirm button reopens
						// this same password dialog, so the user can try again.
						if (TextUtils.isEmpty(pwdStr)) {
							String pwd = getResources().getString(
									R.string.kErrorDevicePasswordNull);
							showErrorInfoDialog(pwd);
						} else {
							// 在线程内执行修改逻辑
							SADPDevice mTempDevice = new SADPDevice();
							// The edited device is built here on the UI thread, so the background
							// task reads no views.
							getTempDeviceInfo(mTempDevice);
							Object[] objects = { pwdStr, mTempDevice };
							SaveDeviceAsynTask mSaveDeviceAsynTask = new SaveDeviceAsynTask();
							// Wrapping the array this way makes params[0] in doInBackground the
							// {password, device} pair.
							mSaveDeviceAsynTask.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Object[][] { objects });
							// Clears the field so the reused dialog opens empty next time.
							mAdminPwdEditText.setText("");
						}
					}
				});
		mAdminDialogBuilder.setNegativeButton(R.string.kCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideInputMethod(mAdminPwdEditText);
						mAdminPwdEditText.setText("");
					}
				});
		mAdminDialog = mAdminDialogBuilder.create();
	}
	mAdminDialog.show();
}

/**
 * 异步修改SADP设备
 */
private class SaveDeviceAsynTask extends
AsyncTask<Object[], Void, Boolean> {
private Dialog waitDialog;

// 准备
@Override
protected void onPreExecute() {
	// Shown before the background call, and dismissed in onPostExecute whatever the result.
	waitDialog = WidgetHelper.showWaitDialog(
			SADPDeviceInfoActivity.this, false, false);
}

// 处理
@Override
protected Boolean doInBackground(Object[]... params) {
	// Index 0 of the pair is the password and index 1 is the edited copy built by
	// getTempDeviceInfo.
	String password = params[0][0].toString();
	SADPDevice mTempDevice = (SADPDevice) params[0][1];
	boolean modifySuccessful = SADPBusiness.getInstance()
			.modifyDeviceNetParam(password, mTempDevice);
	if (!modifySuccessful) {
		ErrorsManager.getInstance().getLastError();
	}
	return modifySuccessful;
}

// 处理完
@Override
protected void onPostExecute(Boolean result) {
	waitDialog.dismiss();
	if (result) {
		CustomToast.toastShow(SADPDeviceInfoActivity.this,
				SADPDeviceInfoActivity.this.getString(R.string.kModifySucc),
				0);
		// The edited DHCP state reaches mDevice only after a successful save. Setting action 1
		// then redraws detail mode, which reloads the fields from mDevice.
		mDevice.setDHCPEnable(mEditDHCPEnable);
		mUIState = 0;
		mActionType = 1;
		updateComponentsContent();
	} else {
		// On failure the screen stays in edit mode with the typed values, so the user can correct
		// them and save again.
		CustomToast.toastShow(SADPDeviceInfoActivity.this,
				SADPDeviceInfoActivity.this.getString(R.string.kModifyFail),
				0);
	}
	super.onPostExecute(result);
}
}

/**
 * 显示错误信息对话框，确认后重新显示密码对话框
 * 
 * @param errorInfo
 */
private void showErrorInfoDialog(String errorInfo) {
	CustomDialog.Builder errorDialogBuilder = new CustomDialog.Builder(this);
	errorDialogBuilder.setTitle(R.string.kPrompt);
	errorDialogBuilder.setMessage(errorInfo);
	errorDialogBuilder.setPositiveButton(R.string.kConfirm,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reopens the shared password dialog once the user confirms the error.
					mAdminDialog.show();
				}
			});
	CustomDialog errorDialog = errorDialogBuilder.create();
	errorDialog.show();
}

/**
 * 获取当前界面的设备信息，包括默认部分和编辑后的部分
 * 
 * @param device
 */
private void getTempDeviceInfo(SADPDevice device) {
	// Fields that cannot be edited are copied from mDevice. Only the DHCP switch and the IPv4
	// address, mask, gateway and port come from the edit screen.
	device.setMacAddress(mDevice.getMacAddress());
	device.setSoftwareVersion(mDevice.getSoftwareVersion());
	device.setSerialNo(mDevice.getSerialNo());
	device.setActived(mDevice.isActivated());
	device.setIPV6Address(mDevice.getIPV6Address());
	device.setIPV6GateWay(mDevice.getIPV6GateWay());
	device.setIPV6MaskLen(mDevice.getIPV6MaskLen());
	device.setDHCPEnable(mEditDHCPEnable);
	device.setHttpPort(mDevice.getHttpPort());
	
	device.setIPV4Address(mIPAddressEditText.getText().toString());
	device.setIPV4SubnetMask(mSubnetMaskEditText.getText().toString());
	device.setIPV4GateWay(mGatewayEditText.getText().toString());
	// The port text has already passed isNetworkInfoCorrect before the password dialog opened, on
	// both save paths.
	device.setPort(Integer.valueOf(mPortEditText.getText().toString()));
}

/**
 * 显示激活对话框
 */
private void showActivateDialog() {
	final CustomDialog.Builder activateDialogBuilder = new CustomDialog.Builder(
			this);
	activateDialogBuilder.setTitle(R.string.kPrompt);
	activateDialogBuilder.setMessage(this.getResources().getString(
			R.string.kNotActivateAndActivate));
	activateDialogBuilder.setPositiveButton(R.string.kConfirm,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoActivateDeviceActivity();
				}
			});
	activateDialogBuilder.setNegativeButton(R.string.kCancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	CustomDialog tempDialog = activateDialogBuilder.create();
	// Back and outside touches cannot dismiss the prompt, so the user must choose a button. Cancel
	// only closes it and leaves the detail screen of the unactivated device.
	tempDialog.setCancelable(false);
	tempDialog.setCanceledOnTouchOutside(false);
	tempDialog.show();
}

/**
 * 根据两个页面，显示不同的布局
 */
private void setViewVisibility() {
	// Detail mode shows the read-only MAC, version and serial rows. Edit mode swaps them for the
	// DHCP switch block.
	if (mUIState == 0) {
		mDeviceInfoTextView.setVisibility(View.VISIBLE);
		mDeviceInfoTopLine.setVisibility(View.VISIBLE);
		mDeviceInfoUnderLine.setVisibility(View.VISIBLE);
		mMACAddressTableRow.setVisibility(View.VISIBLE);
		mSoftVersionTableRow.setVisibility(View.VISIBLE);
		mSerialNoTableRow.setVisibility(View.VISIBLE);
		mDHCPSwitchLayout.setVisibility(View.GONE);
		mDHCPSwitchBottomLine.setVisibility(View.GONE);
		mDHCPSwitchMargin.setVisibility(View.GONE);
		mDHCPSwitchTopLine.setVisibility(View.GONE);
	} else if (mUIState == 1) {
		mDeviceInfoTextView.setVisibility(View.GONE);
		mDeviceInfoTopLine.setVisibility(View.GONE);
		mDeviceInfoUnderLine.setVisibility(View.GONE);
		mMACAddressTableRow.setVisibility(View.GONE);
		mSoftVersionTableRow.setVisibility(View.GONE);
		mSerialNoTableRow.setVisibility(View.GONE);
		mDHCPSwitchLayout.setVisibility(View.VISIBLE);
		mDHCPSwitchBottomLine.setVisibility(View.VISIBLE);
		// 占位用
		mDHCPSwitchMargin.setVisibility(View.VISIBLE);
		mDHCPSwitchTopLine.setVisibility(View.VISIBLE);
	}
}

/**
 * 更新LinearLayout里的添加和激活按钮
 */
private void updateAddActivateButton() {
	if (mUIState == 0) {
		mAddActivateButton.setVisibility(View.VISIBLE);
		boolean isActivate = mDevice.isActivated();
		if (isActivate) {
			//已激活：设置为添加按钮并隐藏
			mAddActivateButton.setText(R.string.kAdd);
			mAddActivateButton.setTextColor(getResources().getColor(
					R.color.white));
			// An activated device needs no activation, so in detail mode the button is hidden
			// along with the remark block.
			mAddActivateButton.setVisibility(View.GONE);
			//备注信息隐藏，表明该设备已经激活，就不显示了
			mRemarkInfoLinearLayout.setVisibility(View.GONE);
		} else {
			//激活
			mAddActivateButton.setText(R.string.kActivate);
			mAddActivateButton.setTextColor(getResources().getColor(
					R.color.white));
			//显示备注信息
			mRemarkInfoLinearLayout.setVisibility(View.VISIBLE);
		}
	}else {
		//当用户跳转到编辑界面时，将添加/激活按钮和备注信息隐藏
		mAddActivateButton.setVisibility(View.GONE);
		mRemarkInfoLinearLayout.setVisibility(View.GONE);
	}
}

/**
 * 刷新内容部分
 */
private void updateUIDeviceInfo() {
	// Overwrites every field with mDevice's values. Setting the port text passes through the port
	// TextWatcher, so a stored port of 0 would be rejected there and replaced by the previous
	// text.
	mMACAddressEditText.setText(mDevice.getMacAddress());
	mSoftVersionEditText.setText(mDevice.getSoftwareVersion());
	mSerialNoEditText.setText(mDevice.getSerialNo());
	mIPAddressEditText.setText(mDevice.getIPV4Address());
	mSubnetMaskEditText.setText(mDevice.getIPV4SubnetMask());
	mGatewayEditText.setText(mDevice.getIPV4GateWay());
	mPortEditText.setText(String.valueOf(mDevice.getPort()));
}

/**
 * 更新titlebar
 */
private void updateTitleBar() {
	updateTitle();
	updateRightBtnBg();
}

/**
 * 更新右上角Button
 */
private void updateRightBtnBg() {

	// Detail mode shows the edit icon only for an activated device. Edit mode hides the right
	// button and shows the save button.
	switch (mUIState) {
	case 0:
		// 显示详情界面
		mRightBtn.setBackgroundResource(R.drawable.images_edit_btn_selector);
		//编辑按钮的状态
		mRightBtn.setVisibility(View.VISIBLE);
		//保存按钮隐藏
		mSaveActivateButton.setVisibility(View.GONE);
		if(mDevice.isActivated()){
			mRightBtn.setVisibility(View.VISIBLE);	
		}else {
			mRightBtn.setVisibility(View.GONE);
		}
		
		break;
	case 1:
		// 显示编辑界面
		mRightBtn.setBackgroundResource(R.drawable.images_save_btn_selector);
		//编辑界面隐藏右上角按钮，改为显示保存按钮
		mRightBtn.setVisibility(View.GONE);
		mSaveActivateButton.setVisibility(View.VISIBLE);
		break;
	default:
		break;
	}
}

/**
 * 更新标题
 */
private void updateTitle() {
	// Action 3 matches no case, so the title from the last detail or edit screen stays.
	switch (mActionType) {
	case 1:// 详情界面
		mTitleTv.setText(R.string.kOnlineDeviceDetail);
		break;
	case 2:// 编辑界面
		mTitleTv.setText(R.string.kEdit);
		break;
	default:
		break;
	}
}

/**
 * 更新DHCP开关
 */
private void updateDHCPSwitch() {
	setEditTextEnable();
	if (mEditDHCPEnable == DEVICE_DHCP_ENABLE) {
		mDHCPSwitchImageView.setImageResource(R.mipmap.switch_on_btn);
		updateUIDeviceInfo();
	} else {
		mDHCPSwitchImageView.setImageResource(R.mipmap.switch_off_btn);
	}
}

/**
 * 根据界面状态和DHCP状态设置各输入框是否可编辑
 * 
 */
private void setEditTextEnable() {
	// The port stays editable in edit mode even when DHCP is on. The MAC, version and serial
	// fields are never enabled or disabled here.
	if (mUIState == 1) {
		if (mEditDHCPEnable == DEVICE_DHCP_ENABLE) {
			mIPAddressEditText.setEnabled(false);
			mSubnetMaskEditText.setEnabled(false);
			mGatewayEditText.setEnabled(false);
		} else {
			mIPAddressEditText.setEnabled(true);
			mSubnetMaskEditText.setEnabled(true);
			mGatewayEditText.setEnabled(true);
		}
		mPortEditText.setEnabled(true);
	} else if (mUIState == 0) {
		mIPAddressEditText.setEnabled(false);
		mSubnetMaskEditText.setEnabled(false);
		mGatewayEditText.setEnabled(false);
		mPortEditText.setEnabled(false);
	}
}

/**
 * 隐藏软键盘
 * 
 * @param v
 */
private void hideInputMethod(View v) {
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	// Asks the input method to hide only when it is active. HIDE_NOT_ALWAYS leaves a keyboard that
	// was forced open.
	if (imm.isActive()) {
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

/**
 * 设置SADP在线设备
 * 
 * @param device
 */
public static void setDevice(SADPDevice device) {
	// Replaces the device for every instance. A screen already showing keeps its fields until its
	// next refresh.
	mDevice = device;
}

/**
 * 获取当前显示的SADP在线设备
 * 
 * @return 当前设备
 */
public static SADPDevice getDevice() {
	return mDevice;
}
}
