/*
 * Drives the screen for picking a channel to associate with an alarm area. It sets the title and
 * back button, fills an expandable list whose groups are devices and whose children are their
 * channels, and forwards each channel tap to the listener. setAdapter must run after construction,
 * once findViews has bound the list. It also expands the group holding the area's current
 * associated device, so the existing choice is visible.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import java.util.ArrayList;

/**
 * 关联通道设置界面控制类
 */
public class AssociationChannelSettingViewHandler extends BaseViewHandler{

    private ImageButton mBackBtn;

    private ExpandableListView mListView;

    private AssociationChannelAdapter mAssociationChannelAdapter;
    public AssociationChannelSettingViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mRootView.getContext()).finish();
            }
        });
        // Maps the tapped group and child positions back to the device and channel objects and
        // hands both to the listener, which must implement
        // AssociationChannelSettingViewHandlerListener. Returning true marks the click as handled.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                LocalEZVIZDevice cameraDeviceInfo = (LocalEZVIZDevice) mAssociationChannelAdapter.getGroup(groupPosition);
                LocalEZVIZChannel channelInfo = (LocalEZVIZChannel) mAssociationChannelAdapter.getChild(groupPosition, childPosition);
                ((AssociationChannelSettingViewHandlerListener)mListener).requestChildClickAction(cameraDeviceInfo, channelInfo);
                return true;
            }
        });
    }

    @Override
    public void findViews() {
        AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        title.setText(mContext.getString(R.string.kAssociationChannelSetting));

        mBackBtn = (ImageButton)mRootView.findViewById(R.id.base_left_button);
        mBackBtn.setVisibility(View.VISIBLE);

        mListView = (ExpandableListView) mRootView.findViewById(R.id.content_listview);
    }

    public void setAdapter( ArrayList<LocalEZVIZDevice> cameraList, AlarmArea alarmArea){
        mAssociationChannelAdapter = new AssociationChannelAdapter(cameraList, alarmArea, mContext);
        mListView.setAdapter(mAssociationChannelAdapter);
        int index = getAssociatedChannel(cameraList, alarmArea);
        if(index > -1){
            mListView.expandGroup(index);
        }
    }

    /**
     * Returns the position in cameraList of the device named by the area's first associated
     * channel, and only that first entry is examined. It returns -1 when the area has no
     * associated channels, the first one is null, its device does not exist, or no device serial
     * matches. For example, if the serial equals that of cameraList[2], group 2 is expanded.
     */
    private int getAssociatedChannel( ArrayList<LocalEZVIZDevice> cameraList, AlarmArea alarmArea){
        int ret = -1;
        ArrayList<AssociatedChannel> list = alarmArea.getAssociatedChannelListWithClone();
        if(list.size() > 0){
            AssociatedChannel channel = list.get(0);
            if(channel != null && channel.deviceExist()){
                String deviceSerial = channel.getDeviceSerial();
                for(int i=0; i<cameraList.size(); i++){
                   LocalEZVIZDevice cameraDeviceInfo= cameraList.get(i);
                    if(cameraDeviceInfo.getDeviceSerial().equals(deviceSerial)){
                        return i;
                    }
                }
            }
        }
        return ret;
    }

}
