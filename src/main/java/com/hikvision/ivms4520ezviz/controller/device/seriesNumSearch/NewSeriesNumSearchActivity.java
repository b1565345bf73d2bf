/*
 * Drives adding a device by serial number. It reads the serial, verify code, device type and
 * origin from the launching intent, pre-fills the view, and connects a view handler to a
 * controller. User actions from the view handler either go to the controller for a background
 * probe or add, or open the subsystem, Wi-Fi or network setup screens. Controller results come
 * back through a listener: a probe result opens the search-result screen or shows an error toast,
 * and a successful add stores the verify code and returns to the device list. Both listeners are
 * set before initData, which may call setInitData on the view handler.
 */
package com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.images.ImageDecryptionBusiness;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink.AutoWifiPrepareStepOneActivity;
import com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink.NetworkConnectActivity;
import com.hikvision.ivms4520ezviz.controller.subsystem.SubSystemActivity;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.device.NewSeriesNumSearchViewHandler;
import com.hikvision.ivms4520ezviz.view.device.NewSeriesNumSearchViewHandlerListener;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.Utils;

import org.apache.commons.lang3.StringUtils;

/**
 * 通过序列号添加设备的界面，搜索设备，添加设备
 */
public class NewSeriesNumSearchActivity extends Activity
{
    /**
     * Extra keys shared with the screens that launch this one and with the Wi-Fi and network setup
     * screens it opens.
     */
    public static final String BUNDE_SERIANO = "SerialNo";
    public static final String BUNDE_VERYCODE = "very_code";
    /**
     * 0：不带序列号 1：带序列号和动态码 2：带serial序列号
     */
    private int mType = 0;

    /**
     * 告警型的设备类型
     */
    private int mAlarmHostType;

    /**
     * 是否从MineFragment界面跳转过来
     */
    private boolean mFromMineFragment = false;

    /**
     * 标识探测器的设备类型，为9时跳转到子系统界面
     */
    private int mAlarmDetectorType;
    /**
     * Set only when type is 1 and null otherwise; the Wi-Fi and network intents then leave the key
     * out, while the result screen receives null.
     */
    private String mVerifyCode;
    /**
     * Empty for type 0, the SerialNo extra for type 1, the serial extra for type 2 when that is
     * non-empty, and null in every other case.
     */
    private String mSerialNoStr;
    /**
     * Model string from the device_type extra; forwarded to later screens and mapped to
     * mAlarmHostType by getDeviceType.
     */
    private String mDeviceTypeInfo;

    private NewSeriesNumSearchViewHandler mNewSeriesNumSearchViewHandler;
    private NewSeriesNumSearchController mNewSeriesNumSearchController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.add_camera_by_series_number_page_new, null);
        setContentView(rootView);
        mNewSeriesNumSearchViewHandler = new NewSeriesNumSearchViewHandler(rootView);
        mNewSeriesNumSearchController = new NewSeriesNumSearchController(this);

        setViewHandlerListener();
        setControllerListener();
        initData();
        // 把自己Activity 放进堆栈里面去着。。。。。
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    /**
     * 从intent中初始化序列号、动态码和设备类型等数据
     */
    private void initData()
    {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (null != extras)
        {
            // getInt returns 0 when the key is absent, so a missing type is treated as opening
            // without a serial.
            mType = extras.getInt("type");
            mAlarmDetectorType = extras.getInt("alarm_device_type");
            String serial = extras.getString("serial");
            if (mType == 0)
            {
                mSerialNoStr = "";
            }
            else if (mType == 1)
            {
                mSerialNoStr = extras.getString(BUNDE_SERIANO);
                mVerifyCode = extras.getString(BUNDE_VERYCODE);
            }
            else if (mType == 2 && null != serial && serial.length() > 0)
            {
                // Type 2 with a missing or empty serial leaves mSerialNoStr null, so nothing is
                // pre-filled.
                mSerialNoStr = serial;
            }
            mDeviceTypeInfo = extras.getString("device_type");
            String tag = extras.getString("TAG");
            // isNotBlank runs first, so equals is never called on a null tag.
            if (StringUtils.isNotBlank(tag) && tag.equals("mineFragment"))
            {
                mFromMineFragment = true;
            }

        }
        // Without a device type, mAlarmHostType keeps its default of 0.
        if (StringUtils.isNotBlank(mDeviceTypeInfo))
        {
            mAlarmHostType = getDeviceType(mDeviceTypeInfo);
        }
        // Only a non-blank serial is pushed to the view; the verify code may still be null here.
        if (StringUtils.isNotBlank(mSerialNoStr))
        {
            mNewSeriesNumSearchViewHandler.setInitData(mSerialNoStr, mVerifyCode);
        }

    }

    private void setControllerListener()
    {

        mNewSeriesNumSearchController.setControllerListener(new NewSeriesNumSearchControllerListener()
        {
            @Override
            public void searchDeviceSyncTask(EZProbeDeviceInfo deviceInfo, Boolean result, int error,
                    String mDeviceSerialNo)
            {
                mNewSeriesNumSearchViewHandler.hideWifiConfig();

                // On failure, three error codes open the result screen with hasWifi false and no
                // device info; any other code is shown as a toast and the user stays on this
                // screen.
                if (!result)
                {
                    switch (error)
                    {
                        case 102003:
                            intentToSearchDeviceResultActivity(mDeviceSerialNo, mVerifyCode, false, null);
                            break;
                        case LastErrorCode.EZVIZ_ERROR_DEVICE_NOT_HAVE:
                            intentToSearchDeviceResultActivity(mDeviceSerialNo, mVerifyCode, false, null);
                            break;
                        case LastErrorCode.EZVIZ_ERROR_DEVICE_NOT_ONLINE_NULL:
                            intentToSearchDeviceResultActivity(mDeviceSerialNo, mVerifyCode, false, null);
                            break;
                        default:
                            String errorStr = ErrorsManager.getInstance().getErrorString(error);
                            Utils.showToast(NewSeriesNumSearchActivity.this, errorStr);// 显示错误码
                            break;
                    }
                }
                else
                {
                    // A success without a full serial opens nothing, but the view is still
                    // refreshed below.
                    if (null != deviceInfo && StringUtils.isNotBlank(deviceInfo.getFullSerial()))
                    {
                        intentToSearchDeviceResultActivity(mDeviceSerialNo, mVerifyCode, true, deviceInfo);
                    }
                }
                // 恢复试图
                mNewSeriesNumSearchViewHandler.searchDeviceUpdateUI(deviceInfo);
            }

            @Override
            public void finishActivity()
            {
                finish();
            }

            @Override
            public void addDeviceSyncTask(Boolean result, String mDeviceSerialNo, String mVerifyCode)
            {
                if (result)
                {
                    // 添加设备成功,跳转到设备列表界面，刷新设备
                    saveVerifyCode(mDeviceSerialNo, mVerifyCode);
                    // CLEAR_TOP removes the screens above an existing device list in the task, and
                    // the action string tells the device list why it was started.
                    Intent intent = new Intent(NewSeriesNumSearchActivity.this, DeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("com.hikvision.ivms4520ezviz.ADD_DEVICE_SUCCESS_ACTION");
                    startActivity(intent);
                    finish();

                }
                else
                {
                    // 是否重新添加添加失败的处理
                    mNewSeriesNumSearchViewHandler.addDeviceFailUpdateUI();

                }
            }

        });

    }

    /**
     * The mapped type, origin flag and optional display name go into the bundle; the raw
     * device_type is set on the intent itself and sits next to the bundle's values once putExtras
     * merges them.
     */
    private void intentToSearchDeviceResultActivity(String deviceSerialNo, String mVerifyCode, boolean hasWifi,
            EZProbeDeviceInfo deviceInfo)
    {
        Intent intent = new Intent(NewSeriesNumSearchActivity.this, SearchDeviceResultActivity.class);
        Bundle bundle = new Bundle();
        // 把序列号跟动态码传递过去
        bundle.putString("serial", deviceSerialNo);
        bundle.putString("verify", mVerifyCode);
        // hasWifi is stored under the key result.
        bundle.putBoolean("result", hasWifi);
        if (null != deviceInfo)
        {
            bundle.putString("displayName", deviceInfo.getDisplayName());
        }
        bundle.putBoolean("TAG", mFromMineFragment);

        bundle.putInt("AlarmHostType", mAlarmHostType);
        intent.putExtra("device_type", mDeviceTypeInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取设备类型
     */
    private int getDeviceType(String mDeviceType)
    {
        // Prefixes are tested in order and the first match wins: a type starting with DS-PW gives
        // 3, an unmatched type gives 0 and null gives -1.
        if (mDeviceType == null)
        {
            return -1;
        }
        else if (mDeviceType.startsWith("DS-19S"))
        {
            return 1;
        }
        else if (mDeviceType.startsWith("DS-19A"))
        {
            return 2;
        }
        else if (mDeviceType.startsWith("DS-PW"))
        {
            return 3;
        }
        else if (mDeviceType.startsWith("DS-1T"))
        {
            return 9;
        }
        return 0;
    }

    /**
     * 保存设备序列号跟相应的动态码
     */
    private void saveVerifyCode(String serialStr, String verifyCode)
    {
        ImageDecryptionBusiness.getInstance().setValidateCode(serialStr, verifyCode);

    }

    private void setViewHandlerListener()
    {

        mNewSeriesNumSearchViewHandler.setViewHandlerListener(new NewSeriesNumSearchViewHandlerListener()
        {
            @Override
            public void requestSearchDevice(String deviceSerial)
            {
                // 添加探测器
                if (mAlarmDetectorType == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS_DETECTOR)
                {
                    // For a wireless detector no probe runs; the serial is handed back to the
                    // subsystem screen and this screen closes.
                    Intent intent = new Intent(NewSeriesNumSearchActivity.this, SubSystemActivity.class);
                    intent.putExtra("detector_serial", deviceSerial);
                    // 回到已打开的子系统界面，由其onNewIntent读取探测器序列号
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // Every other device kind is probed in the background, and the answer arrives
                    // in searchDeviceSyncTask.
                    mNewSeriesNumSearchController.requestSearchDevice(deviceSerial);
                }

            }

            @Override
            public void requestAddDevice(String deviceSerialNo, String verifyCode)
            {
                // The outcome arrives in addDeviceSyncTask, which either leaves for the device
                // list or lets the view offer a retry.
                mNewSeriesNumSearchController.requestAddDevice(deviceSerialNo, verifyCode);
            }

            @Override
            public void requestWifiSetting(String mDeviceSerialNo)
            {
                Intent intent = new Intent(NewSeriesNumSearchActivity.this, AutoWifiPrepareStepOneActivity.class);
                intent.putExtra(BUNDE_SERIANO, mDeviceSerialNo);// 把序列号和动态码传递过去
                // The verify code is added only when present, so the next screen sees a missing
                // key rather than a null value.
                if (mVerifyCode != null)
                {
                    intent.putExtra(BUNDE_VERYCODE, mVerifyCode);
                }

                intent.putExtra("support_Wifi", true);
                intent.putExtra("support_net_work", true);
                intent.putExtra("device_type", mDeviceTypeInfo);
                startActivity(intent);
            }

            @Override
            public void requestNormalSetting(String mDeviceSerialNo)
            {
                // Unlike the Wi-Fi path, no device type or support flags are sent.
                Intent intent = new Intent(NewSeriesNumSearchActivity.this, NetworkConnectActivity.class);
                intent.putExtra(BUNDE_SERIANO, mDeviceSerialNo);// 把序列号和动态码传递过去
                if (mVerifyCode != null)
                {
                    intent.putExtra(BUNDE_VERYCODE, mVerifyCode);
                }

                startActivity(intent);
            }
        });

    }

}
