/*
 * Shows one alarm area of the currently selected device and links to its settings screen and to
 * live view of its associated channel. onCreate builds the view handler and the controller, wires
 * both listeners, then initData reads "AreaNo" and calls updateDate. updateDate draws the stored
 * area and asks the controller to reload it from the device. The controller's updateStatus
 * callback redraws and recomputes mHaveAssociatedChannel and mAssociatedChannel, which the
 * live-view action reads. A RESULT_OK return from the settings screen runs updateDate again, and
 * both ways of leaving report RESULT_OK.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting.AlarmAreaSettingActivity;
import com.hikvision.ivms4520ezviz.controller.liveview.NewRealPlayActivity;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.alarmarea.AlarmAreaViewHandler;
import com.hikvision.ivms4520ezviz.view.alarmarea.AlarmAreaViewHandlerListener;
import com.videogo.util.Utils;

import java.util.ArrayList;

/**
 * AlarmAreaActivity<br>
 * 防区详细信息<br>
 */
public class AlarmAreaActivity extends Activity {


    private AlarmAreaViewHandler mAlarmAreaViewHandler;
    private AlarmAreaController mAlarmAreaController;

    /**
     * Zero-based area number from the "AreaNo" extra, 0 when there are no extras; it is shown plus
     * one and passed on to the settings screen.
     */
    private int mAreaNo;

    private LocalEZVIZDevice mSelectDevice;
    private AlarmArea mArea;

    private AssociatedChannel mAssociatedChannel;
    /**
     * Gate for the live-view action, written only by isHaveAssociatedChannel; it stays false until
     * an area has been loaded, so the action shows a toast instead.
     */
    private boolean mHaveAssociatedChannel;
    /**
     * Device type of the selected device as of the last updateDate, passed to every updateStatus
     * redraw including the controller callback.
     */
    private int mAlarmHostDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.alarmarea_layout, null);
        setContentView(view);

        mAlarmAreaViewHandler = new AlarmAreaViewHandler(view);
        mAlarmAreaController = new AlarmAreaController(this);

        // Listeners are wired before initData so the device request that updateDate starts has a
        // callback to report to.
        setViewHandlerListener();
        setControllerListener();

        initData();

        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void setControllerListener() {
        mAlarmAreaController.setControllerListener(new AlarmAreaControllerListener() {
            @Override
            public void updateStatus(AlarmArea area) {
                // The controller hands back the same area object that updateDate passed in, now
                // reloaded from the device.
                mAlarmAreaViewHandler.updateStatus(area, mAlarmHostDeviceType);
                mHaveAssociatedChannel = isHaveAssociatedChannel(area);
            }
        });
    }

    /**
     * Only the first associated channel counts: true when it is non-null and its device exists. A
     * non-empty list always replaces mAssociatedChannel, even when the result is false. An empty
     * list leaves the previous value in place, and the false flag keeps it unused.
     */
    private boolean isHaveAssociatedChannel(AlarmArea area) {
        ArrayList<AssociatedChannel> list = area.getAssociatedChannelListWithClone();
        if (list.size() > 0) {
            mAssociatedChannel = list.get(0);
            if (mAssociatedChannel != null && mAssociatedChannel.deviceExist()) {
                return true;
            }
        }
        return false;
    }

    private void setViewHandlerListener() {
        mAlarmAreaViewHandler.setViewHandlerListener(new AlarmAreaViewHandlerListener() {
            @Override
            public void requestIntentToSettingActivity() {
                Intent settingIntent = new Intent(AlarmAreaActivity.this,
                        AlarmAreaSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("AreaNo", mAreaNo);
                settingIntent.putExtras(bundle);
                // Request code 7 is the one onActivityResult checks before reloading.
                startActivityForResult(settingIntent, 7);
            }

            @Override
            public void requestIntentToLinkageActivity() {
                // The flag and mAssociatedChannel come from the same isHaveAssociatedChannel call,
                // so a true flag means the channel was non-null and its device existed.
                if (mHaveAssociatedChannel) {
                    Intent intent = new Intent(AlarmAreaActivity.this, NewRealPlayActivity.class);
                    Bundle args = new Bundle();
                    args.putString("com.videogo.EXTRA_DEVICE_INFO",
                            mAssociatedChannel.getDeviceSerial());
                    args.putInt("associate_channel_no", mAssociatedChannel.getChannelNo());
                    intent.putExtras(args);
                    startActivity(intent);
                } else {
                    Utils.showToast(
                            AlarmAreaActivity.this,
                            getString(R.string.kNoLinkedChannelPleaseCheck)
                    );
                }
            }


            @Override
            public void requestBackActivity() {
                // Same result as onBackPressed, so the caller sees RESULT_OK however this screen
                // is closed.
                setResult(RESULT_OK);
                finish();
            }


        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the settings screen reloads, so changes saved there are
        // shown.
        if (requestCode == 7 && resultCode == RESULT_OK) //防区常规配置
        {
            updateDate();
        }

    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAreaNo = extras.getInt("AreaNo");
        }

        // The label is one-based: area number 0 is shown as "1".
        mAlarmAreaViewHandler.getAreaNoTv().setText(String.valueOf(mAreaNo + 1));

        updateDate();
    }

    /**
     * Shows the area from the stored data of the currently selected device, then reads it again
     * from the device. If the device or the area is missing, the view keeps its previous content.
     */
    private void updateDate() {
        // The selected device and its stored area are looked up again on each call, so a reload
        // after the settings screen shows the data as updated there.
        mSelectDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
        if (mSelectDevice != null) {
            mArea = EZVIZDeviceManager.getInstance().queryLocalAlarmAreaFromAreaNo(mSelectDevice,
                    mAreaNo);
            mAlarmHostDeviceType = mSelectDevice.getDeviceType();
            if (mArea != null) {
                mAlarmAreaViewHandler.updateStatus(mArea, mAlarmHostDeviceType);
                mHaveAssociatedChannel = isHaveAssociatedChannel(mArea);
                mAlarmAreaViewHandler.setAreaNameTv(mArea.getAreaName());
                mAlarmAreaViewHandler.setTitleBarTitle(mArea.getAreaName());
                // 从设备读取防区参数和联动通道，完成后由 updateStatus 刷新界面
                mAlarmAreaController.requestGetAreaData(mSelectDevice, mArea);
            }
        }
    }

}
