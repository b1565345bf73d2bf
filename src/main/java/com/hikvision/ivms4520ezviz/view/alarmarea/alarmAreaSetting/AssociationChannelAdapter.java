/*
 * Backs an expandable list in which each device expands to its channels, and marks the channel
 * currently associated with the alarm area. The constructor reads the area's first associated
 * channel once and keeps its device serial and channel number. getChildView compares each channel
 * against that pair to pick the name colour and show the child arrow. Group and child rows inflate
 * the same layout, and each view method hides the parts its row kind does not use.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import java.util.ArrayList;

/**
 * Associated channel adapter
 */

public class AssociationChannelAdapter extends BaseExpandableListAdapter {

    private ArrayList<LocalEZVIZDevice> mDeviceArrayList;
    private Context mContext;

    /**
     * These stay null and 0 when the area has no associated channel or that channel's device does
     * not exist, so no child row matches.
     */
    private String mAssociatedChannelDeviceSerial;
    private int mAssociatedChannelNo;
    private  AlarmArea mArea;

    public AssociationChannelAdapter(ArrayList<LocalEZVIZDevice> deviceArrayList, AlarmArea area, Context context) {
        mDeviceArrayList = deviceArrayList;
        mArea = area;
        mContext = context;
        getAssociatedChannel();
    }

    private void getAssociatedChannel() {
        // Only the first associated channel is used, and any further entries are ignored.
        ArrayList<AssociatedChannel> alist = mArea.getAssociatedChannelListWithClone();
        if (alist.size() > 0) {
            AssociatedChannel mAssociatedChannel = alist.get(0);
            if (null != mAssociatedChannel && mAssociatedChannel.deviceExist()) {
                mAssociatedChannelDeviceSerial = mAssociatedChannel.getDeviceSerial();
                mAssociatedChannelNo = mAssociatedChannel.getChannelNo();
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mDeviceArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getChildrenCount, getChild and getChildView all index the list returned by
        // getEZVIZChannelListWithClone for the same device.
        return mDeviceArrayList.get(groupPosition).getEZVIZChannelListWithClone().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return mDeviceArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDeviceArrayList.get(groupPosition).getEZVIZChannelListWithClone().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated without a parent, so the layout root's XML layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.config_channel_selected_list_item, null);
        }
        convertView.setBackgroundResource(R.color.bg_white);
        ImageView unfoldImageView = (ImageView) convertView.findViewById(R.id.country_unfold_imageview);
        // Expanded groups show the open arrow and hide the divider, and collapsed groups show the
        // closed arrow and the divider.
        if (isExpanded) {
            unfoldImageView.setBackgroundResource(R.mipmap.list_put_open);
        } else {
            unfoldImageView.setBackgroundResource(R.mipmap.list_put_away);
        }
        AlwaysMarqueeTextView nameTextView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.country_name_textview);
        nameTextView.setText(mDeviceArrayList.get(groupPosition).getDeviceName());

        TextView textView = (TextView) convertView.findViewById(R.id.channel_list_group_divider);
        if (isExpanded) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // Group rows never show the selection icon.
        ImageView selectedImageView = (ImageView) convertView.findViewById(R.id.country_selected_imageview);
        selectedImageView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.config_channel_selected_list_item, null);
        }

        // Children reuse the group layout with a different background. The group arrow is set
        // INVISIBLE rather than GONE, so it keeps its space and channel names stay indented.
        convertView.setBackgroundResource(R.color.bg_common_color);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.country_unfold_imageview);
        imageView.setVisibility(View.INVISIBLE);

        ImageView childUnfoldImageView = (ImageView) convertView.findViewById(R.id.child_unfold_imageview);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.country_name_textview);
        LocalEZVIZChannel channel =
                mDeviceArrayList.get(groupPosition).getEZVIZChannelListWithClone().get(childPosition);
        nameTextView.setText(channel.getChannelName());
        ImageView selectedImageView = (ImageView) convertView.findViewById(R.id.country_selected_imageview);
        selectedImageView.setVisibility(View.GONE);
        // A match needs both the serial and the channel number. For example, channel 1 is marked
        // only under the stored device, not under every device that has a channel 1. A null stored
        // serial matches no row.
        if (channel.getDeviceSerial().equals(mAssociatedChannelDeviceSerial)
                && channel.getChannelNo() == mAssociatedChannelNo) {

            // The selection icon stays GONE. The match is shown through the name colour and the
            // visible child arrow instead.
            selectedImageView.setSelected(true);
            nameTextView.setTextColor(mContext.getResources().getColor(R.color.device_selected_color));
            childUnfoldImageView.setVisibility(View.VISIBLE);
        } else {
            selectedImageView.setSelected(false);
            nameTextView.setTextColor(mContext.getResources().getColor(R.color.device_un_selected_color));
            childUnfoldImageView.setVisibility(View.INVISIBLE);
        }


        TextView textView = (TextView) convertView.findViewById(R.id.channel_list_group_divider);
        textView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every channel row is selectable, so the host list can deliver child clicks for picking a
        // channel.
        return true;
    }

}
