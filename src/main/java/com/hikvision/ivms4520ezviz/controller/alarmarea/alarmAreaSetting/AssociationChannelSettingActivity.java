/*
 * Screen for linking an alarm zone to a video channel. It reads the zone number from the launch
 * extras, finds that zone on the currently selected device, and lists all devices with their
 * channels. Tapping a channel asks AssociationChannelSettingController to make the link. When the
 * link succeeds, the controller's callback sets RESULT_OK and closes the screen; when it fails,
 * the screen stays open.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.AssociationChannelSettingViewHandler;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.AssociationChannelSettingViewHandlerListener;

import java.util.ArrayList;

public class AssociationChannelSettingActivity extends Activity {

    private AssociationChannelSettingViewHandler mAssociationChannelSettingViewHandler;
    private AssociationChannelSettingController mAssociationChannelSettingController;

    private LocalEZVIZDevice mSelectDevice;

    private int mAreaNo;
    private AlarmArea mArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mRoot = LayoutInflater.from(this).inflate(R.layout.association_channel_setting, null);
        setContentView(mRoot);

        mAssociationChannelSettingViewHandler = new AssociationChannelSettingViewHandler(mRoot);
        mAssociationChannelSettingController = new AssociationChannelSettingController(this);

        // Both listeners are set before initData fills the list, so click handling and the success
        // callback are already in place when the list appears.
        setViewHandlerListener();
        setControllerListener();

        initData();

        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void setControllerListener() {
        mAssociationChannelSettingController.setControllerListener(new AssociationChannelSettingControllerListener() {

            @Override
            public void setAssociateChannelTaskOnPostExecute() {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    private void setViewHandlerListener() {
        mAssociationChannelSettingViewHandler.setViewHandlerListener(new AssociationChannelSettingViewHandlerListener() {

            @Override
            public void requestChildClickAction(LocalEZVIZDevice device, LocalEZVIZChannel mChannel) {
                // The selected device owns the zone. The tapped device and channel are the target
                // of the link, and mAreaNo is passed as the zone number.
                mAssociationChannelSettingController.requestSetAssociateChannel(mSelectDevice, device, mChannel,
                        mAreaNo);
            }
        });
    }

    private void initData() {
        ArrayList<LocalEZVIZDevice> mDevices = EZVIZDeviceManager.getInstance().getAllDeviceWithClone();
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // If the extras or the AreaNo key are missing, the zone number is 0, and zone 0 is the
            // one looked up.
            this.mAreaNo = mBundle.getInt("AreaNo");
        }
        mSelectDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();

        if (null != mSelectDevice) {
            mArea = EZVIZDeviceManager.getInstance().queryLocalAlarmAreaFromAreaNo(mSelectDevice, mAreaNo);
        }

        // With no selected device or no matching zone, no adapter is set and the list stays empty.
        if (null != mArea) {
            mAssociationChannelSettingViewHandler.setAdapter(mDevices, mArea);
        }
    }
}
