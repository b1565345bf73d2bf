/*
 * Shows the result of looking up a device by serial number and lets the user act on it. Extras
 * from the launching intent pick the icon and which buttons appear. A found device gets a single
 * add button; otherwise Wi-Fi and direct-connection setup buttons appear, and these forward the
 * serial and verification code to other screens. Adding goes through SearchDeviceResultController,
 * which works in the background and reports back to the listener set in setListener. A missing
 * code is first asked for in a dialog, and on success the user is sent back to the main or device
 * list screen.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.images.ImageDecryptionBusiness;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink.AutoWifiPrepareStepOneActivity;
import com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink.NetworkConnectActivity;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import org.apache.commons.lang3.StringUtils;

public class SearchDeviceResultActivity extends Activity implements View.OnClickListener
{
    private Button               mWifiSettingBtn;
    private Button               mAddDeviceSuccess;
    private Button               mNormalSettingBtn;
    private String               mDeviceSerial;
    /**
     * Verification code. It may be null from the intent, is reset to an empty string after a
     * failed add, and is replaced by whatever the user types in the input dialog.
     */
    private String               mDeviceVerify;
    /**
     * True when the search found the device; chooses between the add button and the two setup
     * buttons.
     */
    private boolean              mSearchResult;
    private AlertDialog          mInputDialog;
    private EditText             mVerifyCodeEt;
    private AlertDialog          mNoticeDialog;
    private ImageButton          mBaseLeftButton;
    private String               mDisplayName;
    private TextView             mDeviceNameTx;
    private ImageView            mDeviceIcon;
    private String               mDeviceTypeInfo;
    /**
     * Read from the "TAG" extra; decides whether a successful add returns to MainActivity or to
     * DeviceListActivity.
     */
    private boolean              mFromMineFragment;
    /**
     * Any value above zero selects the alarm-host icon; stays 0 when the extra is absent.
     */
    private int                  mAlarmHostType;
    private SearchDeviceResultController mSearchDeviceResultController;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    
    /**
     * Order matters: intUI must find the views before setListener attaches clicks and initData
     * fills them, and the controller is created in setListener before any click can reach
     * requestAddDevice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_camera_result);
        intUI();
        setListener();
        initData();
        
    }
    
    private void setListener()
    {
        mWifiSettingBtn.setOnClickListener(this);
        mAddDeviceSuccess.setOnClickListener(this);
        mNormalSettingBtn.setOnClickListener(this);
        mSearchDeviceResultController = new SearchDeviceResultController(this);
        mSearchDeviceResultController.setControllerListener(new SearchDeviceResultControllerListener()
        {
            
            @Override
            public void addDeviceSyncTask(Boolean success, String serialNo, String verifyCode)
            {
                // On success the code is registered with ImageDecryptionBusiness under the serial,
                // and the target screen is started with CLEAR_TOP so activities above an existing
                // instance are dropped.
                if (success)
                {
                    ImageDecryptionBusiness.getInstance().setValidateCode(serialNo, verifyCode);
                    if (mFromMineFragment)
                    {
                        Intent intent = new Intent(SearchDeviceResultActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("com.hikvision.ivms4520ezviz.ADD_DEVICE_SUCCESS_ACTION");
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(SearchDeviceResultActivity.this, DeviceListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("com.hikvision.ivms4520ezviz.ADD_DEVICE_SUCCESS_ACTION");
                        startActivity(intent);
                    }
                    finish();
                }
                else
                {
                    // Clearing the code makes the next tap on the add button fail the isNotBlank
                    // check and open the input dialog instead of resending the rejected code.
                    mDeviceVerify = "";
                }
            }

            @Override
            public void finishActivity()
            {
                finish();
            }
        });
    }
    
    private void intUI()
    {
        mBaseLeftButton = (ImageButton)findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseLeftButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        mBaseCenterTttle = (AlwaysMarqueeTextView)findViewById(R.id.base_center_title);
        mBaseCenterTttle.setText(R.string.kResultTxt);
        mDeviceNameTx = (TextView)findViewById(R.id.deviceName);
        mWifiSettingBtn = (Button)findViewById(R.id.wifi_setting_btn);
        mAddDeviceSuccess = (Button)findViewById(R.id.add_device_success);
        mNormalSettingBtn = (Button)findViewById(R.id.normal_setting_btn);
        mDeviceIcon = (ImageView)findViewById(R.id.deviceIcon);
    }
    
    private void initData()
    {
        // getExtras may return null; then the fields keep their defaults (null strings, false, 0),
        // so the default icon and the two setup buttons show.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            mDeviceSerial = bundle.getString("serial");
            mDeviceVerify = bundle.getString("verify");
            mSearchResult = bundle.getBoolean("result");
            mDisplayName = bundle.getString("displayName");
            mDeviceTypeInfo = bundle.getString("device_type");
            mFromMineFragment = bundle.getBoolean("TAG");
            mAlarmHostType = bundle.getInt("AlarmHostType");
        }
        // 报警主机使用专用图标
        if (mAlarmHostType > 0)
        {
            mDeviceIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.alarmhost_device_logo));
        }
        else
        {
            mDeviceIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.default_device_logo));
        }
        mDeviceNameTx.setText(mDeviceSerial);
        if (mSearchResult)
        {
            mWifiSettingBtn.setVisibility(View.GONE);
            mAddDeviceSuccess.setVisibility(View.VISIBLE);
            mNormalSettingBtn.setVisibility(View.GONE);
        }
        else
        {
            mWifiSettingBtn.setVisibility(View.VISIBLE);
            mAddDeviceSuccess.setVisibility(View.GONE);
            mNormalSettingBtn.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
            case R.id.wifi_setting_btn:// 通过Wifi连接设备
            {
                Intent intent = new Intent(this, AutoWifiPrepareStepOneActivity.class);
                intent.putExtra("SerialNo", mDeviceSerial);
                // The very_code extra is left out only when the code is null; an empty string is
                // still passed.
                if (mDeviceVerify != null)
                {
                    intent.putExtra("very_code", mDeviceVerify);
                }
                // Both capability flags are always sent as true here, alongside the device type
                // from the search.
                intent.putExtra("support_Wifi", true);
                intent.putExtra("support_net_work", true);
                intent.putExtra("device_type", mDeviceTypeInfo);
                startActivity(intent);
                break;
            }
            case R.id.add_device_success:
            {
                // 添加到服务器上
                if (mVerifyCodeEt != null)
                {
                    // Empties any code left in the dialog's field from an earlier attempt, so a
                    // reopened dialog starts blank.
                    mVerifyCodeEt.setText("");
                }
                // isNotBlank treats null, "" and whitespace-only as missing; for example, after a
                // failed add sets mDeviceVerify to "", this goes to showInputDialog.
                if (StringUtils.isNotBlank(mDeviceVerify))
                {
                    mSearchDeviceResultController.requestAddDevice(mDeviceSerial, mDeviceVerify);
                }
                else
                {
                    showInputDialog();
                }
                break;
            }
            case R.id.normal_setting_btn:// 直连摄像机
            {
                Intent intent = new Intent(this, NetworkConnectActivity.class);
                intent.putExtra("SerialNo", mDeviceSerial);
                if (mDeviceVerify != null)
                {
                    intent.putExtra("very_code", mDeviceVerify);
                }
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * 输入验证码对话框
     */
    private void showInputDialog()
    {
        // Built once and reused; its title is the mDisplayName read at first build, and
        // mVerifyCodeEt exists only after this runs, which is why onClick null-checks it.
        if (null == mInputDialog)
        {
            LinearLayout inputDialogView = (LinearLayout)LayoutInflater.from(this).inflate(
                    R.layout.ezviz_device_verifycode_dialog, null);
            mVerifyCodeEt = (EditText)inputDialogView.findViewById(R.id.sp7_device_verifycode_et);
            mInputDialog = new AlertDialog.Builder(this).setTitle(mDisplayName).setView(inputDialogView)
                    .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // The trimmed input replaces mDeviceVerify even when empty, so an
                            // entry of spaces becomes "" and triggers the error prompt.
                            mDeviceVerify = mVerifyCodeEt.getText().toString().trim();
                            if (TextUtils.isEmpty(mDeviceVerify))
                            {
                                String error = getString(R.string.kVerifyCodeError);
                                createNoticeDialog(error).show();
                            }
                            else
                            {
                                // The positive button closes the dialog by default; after the
                                // request starts, the soft keyboard is hidden using the field's
                                // window token.
                                mSearchDeviceResultController.requestAddDevice(mDeviceSerial, mDeviceVerify);
                                /**
                                 * 隐藏软件盘
                                 */
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mVerifyCodeEt.getWindowToken(), 
                                        0); 
                            }
                        }
                    }).setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener()
                    {
                        
                        // Cancel does nothing beyond the default dismissal; mDeviceVerify keeps
                        // whatever it held.
                        public void onClick(DialogInterface dialog, int which)
                        {
                        
                        }
                    }).create();
        }
        mInputDialog.show();
    }
    
    /**
     * 输入验证码错误提示对话框
     * 
     * @param message
     * @return Dialog
     */
    private Dialog createNoticeDialog(String message)
    {
        // Created once with the first message; later calls only swap the message, so the same
        // dialog serves every error text.
        if (null == mNoticeDialog)
        {
            mNoticeDialog = new AlertDialog.Builder(this).setTitle(R.string.kPrompt).setMessage(message)
                    .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Confirming the notice empties the field and reopens the input
                            // dialog, looping until a non-empty code is entered or the user
                            // cancels.
                            mVerifyCodeEt.setText("");
                            mInputDialog.show();
                        }
                    }).create();
        }
        else
        {
            mNoticeDialog.setMessage(message);
        }
        return mNoticeDialog;
    }
}
