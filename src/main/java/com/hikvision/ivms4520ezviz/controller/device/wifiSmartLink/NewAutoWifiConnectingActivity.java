/*
 * Walks a device through joining the user's Wi-Fi, appearing on the platform and being added to
 * the account. It shows each step as a status on a view handler. The view handler's listener is
 * the hub: its requests start Wi-Fi configuration, a delayed SADP search on the local network, the
 * registration polling and the final add. Replies come back through two weak-referenced handlers
 * and Timer or thread callbacks that hop to the main thread. The flags isWifiConnected,
 * isPlatConnected and isWifiOkBonjourget are shared by these paths so each transition fires once.
 * onDestroy stops the timers, configuration and search.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.business.interfaces.ISADPBusiness;
import com.hikvision.ivms4520ezviz.business.sadp.SADPBusiness;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.controller.device.sadp.ActivateDeviceActivity;
import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;
import com.hikvision.ivms4520ezviz.manager.sadpDevice.SADPDeviceManager;
import com.hikvision.ivms4520ezviz.view.device.wifismartLink.AutoWifiConnectingViewHandler;
import com.hikvision.ivms4520ezviz.view.device.wifismartLink.AutoWifiConnectingViewHandlerListener;
import com.hikvision.wifi.configuration.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 *自动配置wifi-连接等待界面
 *
 */
public class NewAutoWifiConnectingActivity extends Activity {
    private static final String TAG = "NewAutoWifiConnectingActivity";
    public static final String BUNDLE_TYPE = "type";
    /**
     * Intent extra keys read in initData and passed on when switching to NetworkConnectActivity.
     */
    public static final String BUNDE_SERIANO = "SerialNo";
    public static final String BUNDE_VERYCODE = "very_code";
    
    // 上下文对象
    private Context mContext;

    //当前wifi信息
    private WifiInfo mWifiInfo;

    // 当前WiFi的MAC地址
    private String mMac;

    // wifi信号强度
    private int mStrength;

    // wifi速度
    private int mSpeed;

    // 设备序列号
    private String mSerialNo;

    // 设备验证码
    private String mVerifyCode;

    private boolean isSupportNetWork;

    /**
     * Read from the intent with a default of true; initData uses it to decide whether the
     * connecting status is set at start.
     */
    private boolean isSupportWifi;

    //打开设备类型
    private String mDeviceType;

    // 需要配置的Wifi名称
    private String mWifiSSID;

    // 需要配置的WIFI的密码
    private String mWifiPassword;

    // 设备添加或配置过程中的错误步骤
    private int mErrorStep = 0;

    // 添加设备的返回error_code
    private int addCameraError = -1;

    /**
     * One-shot 55 s timeout timer. startOvertimeTimer replaces it, and cancelOvertimeTimer cancels
     * it but keeps the reference.
     */
    private Timer mOverTimeTimer;

    private AutoWifiConnectingController mAutoWifiConnectingController;

    private AutoWifiConnectingViewHandler mAutoWifiConnectingViewHandler;

    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, which on Android is the main thread. It receives replies from startConfigWifi.
     */
    private DeviceFindHandler mDeviceFindHandler = new DeviceFindHandler(this);

    /**
     * Receives the result of addDevice: what 10 means success, and what 12 means failure with the
     * error code in arg1.
     */
    private DeviceAddHandler mDeviceAddHandler = new DeviceAddHandler(this);

    /**
     * Main-thread handler that delays the SADP start and carries SADP update callbacks back to the
     * UI thread. onDestroy clears its queue.
     */
    private Handler mSADPDeviceHandler = new Handler();

    /**
     * Registered on the SADPBusiness singleton only after startSADP succeeds; stopSadpSearch
     * detaches it by setting null.
     */
    private ISADPBusiness.OnSearchDeviceListener mOnSearchDeviceListener;

    /**
     * Created lazily in requestStartRegister. stopUpdateCheck cancels it and sets it to null so
     * the next registration step builds a fresh one, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer mUpdateTimer;//用来检测设备状态的timer

    /**
     * Nulled together with mUpdateTimer, since a cancelled TimerTask cannot be rescheduled.
     */
    private TimerTask mUpdateTimerTask;//用来检测设备状态的task

    /**设备Wi-Fi是否已经连接*/
    private boolean isWifiConnected = false;

    /**
     * Set once the device is known to be on the platform, by a PLAT reply or a successful probe,
     * so STATUS_ADDING_CAMERA is entered only once.
     */
    private boolean isPlatConnected = false;//设备是否已经连接上

    /**
     * Set when the device is seen on Wi-Fi, by a WIFI reply or an SADP match. On the Wi-Fi step
     * timeout it picks status 105 over 104.
     */
    private boolean isWifiOkBonjourget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once; the same root view is handed to the view handler so it can find its
        // widgets.
        View mainView = LayoutInflater.from(this).inflate(R.layout.new_auto_wifi_connecting, null);
        setContentView(mainView);
        // Keeps the screen on through the long configuration wait so the device does not sleep
        // mid-process.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The view handler and controller must exist before the two listener setters run. initData
        // comes last so the listener is in place before its first changeStatus call.
        mAutoWifiConnectingViewHandler=new AutoWifiConnectingViewHandler(mainView);
        mAutoWifiConnectingController = new AutoWifiConnectingController();
        // 设置view操作监听
        setViewHandlerListener();
        // 设置设备操作监听
        setControllerListener();
        // 初始化数据
        initData();
    }

    private void initData() {
        // Set before anything else in initData because requestStartConnectWifi passes mContext to
        // the controller.
        mContext = this;
        mSerialNo = getIntent().getStringExtra(BUNDE_SERIANO);
        mVerifyCode = getIntent().getStringExtra(BUNDE_VERYCODE);
        mWifiPassword = getIntent().getStringExtra("wifi_password");
        mDeviceType = getIntent().getStringExtra("device_type");
        mWifiSSID = getIntent().getStringExtra("wifi_ssid");
        // Both booleans default to true when the caller omits them.
        isSupportNetWork = getIntent().getBooleanExtra("support_net_work", true);
        isSupportWifi = getIntent().getBooleanExtra("support_Wifi", true);

        //Wifi信息
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = wm.getConnectionInfo();
        // Holds the string "NULL" when there is no connection info; otherwise it is the BSSID,
        // which can itself be null.
        mMac = mWifiInfo == null ? "NULL" : mWifiInfo.getBSSID();
        // Speed and RSSI are only read when connection info exists, and otherwise stay at 0.
        if (mWifiInfo != null) {
            mSpeed = mWifiInfo.getLinkSpeed();
            mStrength = mWifiInfo.getRssi();
        }

        String title = getString(R.string.auto_wifi_title_add_device2);
        //连接提示
        if(isSupportWifi){
            // Only devices marked as supporting Wi-Fi start in the connecting status. Otherwise
            // the view keeps whatever status it starts with.
            mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_WIFI_CONNETCTING);
        }

        //设置标题
        mAutoWifiConnectingViewHandler.setTitle(title);
    }

    private void setControllerListener() {
        // The anonymous listener overrides no methods, so controller callbacks have no effect
        // here.
        mAutoWifiConnectingController.setControllerListener(new AutoWifiConnectingControllerListener() {
        });
    }

    private void setViewHandlerListener() {
        mAutoWifiConnectingViewHandler.setViewHandlerListener(new AutoWifiConnectingViewHandlerListener() {

            // 关闭当前Activity
            @Override
            public void requestFinishActivity(int currStatus) {
                // Closing during Wi-Fi connecting or registering asks for confirmation first.
                // Closing after a successful add returns to the device list. Any other status
                // simply finishes.
                switch (currStatus) {
                case DeviceConstant.STATUS_WIFI_CONNETCTING:
                case DeviceConstant.STATUS_REGISTING:
                    showConfirmDialog();
                    break;
                case DeviceConstant.STATUS_ADD_CAMERA_SUCCESS:
                    closeActivitySuccess();
                    break;
                default:
                    finish();
                    break;
                }
            }

            @Override
            public void requestUseNetworkConnect() {
                // Hands off to the wired network path with the same serial. The verify code is
                // added only when one is known.
                Intent intent = new Intent(NewAutoWifiConnectingActivity.this, NetworkConnectActivity.class);
                intent.putExtra(NewAutoWifiConnectingActivity.BUNDE_SERIANO, mSerialNo);
                if (mVerifyCode != null) {
                    intent.putExtra(NewAutoWifiConnectingActivity.BUNDE_VERYCODE, mVerifyCode);
                }

                startActivity(intent);
            }

            @Override
            public void requestRetryConnect(int mCurrStep) {
                // Maps a timed-out status to the step to repeat. A Wi-Fi timeout returns to
                // connecting, while a registration timeout moves straight on to adding the camera.
                // Every other status is ignored.
                switch (mCurrStep) {
                case DeviceConstant.STATUS_WIFI_CONNETCTING_OUTTIME:
                    mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_WIFI_CONNETCTING);
                    break;
                case DeviceConstant.STATUS_REGISTING_OUTTIME:
                    mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_ADDING_CAMERA);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void requestSuccessConnect() {
                closeActivitySuccess();
            }

            @Override
            public void requestStartConnectWifi() {
                // All three flags are reset so a retry does not keep results from the previous
                // attempt.
                isWifiConnected = false;
                isPlatConnected = false;
                isWifiOkBonjourget = false;
                CustomLog.d(TAG, "startBonjourOnThread ");
                // Replies from the device arrive on mDeviceFindHandler and may move the status on
                // before the timeout.
                mAutoWifiConnectingController.startConfigWifi(mContext, mWifiSSID, mWifiPassword, mDeviceFindHandler);
                cancelOvertimeTimer();
                // Timeout is 55 * 1000 = 55000 ms. When it fires, the device is probed once and
                // the result decides between success and failure.
                startOvertimeTimer(55 * 1000, new Runnable() {
                    @Override
                    public void run() {
                        final Runnable connectSuccess = new Runnable() {
                            @Override
                            public void run() {
                                // Success at timeout stops the SADP search and timer. The
                                // isPlatConnected check stops this from repeating a transition a
                                // PLAT reply already made.
                                stopSadpSearch();
                                cancelOvertimeTimer();
                                if (!isPlatConnected) {
                                    isPlatConnected = true;
                                    // 成功连接
                                    mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_ADDING_CAMERA);

                                }

                            }
                        };
                        final Runnable connectFail = new Runnable() {
                            @Override
                            public void run() {
                                stopSadpSearch();
                                cancelOvertimeTimer();
                                // Failure shows status 105 if the device was at least seen on
                                // Wi-Fi, otherwise 104.
                                mAutoWifiConnectingViewHandler.changeStatus(isWifiOkBonjourget?105:104);
                            }
                        };
                        // probeDeviceInfo is called off the main thread, and each outcome is
                        // posted back with runOnUiThread because it changes the view.
                        Thread mExecSDK = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int online = mAutoWifiConnectingController.probeDeviceInfo(mSerialNo);
                                // A probe result of 1 or 120021 counts as success and any other
                                // value as failure; for example 0 leads to connectFail.
                                if (online == 1) {
                                    runOnUiThread(connectSuccess);
                                } else if (online == 120021) {//设备信息未确定，也应该算成功吧
                                    runOnUiThread(connectSuccess);
                                } else {
                                    runOnUiThread(connectFail);
                                }

                            }
                        });
                        mExecSDK.start();
                    }
                });
            }

            @Override
            public void requestStartRegister() {

                // Registration step: stops Wi-Fi configuration and SADP, then runs a 55 s timeout
                // and a 5 s online poll side by side.
                mAutoWifiConnectingController.stopConfigWifi();
                stopSadpSearch();
                cancelOvertimeTimer();
                startOvertimeTimer(55 * 1000, new Runnable() {
                    @Override
                    public void run() {
                        final Runnable connectSuccess = new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the Wi-Fi step, success here stops the poll rather than
                                // the SADP search.
                                stopUpdateCheck();//取消定时器检测设备状态
                                cancelOvertimeTimer();
                                if (!isPlatConnected) {
                                    isPlatConnected = true;
                                    // 成功连接
                                    mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_ADDING_CAMERA);

                                }

                            }
                        };
                        final Runnable connectFail = new Runnable() {
                            @Override
                            public void run() {
                                stopUpdateCheck();

                                cancelOvertimeTimer();

                                // A registration timeout shows STATUS_REGISTING_OUTTIME, which
                                // requestRetryConnect turns into a jump to adding the camera.
                                mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_REGISTING_OUTTIME);

                            }
                        };


                        Thread mExecSDK = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int online = mAutoWifiConnectingController.probeDeviceInfo(mSerialNo);
                                if (online == 1) {
                                    runOnUiThread(connectSuccess);
                                } else if (online == 120021) {//设备信息未确定，也应该算成功吧
                                    runOnUiThread(connectSuccess);
                                } else {
                                    runOnUiThread(connectFail);
                                }

                            }
                        });
                        mExecSDK.start();
                    }
                });
                // An existing timer is kept, and a new one is made only after stopUpdateCheck has
                // cleared it.
                if (mUpdateTimer == null) {
                    mUpdateTimer = new Timer();
                }

                if (mUpdateTimerTask == null) {
                    mUpdateTimerTask = new TimerTask() {
                        public void run() {
                            // Runs on the Timer's thread. Only a result of 1 ends the poll here;
                            // 120021 only counts as success at the timeout probe.
                            int online = mAutoWifiConnectingController.probeDeviceInfo(mSerialNo);
                            CustomLog.d(TAG, "开启SADP配置流程（2）,设备上线检测ing: " + online);
                            if (online == 1) {
                                CustomLog.d(TAG, "开启SADP配置流程（2）,设备上线检测到设备已上线");
                                // Both timers are cancelled before the UI change so neither the
                                // poll nor the timeout fires another transition.
                                stopUpdateCheck();
                                cancelOvertimeTimer();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_ADDING_CAMERA);
                                    }
                                });
                                return;
                            }

                        }
                    };
                }
                // The first poll runs at once and then every 5000 ms, so at 0, 5, …, 50 s there
                // are 11 polls before the 55 s timeout fires.
                mUpdateTimer.schedule(mUpdateTimerTask, 0, 5000);
            }

            @Override
            public void requestAddDevice() {
                // A non-blank code adds the device directly. A null, empty or whitespace-only code
                // opens the password dialog instead.
                if (StringUtils.isNotBlank(mVerifyCode)) {
                    mAutoWifiConnectingController.addDevice(mSerialNo, mVerifyCode, mDeviceAddHandler);
                } else {
                    // 没有验证码时提示输入
                    showInputCameraPswDlg();
                }
            }

            @Override
            public void startSADPSearch() {
                // The search starts 5000 ms after the request. If the activity is destroyed first,
                // onDestroy removes this pending runnable.
                mSADPDeviceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is registered only when startSADP returns true; otherwise
                        // the failure is just logged.
                        if (SADPBusiness.getInstance().startSADP(15)) {
                            CustomLog.d(TAG, "开启SADP配置流程（2）");

                            mOnSearchDeviceListener = new ISADPBusiness.OnSearchDeviceListener() {
                                @Override
                                public void sadpDeviceDoUpdate() {
                                    // Each update is reposted to mSADPDeviceHandler so the list
                                    // scan, the flags and the status changes run on the main
                                    // thread.
                                    mSADPDeviceHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<SADPDevice> mlist = SADPDeviceManager.getInstance().getSADPDeviceList();
                                            for(SADPDevice mdeivce : mlist) {
                                                CustomLog.d(TAG, "开启SADP配置流程（2）,正在查询设备...");
                                                if (mSerialNo != null) {
                                                    // Matches by substring, so an SADP serial such as
                                                    // "XYZ123456" matches mSerialNo "123456". The Wi-Fi
                                                    // reply path uses exact equality instead.
                                                    if (mdeivce.getSerialNo().contains(mSerialNo)) {
                                                        CustomLog.d(TAG, "开启SADP配置流程（2）,成功查询到该设备");
                                                        // Only the first match acts; once isWifiConnected is
                                                        // true, the next match breaks out of the loop.
                                                        if (!isWifiConnected) {

                                                            isWifiConnected = true;
                                                            isWifiOkBonjourget = true;
                                                            // An inactive device is sent to activation, whose
                                                            // result returns to onActivityResult. An already
                                                            // active device goes straight to registering.
                                                            if (!mdeivce.isActivated()) {
                                                                CustomLog.d(TAG, "开启SADP配置流程（2）,成功查询到该设备，设备未激活，跳转到激活界面");
                                                                Intent intent = new Intent();
                                                                intent.setClass(NewAutoWifiConnectingActivity.this, ActivateDeviceActivity.class);
                                                                intent.putExtra("from_sadp_key", true);
                                                                intent.putExtra("from_wifi_connecting", true);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putParcelable("SADP_DEVICE",mdeivce);
                                                                intent.putExtras(bundle);
                                                                startActivityForResult(intent, DeviceConstant.FROM_AUTO_WIFI_CONNECTING);
                                                            } else{
                                                                CustomLog.d(TAG, "开启SADP配置流程（2）,成功查询到该设备，设备已激活");
                                                                mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_REGISTING);
                                                            }

                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    });

                                }

                            };
                            SADPBusiness.getInstance().setOnSearchDeviceListener(mOnSearchDeviceListener);
                        } else {
                            CustomLog.d(TAG, "开启SADP配置流程（2）,sadp开启失败");
                        }
                    }
                }, 5000);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, activate_status 0 (also the default when the extra is absent) moves to
        // registering. A value of 1 shows the registration timeout and stops SADP, and 2 closes
        // this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DeviceConstant.FROM_AUTO_WIFI_CONNECTING) {
                int result = data.getIntExtra("activate_status", 0);
                if (result == 0) {
                    //激活成功,然后检测设备是否上线
                    CustomLog.d("sadpdebug", "开启SADP配置流程（2）,成功查询到该设备，激活成功，检测设备是否上线");
                    mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_REGISTING);
                } else if (result == 1) {

                    CustomLog.d("sadpdebug", "开启SADP配置流程（2）,成功查询到该设备，激活失败");
                    mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_REGISTING_OUTTIME);
                    stopSadpSearch();
                } else if (result == 2) {
                    finish();
                }
            }
        } else if (requestCode == DeviceConstant.FROM_AUTO_WIFI_CONNECTING) {
            mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_REGISTING_OUTTIME);
            stopSadpSearch();

        }

    }

    private void stopSadpSearch() {
        // stopSADP runs on a new thread, but the listener is detached immediately on the calling
        // thread without waiting for the stop.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SADPBusiness.getInstance().stopSADP();
            }
        });
        thread.start();
        SADPBusiness.getInstance().setOnSearchDeviceListener(null);
    }

    private void closeActivitySuccess() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing device list and removes the activities
        // above it, including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the view handler rather than finishing directly, so the current status
        // can decide how to close.
        mAutoWifiConnectingViewHandler.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases everything that can still call back: the timeout, Wi-Fi configuration, the
        // pending SADP start, the SADP search and the online poll.
        super.onDestroy();
        // 释放操作：超时、配网、SADP搜索和上线检测
        cancelOvertimeTimer();
        mAutoWifiConnectingController.stopConfigWifi();
        mSADPDeviceHandler.removeCallbacksAndMessages(null);
        stopSadpSearch();
        stopUpdateCheck();
        mAutoWifiConnectingViewHandler.onDestroy();
    }

    /**
     * Any previous timeout is cancelled first, so only one is pending. Each call starts a new
     * Timer thread, and the task is delivered to the UI thread.
     */
    private void startOvertimeTimer(long overtime, final Runnable task) {
        if (mOverTimeTimer != null) {
            mOverTimeTimer.cancel();
            mOverTimeTimer = null;
        }

        mOverTimeTimer = new Timer();
        mOverTimeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(task);
            }
        }, overtime);
    }

    /**
     * The reference is kept after cancel; Timer.cancel on an already cancelled timer does nothing,
     * so repeated calls are harmless.
     */
    private void cancelOvertimeTimer() {
        if (mOverTimeTimer != null) {
            mOverTimeTimer.cancel();
        }

    }

    /**
     * Clears both references so requestStartRegister can create and schedule fresh ones.
     */
    private void stopUpdateCheck() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * 输入设备密码框
     */
    private void showInputCameraPswDlg() {
        View diaView = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);
        final EditText newPassword = (EditText) diaView.findViewById(R.id.new_password);
        // Input is limited to 16 characters of plain text.
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        //修改设备密码登录时编辑框显示-密码的文案
        TextView message1 = (TextView) diaView.findViewById(R.id.message1);
        message1.setText(getString(R.string.realplay_password_error_message1));
        // The old code is cleared while the dialog is open, so nothing stale is used if it is
        // dismissed by closing the activity.
        this.mVerifyCode = null;

        AlertDialog.Builder diaBuild = new AlertDialog.Builder(this);
        diaBuild.setTitle(R.string.serial_add_password_error_title);
        diaBuild.setView(diaView);
        diaBuild.setCancelable(false);
        // The positive button carries the cancel label and closes the whole activity, hiding the
        // keyboard afterwards. The confirm label is on the negative button.
        diaBuild.setPositiveButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
            }
        });
        diaBuild.setNegativeButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newPsw = newPassword.getText().toString();
                // An empty entry makes pswLegality reopen this dialog. Any other entry is stored
                // and the add is retried with it.
                if (pswLegality(newPsw)) {
                    mVerifyCode = newPassword.getText().toString();
                    mAutoWifiConnectingController.addDevice(mSerialNo, mVerifyCode, mDeviceAddHandler);
                }
            }
        });

        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            Dialog diagg = diaBuild.create();
            diagg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            diagg.show();
        }
    }

    /**
     * 密码合法性检查
     */
    private boolean pswLegality(String psw) {
        // Only the exact empty string fails; "   " passes. A failure reopens the input dialog as a
        // side effect.
        boolean flag = true;

        if (psw.equalsIgnoreCase("")) {
            showInputCameraPswDlg();
            flag = false;
        }
        return flag;
    }

    private void showConfirmDialog() {
        // "Exit" cancels the timeout and closes the activity. "Wait" only dismisses the dialog and
        // leaves every running step untouched.
        new AlertDialog.Builder(NewAutoWifiConnectingActivity.this).setMessage(R.string.auto_wifi_dialog_connecting_msg).setPositiveButton(R.string.update_exit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOvertimeTimer();
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton(R.string.wait, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    // 设备添加监听
    private static class DeviceAddHandler extends Handler {

        /**
         * A weak reference lets a queued message outlive the activity without keeping it in
         * memory. Messages that arrive after it is collected are dropped.
         */
        private final WeakReference<NewAutoWifiConnectingActivity> weakReference;

        public DeviceAddHandler(NewAutoWifiConnectingActivity act) {
            weakReference = new WeakReference<NewAutoWifiConnectingActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAutoWifiConnectingActivity activity = weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
            // On failure the verify code is cleared, so the next requestAddDevice opens the
            // password dialog. The error code in arg1 is then shown.
            case 10:
                activity.mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_ADD_CAMERA_SUCCESS);
                break;
            case 12:
                activity.mVerifyCode = "";
                switch (msg.arg1) {
                // A verification error gets the same clearing and is also logged.
                case LastErrorCode.EZVIZ_ERROR_DEVICE_VERIFI_ERROR: {
                    activity.mVerifyCode = "";
                    CustomLog.d(TAG, "添加摄像头 失败 验证码错误 = 120010");
                    break;
                }
                default:
                    break;
                }

                activity.mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.ERROR_ADD_CAMERA);
                activity.mAutoWifiConnectingViewHandler.showErrorInfo(msg.arg1);
                break;
            default:
                break;
            }
        }
    };


    /**
     * Receives Wi-Fi configuration replies; only what 0, carrying a DeviceInfo, is handled.
     */
    private static class DeviceFindHandler extends Handler {

        private final WeakReference<NewAutoWifiConnectingActivity> weakReference;

        public DeviceFindHandler(NewAutoWifiConnectingActivity act) {
            weakReference = new WeakReference<NewAutoWifiConnectingActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAutoWifiConnectingActivity activity = weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
            case 0:

                DeviceInfo device = (DeviceInfo) msg.obj;

                // Replies with no device or no state are logged and ignored.
                if(device == null || device.getState() == null){
                    CustomLog.d(TAG, "配置流程（1），接收到无效的bonjour信息为空");
                    return;
                }

                if (activity.mSerialNo != null) {
                    // Replies for other serials are ignored, and so is every reply when mSerialNo
                    // is null.
                    if (activity.mSerialNo.equals(device.getSerialNo())) {
                        CustomLog.d(TAG, "配置流程（1），成功收到设备返回的信息");

                        // A WIFI state moves to registering once, and a PLAT state moves to adding
                        // the camera once, cancelling the timeout. Any other state name is
                        // ignored.
                        switch (device.getState().name()) {
                            case "WIFI":
                                if (activity.isWifiConnected) {
                                    CustomLog.d(TAG, "配置流程（1） receiver WIFI while isWifiConnected is true");
                                } else {
                                    activity.isWifiOkBonjourget = true;
                                    activity.isWifiConnected = true;
                                    CustomLog.d(TAG, "配置流程（1）接收到设备连接上wifi信息 " + device.toString());

                                    activity.mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_REGISTING);
                                }

                                break;
                            case "PLAT":

                                if (activity.isPlatConnected) {
                                    CustomLog.d(TAG, "配置流程（1） receiver PLAT while isPlatConnected is true");
                                } else {
                                    activity.isPlatConnected = true;
                                    CustomLog.d(TAG, "配置流程（1）接收到设备连接上PLAT信息 " + device.toString());
                                    // Cancelling here keeps the 55 s timeout probe from running
                                    // after the device is already on the platform.
                                    activity.cancelOvertimeTimer();
                                    activity.mAutoWifiConnectingViewHandler.changeStatus(DeviceConstant.STATUS_ADDING_CAMERA);
                                }
                                break;

                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

}
