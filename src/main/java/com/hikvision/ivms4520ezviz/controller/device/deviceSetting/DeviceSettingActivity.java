/*
 * Shows and edits the settings of one EZVIZ device picked by serial number. onCreate builds the
 * view handler and the controller, wires both listener bridges, and only then starts loading. The
 * view handler's save request goes to the controller, and the controller's load and save results
 * come back to the view handler. The activity is also registered with MyActivityManager.
 */
package com.hikvision.ivms4520ezviz.controller.device.deviceSetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.device.deviceSetting.DeviceSettingViewHandler;
import com.hikvision.ivms4520ezviz.view.device.deviceSetting.DeviceSettingViewHandlerListener;
import com.videogo.util.Utils;

/**
 * 设备设置
 */

public class DeviceSettingActivity extends Activity{

    private LocalEZVIZDevice mDevice;

    //设备设置
    private DeviceSettingController mDeviceSettingController;

    //UI
    private DeviceSettingViewHandler mDeviceSettingViewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.device_setting_layout,null);
        setContentView(view);

        mDeviceSettingViewHandler = new DeviceSettingViewHandler(view);
        mDeviceSettingController = new DeviceSettingController(this);

        // Listeners must be set before initData, because the load task reports its result through
        // the controller's listener.
        setViewHandlerListener();
        setControllerListener();

        initData();

        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void initData() {
        // The serial comes from the launching intent's "DeviceSerial" extra. If no device matches
        // it, no load runs and initUI is never called.
        String deviceSerial = getIntent().getStringExtra("DeviceSerial");
        mDevice = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(deviceSerial);
        if(mDevice != null){
            mDeviceSettingController.requestGetSettingData(mDevice);
        }
    }

    private void setControllerListener() {
        mDeviceSettingController.setControllerListener(new DeviceSettingControllerListener() {
            @Override
            public void saveDeviceDataSyncTaskFinish(Boolean success, Boolean enabled) {
                mDeviceSettingViewHandler.saveDeviceDataSyncTaskFinish(success, enabled);
                // Only a successful save closes the screen. On failure the controller has already
                // shown the error toast, and the user stays here to retry.
                if(success){
                    Utils.showToast(DeviceSettingActivity.this,getString(R.string.kSaveSucess));
                    finish();
                }
            }

            @Override
            public void getDeviceDataSyncTaskFinish(Boolean success) {
                // initUI runs whether or not the load succeeded, so after a failure the UI is
                // built from mDevice as it already stands.
                mDeviceSettingViewHandler.initUI(mDevice);
            }
        });
    }

    private void setViewHandlerListener() {
        mDeviceSettingViewHandler.setViewHandlerListener(new DeviceSettingViewHandlerListener() {
            @Override
            public void requestSaveSettingAction(boolean enabled, int volume) {
                mDeviceSettingController.requestSaveSettingData(mDevice,enabled,volume);
            }
        });
    }
}
