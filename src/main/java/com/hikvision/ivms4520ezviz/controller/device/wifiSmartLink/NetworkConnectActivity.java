/*
 * Screen for adding a camera over a wired connection, using the serial number and verification
 * code passed in its Intent. The connect button adds the device at once when a non-blank code is
 * known, otherwise it opens a masked input dialog whose confirm path starts the same add. The add
 * runs on a worker thread that probes, adds and, for a non-empty code, sets the validate code,
 * trying up to three times. Results come back through MessageHandler on the main thread: success
 * returns to DeviceListActivity, failure shows the error code and clears the stored code so the
 * next attempt asks for it again.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * 有线连接
 */
public class NetworkConnectActivity extends Activity {

    /**
     * These values are the what codes that MessageHandler switches on; worker threads send them
     * and never touch views directly.
     */
    private static final int MSG_ADD_CAMERA_SUCCESS = 10;
    private static final int MSG_ADD_CAMERA_FAIL = 12;
    /**
     * 设备序列号
     */
    private String mDeviceSerial;
    /**
     * 摄像头认证吗
     */
    private String mVeryCode = null;
    /**
     * 消息处理
     */
    private MessageHandler mMsgHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView may run before initData because the click listeners read mVeryCode and
        // mMsgHandler only when clicked, after onCreate has finished.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_connect);
        initView();
        initData();
    }

    private void initData() {
        // A missing extra leaves the field null; a null or blank code makes the button open the
        // input dialog.
        mDeviceSerial = getIntent().getStringExtra("SerialNo");
        mVeryCode = getIntent().getStringExtra("very_code");
        // Created on the main thread, so handleMessage runs there and may update the UI.
        mMsgHandler = new MessageHandler(NetworkConnectActivity.this);
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.base_left_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题
        AlwaysMarqueeTextView baseTitle = (AlwaysMarqueeTextView) this.findViewById(R.id.base_center_title);
        baseTitle.setText(R.string.auto_wifi_line_connect_title);
        //设置控件的点击事件
        findViewById(R.id.net_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotBlank treats a whitespace-only code as missing, so the user is prompted
                // instead.
                if (StringUtils.isNotBlank(mVeryCode)) {
                    addQueryCameraAddVerifyCode();
                } else {
                    showInputCameraVerifyCodeDlg();
                }
            }
        });
    }

    /**
     * 输入设备验证码Dlg
     */
    private void showInputCameraVerifyCodeDlg() {
        // Cleared first, so dismissing the dialog with the kCancel button leaves no code and the
        // next click prompts again.
        mVeryCode = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.verifycode_layout, null);

        final EditText newPassword = (EditText) view.findViewById(R.id.new_password);
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPassword.setFocusable(true);
        TextView message1 = (TextView) view.findViewById(R.id.message1);
        message1.setText(R.string.kInputDeviceVerifyCodeHint);
        message1.setTextColor(getResources().getColor(R.color.black));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.kDeviceVerifyCode);
        builder.setView(view);
        // The button showing the kCancel label only hides the soft keyboard; the dialog closes by
        // AlertDialog's own handling.
        builder.setPositiveButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
            }
        });
        builder.setNegativeButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mVeryCode = newPassword.getText().toString();
                // 校验是否为空
                if (!verifyLegality(mVeryCode)) {
                    // 为空时重新显示dialog
                    mVeryCode = null;
                    // verifyLegality has already reopened the dialog on an empty code, so nothing
                    // else is done here.
                    return;
                }

                addQueryCameraAddVerifyCode();
            }
        });
        // Showing a dialog on a finishing Activity can fail because its window is being torn down.
        if (!isFinishing()) {
            Dialog dialog = builder.create();
            // Resizes the dialog window so the soft keyboard does not cover the input field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * vCode comes from getText().toString(), so it is non-null; only the exact empty string fails,
     * since whitespace passes, and in that case the dialog is shown again as a side effect.
     */
    private boolean verifyLegality(String vCode) {
        boolean bResult = true;
        if (vCode.equalsIgnoreCase("")) {
            showInputCameraVerifyCodeDlg();
            bResult = false;
        }

        return bResult;
    }

    // 添加设备，失败时最多重试3次
    private void addQueryCameraAddVerifyCode() {

        // Checked before any thread is started, so without a network only a toast appears and no
        // attempt is made.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Utils.showToast(this, R.string.add_camera_fail_network_exception);
        } else {
            Thread addDeviceThread = new Thread() {
                @Override
                public void run() {
                    // Each pass repeats probe, add and setValidateCode, and any BaseException
                    // costs one attempt; e.g. two failures then success give count 3, 2, 1, then
                    // -1 with one success message, while three failures reach 0 and send one
                    // failure message with the last exception's code.
                    int count = 3;
                    while (count > 0) {
                        try {
                            // The probe's return value is unused; an exception here ends the
                            // attempt before addDevice is called.
                            EZOpenSDK.getInstance().probeDeviceInfo(mDeviceSerial);
                            //需要验证码
                            EZOpenSDK.getInstance().addDevice(mDeviceSerial, mVeryCode);

                            // Skipped when the code is empty.
                            if (!TextUtils.isEmpty(mVeryCode)) {
                                EZOpenSDK.getInstance().setValidateCode(mVeryCode, mDeviceSerial);
                            }
                            sendMessage(MSG_ADD_CAMERA_SUCCESS);
                            // -1 rather than 0 ends the loop, and it also keeps the failure
                            // branch's count check from running.
                            count = -1;
                        } catch (BaseException e) {
                            e.printStackTrace();
                            count--;
                            if (count <= 0) {
                                // 加不成功将验证码置空
                                mVeryCode = "";
                                sendMessage(MSG_ADD_CAMERA_FAIL, e.getErrorCode());
                            }
                        }

                    }
                }
            };
            addDeviceThread.start();
        }
    }


    /**
     * arg1 carries the SDK error code shown by the failure case; the message is silently dropped
     * if the handler is not yet created.
     */
    private void sendMessage(int what, int iArg1) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = iArg1;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int what) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            mMsgHandler.sendMessage(msg);
        }
    }


    /**
     * Static with a weak reference, so queued messages do not keep a closed Activity in memory.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<NetworkConnectActivity> weakReference;

        public MessageHandler(NetworkConnectActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NetworkConnectActivity reference = weakReference.get();
            if (reference == null) {
                // The Activity has been collected, so late results from the worker thread are
                // ignored.
                return;
            }
            switch (msg.what) {
                case MSG_ADD_CAMERA_SUCCESS:
                    Intent intent = new Intent(reference, DeviceListActivity.class);
                    // If DeviceListActivity is already in the task, the activities above it are
                    // closed and this one is finished as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    reference.startActivity(intent);
                    reference.finish();
                    break;
                case MSG_ADD_CAMERA_FAIL:

                    // An error code of 0 produces no toast, so that failure is silent.
                    if (msg.arg1 != 0) {
                        Utils.showToast(reference, reference.getString(R.string.kErrorCode) + ": " + msg.arg1);
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
