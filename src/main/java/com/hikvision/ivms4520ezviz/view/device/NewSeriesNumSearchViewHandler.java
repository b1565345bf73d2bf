/*
 * Drives the add-device-by-serial screen. The user types a serial, the handler checks it and asks
 * its listener to look the device up, and searchDeviceUpdateUI then shows the probe result.
 * Tapping the result adds the device with a stored verify code or, when none is held, asks for one
 * in a dialog; an empty entry there opens a notice dialog that leads back to the input dialog.
 * mDeviceInfo, mDeviceSerialNo and mVerifyCode carry state across these steps, so a result must be
 * set before any add tap does anything. showWifiConfig, showAddDevice and hideWifiConfig switch
 * between the input panel and the result panel.
 */
package com.hikvision.ivms4520ezviz.view.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.Utils;

import org.apache.commons.lang3.StringUtils;

public class NewSeriesNumSearchViewHandler extends BaseViewHandler implements View.OnClickListener {
    private TextView mEzDviceName;
    private EditText mSeriesNumberEt;
    private Button mSearchBtn;
    private ImageButton mBaseLeftButton;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    private TextView mWifiDeviceName;
    private LinearLayout mWifiLinearLayout;
    private Button mWifiSettingBtn;
    private RelativeLayout mInputLl;
    private RelativeLayout mDeviceQueryResultLayout;
    private Button mNormalSettingBtn;
    private Button mAddDeviceSuccess;
    /**
     * Latest probe result; while it is null, either before a search or after an empty result, add
     * taps do nothing.
     */
    private EZProbeDeviceInfo mDeviceInfo;
    private AlertDialog mNoticeDialog;
    private AlertDialog mInputDialog;
    /**
     * Stays null until the input dialog is first built, which is why the code checks for null
     * before clearing it.
     */
    private EditText mVerifyCodeEt;
    /**
     * Verify code used for add requests; it is set by setInitData or the dialog and cleared by
     * addDeviceFailUpdateUI, so the next attempt asks again.
     */
    private String mVerifyCode;
    /**
     * Serial as last read from the input field by searchDevice, whether or not it passed the
     * check; every add and setting request uses it.
     */
    private String mDeviceSerialNo;

    public NewSeriesNumSearchViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        mBaseLeftButton.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mDeviceQueryResultLayout.setOnClickListener(this);
        mWifiSettingBtn.setOnClickListener(this);
        mNormalSettingBtn.setOnClickListener(this);
        mAddDeviceSuccess.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mBaseCenterTttle.setText(R.string.kSerialInputText);
        mSeriesNumberEt = (EditText) mRootView.findViewById(R.id.seriesNumberEt);
        mSearchBtn = (Button) mRootView.findViewById(R.id.searchBtn);
        // This view is not kept in a field; it shares the add behaviour of the result layout.
        mRootView.findViewById(R.id.add_ez_device).setOnClickListener(this);
        mEzDviceName = (TextView) mRootView.findViewById(R.id.ez_device_name);
        mWifiLinearLayout = (LinearLayout) mRootView.findViewById(R.id.wifi_setting_Ly);
        mWifiDeviceName = (TextView) mRootView.findViewById(R.id.deviceName);
        mWifiSettingBtn = (Button) mRootView.findViewById(R.id.wifi_setting_btn);
        mInputLl = (RelativeLayout) mRootView.findViewById(R.id.inputLinearlayout);
        mDeviceQueryResultLayout = (RelativeLayout) mRootView
                .findViewById(R.id.device_query_result_layout);
        mNormalSettingBtn = (Button) mRootView.findViewById(R.id.normal_setting_btn);
        mAddDeviceSuccess = (Button) mRootView.findViewById(R.id.add_device_success);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchBtn:
                searchDevice();
                break;
            // Both the result row and this add entry start the add flow.
            case R.id.device_query_result_layout:
            case R.id.add_ez_device:
                if (mDeviceInfo != null) {
                    if (mVerifyCodeEt != null) {
                        mVerifyCodeEt.setText("");
                    }
                    // A non-blank stored code skips the dialog, for example a code passed in
                    // through setInitData.
                    if (StringUtils.isNotBlank(mVerifyCode)) {
                        ((NewSeriesNumSearchViewHandlerListener) mListener).requestAddDevice(mDeviceSerialNo, mVerifyCode);
                    } else {
                        showInputDialog();
                    }
                }
                break;
            case R.id.wifi_setting_btn:
                ((NewSeriesNumSearchViewHandlerListener) mListener).requestWifiSetting(mDeviceSerialNo);
                break;
            // Same add flow as above, for the button that showAddDevice makes visible.
            case R.id.add_device_success:
                if (mDeviceInfo != null) {
                    if (mVerifyCodeEt != null) {
                        mVerifyCodeEt.setText("");
                    }
                    if (StringUtils.isNotBlank(mVerifyCode)) {
                        ((NewSeriesNumSearchViewHandlerListener) mListener).requestAddDevice(mDeviceSerialNo, mVerifyCode);
                    } else {
                        showInputDialog();
                    }
                }
                break;
            case R.id.normal_setting_btn:
                ((NewSeriesNumSearchViewHandlerListener) mListener).requestNormalSetting(mDeviceSerialNo);
                break;
            case R.id.base_left_button:
                // The cast needs the root view's context to be an Activity and throws otherwise.
                Activity activity = (Activity) mRootView.getContext();
                activity.finish();
                break;
            default:
                break;
        }
    }

    private void searchDevice() {
        mDeviceSerialNo = mSeriesNumberEt.getText().toString();
        // Only exactly 9 digits are accepted: "123456789" is sent on, while 8 digits or any letter
        // gives the invalid-serial toast; the keyboard is hidden only after a valid search.
        if (mDeviceSerialNo.length() == 9 && TextUtils.isDigitsOnly(mDeviceSerialNo)) {
            ((NewSeriesNumSearchViewHandlerListener) mListener).requestSearchDevice(mDeviceSerialNo);
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mSeriesNumberEt.getWindowToken(), 0);
        } else {
            Utils.showToast(mContext, R.string.kSerialNoInvalid);
        }
    }

    private void showInputDialog() {
        // Read on every call but used only when the dialog is first built, so later calls keep the
        // first device's title.
        String deviceModel = mDeviceInfo.getDisplayName();
        if (mInputDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.ezviz_device_verifycode_dialog, null);
            mVerifyCodeEt = (EditText) layout.findViewById(R.id.sp7_device_verifycode_et);
            mInputDialog = new AlertDialog.Builder(mContext)
                    .setTitle(deviceModel)
                    .setView(layout)
                    .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Trimmed before the check, so a code of only spaces counts as empty
                            // and opens the notice dialog instead of sending a request.
                            mVerifyCode = mVerifyCodeEt.getText().toString().trim();
                            if (TextUtils.isEmpty(mVerifyCode)) {
                                String errorTxt = mContext.getString(R.string.kVerifyCodeError);
                                createNoticeDialog(errorTxt).show();
                            } else {
                                ((NewSeriesNumSearchViewHandlerListener) mListener).requestAddDevice(mDeviceSerialNo, mVerifyCode);
                            }
                        }
                    })
                    .setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
        }
        mInputDialog.show();
    }

    /**
     * Builds the notice dialog once and afterwards only swaps its message; its confirm button
     * clears the code field and reopens the input dialog, so the user loops back to entering a
     * code.
     */
    private Dialog createNoticeDialog(String msg) {
        if (mNoticeDialog == null) {
            mNoticeDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.kPrompt)
                    .setMessage(msg)
                    .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mVerifyCodeEt.setText("");
                            mInputDialog.show();
                        }
                    })
                    .create();
        } else {
            mNoticeDialog.setMessage(msg);
        }
        return mNoticeDialog;
    }

    public void searchDeviceUpdateUI(EZProbeDeviceInfo deviceInfo) {
        // Stored even when null, which turns off later add taps.
        mDeviceInfo = deviceInfo;
        if (deviceInfo == null) {
            mDeviceQueryResultLayout.setVisibility(View.GONE);
            return;
        }
        mDeviceQueryResultLayout.setVisibility(View.VISIBLE);
        mEzDviceName.setText(deviceInfo.getDisplayName());
        String deviceSerialNo = deviceInfo.getFullSerial();
        // A blank full serial still leaves the result visible; only a toast tells the user that
        // adding is not supported.
        if (!StringUtils.isNotBlank(deviceSerialNo)) {
            // 设备不支持添加
            CustomToast.showToast(mContext, R.string.kDeviceUnSupportedAdd);
        }
    }

    /**
     * Runs the same check as the search button, so an invalid serial only shows the toast; a valid
     * serial with a non-blank code lets a later tap add the device without the dialog.
     */
    public void setInitData(String DeviceSerialNo, String verifyCode) {
        mSeriesNumberEt.setText(DeviceSerialNo);
        mVerifyCode = verifyCode;
        searchDevice();
    }

    /**
     * Clearing the code makes the next add tap open the input dialog instead of retrying with the
     * same code.
     */
    public void addDeviceFailUpdateUI() {
        mVerifyCode = "";
    }

    /**
     * Switches to the result panel with the WiFi and normal setting buttons; showAddDevice shows
     * the same panel with only the add button.
     */
    public void showWifiConfig() {
        mInputLl.setVisibility(View.GONE);
        mDeviceQueryResultLayout.setVisibility(View.GONE);
        mWifiLinearLayout.setVisibility(View.VISIBLE);
        mBaseCenterTttle.setText(R.string.kResultTxt);
        // Shows the typed serial text, not the probe's display name.
        mWifiDeviceName.setText(mSeriesNumberEt.getText());
        mWifiSettingBtn.setVisibility(View.VISIBLE);
        mAddDeviceSuccess.setVisibility(View.GONE);
        mNormalSettingBtn.setVisibility(View.VISIBLE);
    }

    public void showAddDevice() {
        mInputLl.setVisibility(View.GONE);
        mDeviceQueryResultLayout.setVisibility(View.GONE);
        mWifiLinearLayout.setVisibility(View.VISIBLE);
        mBaseCenterTttle.setText(R.string.kResultTxt);
        mWifiDeviceName.setText(mSeriesNumberEt.getText());
        mWifiSettingBtn.setVisibility(View.GONE);
        mAddDeviceSuccess.setVisibility(View.VISIBLE);
        mNormalSettingBtn.setVisibility(View.GONE);
    }

    /**
     * Returns to the input panel; the button visibilities set by the two show methods are left as
     * they are.
     */
    public void hideWifiConfig() {
        mInputLl.setVisibility(View.VISIBLE);
        mDeviceQueryResultLayout.setVisibility(View.GONE);
        mWifiLinearLayout.setVisibility(View.GONE);
        mBaseCenterTttle.setText(R.string.kSerialInputText);
    }

}
