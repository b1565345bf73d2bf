/*
 * Runs the Wi-Fi configuration and device-adding steps on new background threads, so the calling
 * thread never waits on EZVIZDeviceBusiness. startConfigWifi passes the Wi-Fi name and password to
 * EZVIZDeviceBusiness and forwards each found device to the caller's Handler, while stopConfigWifi
 * ends that sending on another thread. addDevice reports its outcome as Handler messages 10 and
 * 12, the same values NetworkConnectActivity uses for success and failure, and probeDeviceInfo
 * answers synchronously. No state is kept between calls beyond the log tag.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;

/**
 * 这里作为监听设备，并调用EZSDK根据SerialNo具体发送方案Wifi的账户名以及密码的 
 */
public class AutoWifiConnectingController extends BaseController {
    /**
     * Tag under which every CustomLog line from this controller is written.
     */
    private static final String TAG = "AutoWifiConnectingController";

    /**
     * 用于开始发送配置wifi的指令   
     */
    public void startConfigWifi(final Context context, final String wifiSSID, final String wifiPassword, final Handler deviceFindHandler) {
        // 这里通过开启线程的方式来进行
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CustomLog.e(TAG, "startBonjourOnThread");
                // The listener's callbacks come from the configuration library, so they may arrive
                // on a thread other than the caller's; only onDeviceFound hands data back, through
                // deviceFindHandler.
                EZVIZDeviceBusiness.getInstance().startConfigWifi(context, wifiSSID, wifiPassword, new DeviceDiscoveryListener() {
                    @Override
                    public void onDeviceLost(final DeviceInfo deviceInfo) {
                        // 设备丢失
                        CustomLog.e(TAG, "deviceInfo:" + deviceInfo.toString());
                    }

                    @Override
                    public void onDeviceFound(final DeviceInfo deviceInfo) {
                        // 设备找到
                        Message msg = new Message();
                        // what 0 marks a found device and obj carries its DeviceInfo, so the
                        // Handler's thread can read it without touching the library's thread.
                        msg.what = 0;
                        msg.obj = deviceInfo;
                        // deviceFindHandler is used without a null check, so callers of
                        // startConfigWifi must pass a non-null Handler.
                        deviceFindHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(final String errorMessage, final int errorCode) {
                        // Errors are only logged; the caller's Handler receives no message for
                        // them.
                        CustomLog.e(TAG, errorMessage + "errorCode:" + errorCode);
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * 此方法主要是终止配置Wifi的指令发送
     */
    public void stopConfigWifi() {
        // The thread is not joined, so stopConfigWifi returns before the stop call has actually
        // run.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                EZVIZDeviceBusiness.getInstance().stopConfigWifi();
                CustomLog.e(TAG, "stopBonjourOnThread");
            }
        });
        thread.start();

    }

    /**
     * Runs on the caller's thread and blocks for the probe; returns 1 when the probe yields a
     * non-null result, otherwise the last error code recorded by ErrorsManager.
     */
    public int probeDeviceInfo(final String serialNumber) {
        return (EZVIZDeviceBusiness.getInstance().probeDeviceInfo(serialNumber) == null)
                ? ErrorsManager.getInstance().getLastError() : 1;
    }


    public void addDevice(final String mSerialNo, final String mVerifyCode, final Handler hander) {
        Thread addDeviceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to 3 attempts with no delay between them. Setting count to -1 ends the loop
                // after a success. Message 10 reports success, and 12 reports that all three
                // attempts failed, with the last attempt's error code in arg1.
                int count = 3;
                while (count > 0) {
                    // Blocking server call, which is why the loop lives on its own thread; a false
                    // return is what consumes an attempt.
                    if (EZVIZDeviceBusiness.getInstance().addDeviceWithServer(mSerialNo, mVerifyCode)) {
                        sendMessage(hander, 10, 0);
                        count = -1;
                    } else {
                        count--;
                        if (count <= 0) {
                            sendMessage(hander, 12, ErrorsManager.getInstance().getLastError());
                        }
                    }
                }
            }
        });
        addDeviceThread.start();
    }

    /**
     * Drops the message when handler is null; Message.obtain takes a pooled Message instead of
     * allocating one each time.
     */
    private void sendMessage(Handler handler, int messageId, int arg1) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = messageId;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

}
