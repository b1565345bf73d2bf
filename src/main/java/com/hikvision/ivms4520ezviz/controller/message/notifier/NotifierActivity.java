/*
 * Popup for an alarm pushed while the app is in the foreground. It takes the first entry of
 * PushMessageManager's display list and shows its type, source and start time. On View it opens
 * MainActivity with the cloud-message extra, so the message tab is selected and refreshed. Both
 * buttons close the popup.
 */
package com.hikvision.ivms4520ezviz.controller.message.notifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.CloudMessageConstant;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;
import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.alarm.PushMessageManager;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;

import java.util.List;

/**
 * <p>
 * App在前台时收到的告警推送：显示最新一条告警，可跳转到消息页
 * </p>
 */
public class NotifierActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifier_layout);
        findViewById(R.id.notifier_view_button).setOnClickListener(this);
        findViewById(R.id.notifier_ignore_button).setOnClickListener(this);

        List<CloudMessage> messages = PushMessageManager.getInstance().getNotifierDsiplayAlarmInfoList();
        // With nothing to show, the activity closes at once; the return stops get(0) from running
        // on the empty list.
        if (messages.isEmpty()) {
            finish();
            return;
        }
        CloudMessage message = messages.get(0);
        LocalEZVIZDevice device = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(
                message.getDeviceSerialNo());
        // The source is the local device name when the serial is known, and the raw serial number
        // otherwise.
        String from = device != null ? device.getDeviceName() : message.getDeviceSerialNo();
        ((TextView) findViewById(R.id.notifier_type)).setText(message.getMsgTypeName());
        ((TextView) findViewById(R.id.notifier_from)).setText(getString(R.string.kFrom) + from);
        ((TextView) findViewById(R.id.notifier_time)).setText(message.getAlarmStartTime());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.notifier_view_button) {
            // 打开主界面的消息页并刷新列表
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(CloudMessageConstant.IS_FROM_CLOUDMESSAGE, true);
            startActivity(intent);
        }
        // This runs for either button; in the View case it runs after MainActivity has been
        // started.
        finish();
    }
}
