/*
 * First step of automatic Wi-Fi setup. It reads the device serial, verify code, type and support
 * flags from the starting intent, shows a tip naming the serial, and prefills the SSID with the
 * phone's current network. On Next it forwards all of that, plus the entered SSID and password, to
 * NewAutoWifiConnectingActivity. This page is not finished when the next one starts, so going back
 * returns here.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

/**
 * 自动配置wifi-准备：输入设备要连接的Wi-Fi名称和密码
 */
public class AutoWifiPrepareStepOneActivity extends Activity {

    // 设备序列号
    private String mSerialNo;

    // 设备验证码
    private String mVerifyCode;

    private String mDeviceType;

    private boolean isSupportNetWork;

    private boolean isSupportWifi;

    private EditText mWifiSSIDEt;

    private EditText mWifiPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_prepare_step_one);
        initData();
        initView();
    }

    private void initData() {
        mSerialNo = getIntent().getStringExtra(NewAutoWifiConnectingActivity.BUNDE_SERIANO);
        mVerifyCode = getIntent().getStringExtra(NewAutoWifiConnectingActivity.BUNDE_VERYCODE);
        mDeviceType = getIntent().getStringExtra("device_type");
        // Missing support flags default to true, so a caller that omits them is treated as
        // supporting both network and Wi-Fi setup.
        isSupportNetWork = getIntent().getBooleanExtra("support_net_work", true);
        isSupportWifi = getIntent().getBooleanExtra("support_Wifi", true);
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.base_left_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AlwaysMarqueeTextView baseTitle = (AlwaysMarqueeTextView) findViewById(R.id.base_center_title);
        baseTitle.setText(R.string.auto_wifi_title_add_device2);

        // 提示中的序列号加粗
        String serial = String.valueOf(mSerialNo);
        // A null serial becomes the text "null" through String.valueOf. The bold span covers the
        // first place the serial appears in the formatted tip.
        String tip = getString(R.string.auto_wifi_prepare_tip, serial);
        SpannableString spannable = new SpannableString(tip);
        int start = tip.indexOf(serial);
        spannable.setSpan(new BoldSpan(Typeface.BOLD), start, start + serial.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.auto_wifi_prepare_tip)).setText(spannable);

        mWifiSSIDEt = (EditText) findViewById(R.id.wifi_ssid_et);
        mWifiPasswordEt = (EditText) findViewById(R.id.wifi_password_et);
        mWifiSSIDEt.setText(getCurrentWifiSSID());

        findViewById(R.id.auto_wifi_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoWifiPrepareStepOneActivity.this, NewAutoWifiConnectingActivity.class);
                intent.putExtra(NewAutoWifiConnectingActivity.BUNDE_SERIANO, mSerialNo);
                // The verify code is forwarded only when one was received.
                if (mVerifyCode != null) {
                    intent.putExtra(NewAutoWifiConnectingActivity.BUNDE_VERYCODE, mVerifyCode);
                }
                // The SSID and password are sent exactly as typed, without trimming or checks, so
                // an empty password is passed on as an empty string.
                intent.putExtra("wifi_ssid", mWifiSSIDEt.getText().toString());
                intent.putExtra("wifi_password", mWifiPasswordEt.getText().toString());
                intent.putExtra("device_type", mDeviceType);
                intent.putExtra("support_net_work", isSupportNetWork);
                intent.putExtra("support_Wifi", isSupportWifi);
                startActivity(intent);
            }
        });
    }

    /**
     * 当前连接的Wi-Fi名称（去掉引号），取不到时为空
     */
    private String getCurrentWifiSSID() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // UNKNOWN_SSID is what the system reports when it cannot name the network, for example
        // when Wi-Fi is not connected. Both it and null leave the field empty.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Named networks are reported in quotes, so "\"Home\"" becomes Home. The length check
        // stops a lone '"' from being cut, which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
