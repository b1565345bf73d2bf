/*
 * Shows the alarm zones of the selected subsystem of the selected alarm-host device. It lets the
 * user switch subsystem, add a zone from a scanned detector serial, delete zones, open a zone's
 * detail screen, and start live view of a zone's associated channel. initData reads the device and
 * its selected subsystem once into fields that every handler shares. View-handler callbacks either
 * open other activities or start controller tasks. Each task reports back through
 * SubSystemControllerListener, whose callbacks redraw from a fresh clone of the subsystem's zone
 * list. Nearly every path checks the device or subsystem for null first and does nothing when it
 * is missing.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.controller.alarmarea.AlarmAreaActivity;
import com.hikvision.ivms4520ezviz.controller.liveview.NewRealPlayActivity;
import com.hikvision.ivms4520ezviz.controller.subsystem.subsystemSetting.SubSystemSettingActivity;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.scan.main.CaptureActivity;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.subsystem.SubSystemViewHandler;
import com.hikvision.ivms4520ezviz.view.subsystem.SubSystemViewHandlerListener;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubSystemActivity extends Activity
{

    /**
     * Set in initData from EZVIZDeviceManager and never reassigned; null when no device is
     * selected.
     */
    private LocalEZVIZDevice mSelectedDevice;

    /**
     * The subsystem whose isSelected flag is set. It is replaced after a successful subsystem
     * switch and is the source of every zone-list refresh.
     */
    private LocalSubSystem mSelectedSystem;

    private SubSystemController mSubSystemController;

    private SubSystemViewHandler mSubSystemViewHandler;

    /**
     * Subsystem picker, built on first use in showWindow and reused afterwards, so its adapter
     * keeps the list it was first given.
     */
    private PopupWindow mPopupWindow;

    /**
     * Clone of the device's subsystem list taken once in initData; it feeds the picker adapter and
     * decides whether the picker may open.
     */
    ArrayList<LocalSubSystem> mSystemArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.subsystem_layout,
                null);
        setContentView(rootView);
        // The view handler must exist before the listener setup and initData, which both call into
        // it.
        mSubSystemViewHandler = new SubSystemViewHandler(rootView);
        mSubSystemController = new SubSystemController(this);
        setViewHandlerListener();
        setControllerListener();
        initData();
        MyActivityManager.getInstance().pushOneActivity(SubSystemActivity.this);
    }

    /**
     * 监听控制器返回数据
     * 
     */
    private void setControllerListener()
    {
        mSubSystemController.setControllerListener(new SubSystemControllerListener()
        {

            @Override
            public void getAlarmAreaDataSyncTaskFinish(Boolean result, int position)
            {
                // A failed fetch has already shown its error toast in the task, so here it only
                // leaves the current subsystem and zones untouched.
                if ((!result) || null == mSelectedDevice)
                {
                    return;
                }

                // Marks the picked row index as selected on the device, then scans a new clone for
                // the selected entry. There is no break, so if several were flagged the last one
                // wins.
                mSelectedDevice.updateSelectSubSystem(position);
                ArrayList<LocalSubSystem> systemArrayList = mSelectedDevice.getSubSystemListWithClone();
                for (LocalSubSystem sub : systemArrayList)
                {
                    if (sub.isSelected())
                    {
                        mSelectedSystem = sub;
                        mSubSystemViewHandler.setTitleBarTitle(mSelectedSystem.getName(), systemArrayList.size());
                    }
                }
                getDataAndSetAdapter();
                // Lets the launching activity see RESULT_OK once the subsystem selection has
                // changed.
                setResult(RESULT_OK);
            }

            @Override
            public void deleteZoneSyncTaskFinish(Boolean result)
            {

                if ((!result) || null == mSelectedSystem)
                {
                    return;
                }

                ArrayList<BaseAlarmArea> alarmAreaList = mSelectedSystem.getAlarmAreaListWithClone();
                // The task has already cleared the zone's detector serial in the device's local
                // data, so the clone shows the zone as empty.
                mSubSystemViewHandler.deleteUpdateAdapter(alarmAreaList);
            }

            @Override
            public void addZoneSyncTaskFinish(Boolean result)
            {
                if ((!result) || null == mSelectedSystem)
                {
                    return;
                }
                ArrayList<BaseAlarmArea> alarmAreaList = mSelectedSystem.getAlarmAreaListWithClone();
                // Unlike getDataAndSetAdapter, this passes a fixed 3 as the second argument rather
                // than the device's type.
                mSubSystemViewHandler.updateUI(alarmAreaList, 3);
            }
        });
    }

    private void setViewHandlerListener()
    {
        mSubSystemViewHandler.setViewHandlerListener(new SubSystemViewHandlerListener()
        {

            @Override
            public void showPopupWindow(View anchor)
            {
                // With zero or one subsystem there is nothing to switch to, so the picker stays
                // closed.
                if (null != mSystemArrayList && mSystemArrayList.size() > 1)
                {
                    showWindow(anchor);
                }
            }

            @Override
            public void showWireAreaLayout(boolean isWire)
            {
                if (isWire)
                {
                    // The wired view is rebuilt with the device type; the wireless view takes only
                    // the zone list and needs just the subsystem.
                    getDataAndSetAdapter();
                }
                else if (null != mSelectedSystem)
                {
                    mSubSystemViewHandler.updateWirelessUI(mSelectedSystem.getAlarmAreaListWithClone());
                }
            }

            @Override
            public void requestListItemClickAction(BaseAlarmArea alarmArea)
            {
                Intent intent = new Intent(SubSystemActivity.this, AlarmAreaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("AreaNo", alarmArea.getAreaNo());
                intent.putExtras(bundle);
                // Request code 24 is matched in onActivityResult, which reloads the zone list only
                // when the zone screen returns RESULT_OK.
                startActivityForResult(intent, 24);
            }

            @Override
            public void requestAssociateChannelClickAction(AssociatedChannel associatedChannel)
            {
                Intent playbackIntent = new Intent(SubSystemActivity.this, NewRealPlayActivity.class);
                Bundle bundle = new Bundle();
                // Live view gets the device serial and channel number of the zone's associated
                // channel.
                bundle.putString("com.videogo.EXTRA_DEVICE_INFO", associatedChannel.getDeviceSerial());
                bundle.putInt("associate_channel_no", associatedChannel.getChannelNo());
                playbackIntent.putExtras(bundle);
                startActivity(playbackIntent);
            }

            @Override
            public void showSettingPopupWindow(View anchor)
            {
                // The add/delete/settings menu is offered only for the wireless alarm host type,
                // so showSettingWindow never runs without a device.
                if (null != mSelectedDevice && mSelectedDevice.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS)
                {
                    showSettingWindow(anchor);
                }
            }

            @Override
            public void requestDeleteZoneAction(BaseAlarmArea alarmArea)
            {
                // The outcome returns through deleteZoneSyncTaskFinish, which redraws from the
                // updated local list.
                mSubSystemController.deleteZone(mSelectedDevice, alarmArea);
            }

            @Override
            public void showNormalMode()
            {
                if (null != mSelectedSystem)
                {
                    ArrayList<BaseAlarmArea> alarmAreaList = mSelectedSystem.getAlarmAreaListWithClone();
                    mSubSystemViewHandler.normalZoneMode(alarmAreaList);
                }
            }
        });
    }

    /**
     * Builds a new popup on every call, unlike showWindow, which reuses one.
     */
    private void showSettingWindow(View anchor)
    {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.subsystem_setting_list_view, null);
        ListView mListView = (ListView) view.findViewById(R.id.lvGroup);
        final PopupWindow mPopWin = new PopupWindow(view, MyApplication.getInstance()
                .getScreenInfo().getScreenWidth() / 3, LayoutParams.WRAP_CONTENT);

        mListView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions follow the order of datas below: 0 scans a detector code, 1 switches
                // the list into delete mode, 2 opens subsystem settings. The popup closes after
                // any tap.
                if (position == 0)
                {
                    Intent intent = new Intent(SubSystemActivity.this, CaptureActivity.class);
                    intent.putExtra("alarm_device_type", DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS_DETECTOR);
                    // Request code 9 is matched in onActivityResult, where the returned detector
                    // serial is added as a zone.
                    SubSystemActivity.this.startActivityForResult(intent, 9);
                }
                else if (position == 1 && null != mSelectedSystem)
                {
                    ArrayList<BaseAlarmArea> alarmAreaList = mSelectedSystem.getAlarmAreaListWithClone();
                    mSubSystemViewHandler.deleteZoneMode(alarmAreaList);
                }
                else if (position == 2)
                {
                    Intent intent = new Intent(SubSystemActivity.this, SubSystemSettingActivity.class);
                    intent.putExtra("DeviceSerial", mSelectedDevice
                            .getDeviceSerial());
                    startActivity(intent);
                }
                mPopWin.dismiss();

            }
        });
        List<Item> datas = new ArrayList<Item>();
        datas.add(new Item(R.mipmap.btn_head_add, getString(R.string.kAddZone)));
        datas.add(new Item(R.mipmap.btn_head_delete, getString(R.string.kDeleZone)));
        datas.add(new Item(R.mipmap.head_set_up, getString(R.string.kSubSystemSetting)));
        mListView.setAdapter(new SettingGroupAdapter(SubSystemActivity.this,
                R.layout.subsystem_setting_view, datas));
        mPopWin.setFocusable(true);
        mPopWin.setOutsideTouchable(true);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        // Shifts left by the width difference so the right edges line up; for example, a 360-pixel
        // popup under a 120-pixel anchor moves 240 pixels left.
        mPopWin.showAsDropDown(anchor,
                -(mPopWin.getWidth() - anchor.getWidth()), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pair with the startActivityForResult calls: 24 from the zone detail
        // screen, 9 from the scanner.
        if (requestCode == 24 && resultCode == RESULT_OK)
        {
            getDataAndSetAdapter();
        }
        else if (requestCode == 9 && resultCode == RESULT_OK)
        {
            String serialNo = null;
            if (data != null)
            {
                serialNo = data.getStringExtra("detector_serial");
            }
            // Negated isNotBlank, so a null, empty or whitespace-only serial stops here and no
            // zone is added.
            if (!StringUtils.isNotBlank(serialNo))
            {
                return;
            }

            // -1 means no zone is free in the selected subsystem, or no subsystem is selected.
            int enableAreaNo = getEnableZoneNo();
            if (enableAreaNo > -1)
            {
                mSubSystemController.addZone(mSelectedDevice, serialNo, enableAreaNo);
            }
            else
            {
                CustomToast.showToast(SubSystemActivity.this, R.string.kNoEnableAreaMore);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        String serialNo = null;
        if (intent != null)
        {
            serialNo = intent.getStringExtra("detector_serial");
        }
        if (!StringUtils.isNotBlank(serialNo))
        {
            return;
        }

        int enableAreaNo = getEnableZoneNo();
        if (enableAreaNo > -1)
        {
            mSubSystemController.addZone(mSelectedDevice, serialNo, enableAreaNo);
        }
        else
        {
            Utils.showToast(this, getString(R.string.kNoEnableAreaMore));
        }
    }

    /**
     * Returns the lowest-numbered zone that has no detector serial. For example, zones 3, 1, 2
     * with serials only on 1 sort to 1, 2, 3 and yield 2. If every zone has a serial, it returns
     * -1.
     */
    private int getEnableZoneNo()
    {
        int enableZoneNo = -1;
        if (null != mSelectedSystem)
        {
            ArrayList<BaseAlarmArea> alarmAreaList = mSelectedSystem.getAlarmAreaListWithClone();
            Collections.sort(alarmAreaList, new Comparator<BaseAlarmArea>()
            {
                @Override
                public int compare(BaseAlarmArea lhs, BaseAlarmArea rhs)
                {
                    return lhs.compareToByAreaNo(rhs);
                }
            });
            for (BaseAlarmArea base : alarmAreaList)
            {
                if (StringUtils.isBlank(((AlarmArea) base).getDetectorSerialNo()))
                {
                    enableZoneNo = base.getAreaNo();
                    break;
                }
            }
            return enableZoneNo;
        }
        return enableZoneNo;
    }

    /**
     * 获取防区列表并更新界面
     */
    private void getDataAndSetAdapter()
    {
        // Refreshes only when both a subsystem and a device are known, because updateUI needs the
        // device type.
        if (null != mSelectedSystem)
        {
            ArrayList<BaseAlarmArea> alarmAreaList = mSelectedSystem.getAlarmAreaListWithClone();
            if (null != mSelectedDevice)
            {
                mSubSystemViewHandler.updateUI(alarmAreaList, mSelectedDevice.getDeviceType());
            }
        }
    }

    private void showWindow(View anchor)
    {
        // The popup and its adapter are created once; later calls only set options and show it
        // again.
        if (mPopupWindow == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.group_list_view, null);
            ListView mListView = (ListView) view.findViewById(R.id.lvGroup);
            mPopupWindow = new PopupWindow(view, MyApplication.getInstance()
                    .getScreenInfo().getScreenWidth() / 3, LayoutParams.WRAP_CONTENT);

            mListView.setOnItemClickListener(new OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The tapped row index is passed as the subsystem index and comes back
                    // unchanged as getAlarmAreaDataSyncTaskFinish's position.
                    mSubSystemController.requestAlarmAreaData(mSelectedDevice, position);
                    if (mPopupWindow != null)
                    {
                        mPopupWindow.dismiss();
                        mSubSystemViewHandler.updateDirection(false);
                    }
                }
            });
            mListView.setAdapter(new GroupAdapter(SubSystemActivity.this, mSystemArrayList));
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // Every dismissal, including a tap outside, resets the view handler's direction
                // state to false.
                mSubSystemViewHandler.updateDirection(false);
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Center the popup horizontally under the anchor
        int xoff = mPopupWindow.getWidth() / 2 - anchor.getWidth() / 2;
        // For a 360-pixel popup and a 120-pixel anchor, xoff is 180 − 60 = 120, so the popup
        // starts 120 pixels left of the anchor.
        mPopupWindow.showAsDropDown(anchor, -xoff, 0);
        // Direction state is true while the picker is showing.
        mSubSystemViewHandler.updateDirection(true);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Reads the device and its selected subsystem once. Later changes arrive only through the
        // subsystem-switch callback.
        mSelectedDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
        if (null != mSelectedDevice)
        {
            mSystemArrayList = mSelectedDevice.getSubSystemListWithClone();
            if (mSystemArrayList.size() > 0)
            {
                for (LocalSubSystem system : mSystemArrayList)
                {
                    if (system.isSelected())
                    {
                        // There is no break, so if several subsystems are flagged the last one
                        // becomes mSelectedSystem.
                        mSelectedSystem = system;
                    }
                }

            }
        }

        if (null != mSelectedSystem)
        {
            mSubSystemViewHandler.setTitleBarTitle(mSelectedSystem.getName(), mSystemArrayList.size());
            getDataAndSetAdapter();
        }
        else
        {
            // Without a selected subsystem, the title shows a fixed string. The count is 0 when
            // there is no device and the list was never loaded.
            mSubSystemViewHandler.setTitleBarTitle(getResources().getString(R.string.kNoSubSystem),
                    null == mSystemArrayList ? 0 : mSystemArrayList.size());
        }
    }

}
