/*
 * Renders the shared SADPDevice list as rows showing the IP address, a labelled device type and a
 * coloured activation state. It keeps the caller's list by reference instead of copying it: the
 * activity changes that list and calls notifyDataSetChanged, and getCount and getItem read it
 * live.
 */
package com.hikvision.ivms4520ezviz.controller.device.sadp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;

import java.util.List;

public class SADPDeviceListAdapter extends BaseAdapter
{
    private Context mContext;
    private List<SADPDevice> mData;
    
    public SADPDeviceListAdapter(Context context, List<SADPDevice> listData)
    {
        mContext = context;
        mData = listData;
    }
    
    @Override
    public int getCount()
    {
        return mData.size();
    }
    
    @Override
    public SADPDevice getItem(int position)
    {
        return mData.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids shift whenever the list is refilled.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Inflation and the three view lookups happen only for a new row; a recycled row carries
        // its ViewHolder in its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sadp_device_list_item, parent, false);
            viewHolder.deviceIPTv = (TextView) convertView.findViewById(R.id.devicemanager_device_ip);
            viewHolder.deviceTypeTv = (TextView) convertView.findViewById(R.id.devicemanager_device_type);
            viewHolder.activateStateTv = (TextView) convertView.findViewById(R.id.devicemanager_activate_state);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SADPDevice item = getItem(position);
        // Binding runs for both new and recycled rows, so every field is set each time and no
        // stale text carries over.
        bindView(viewHolder, item);
        return convertView;
    }
    
    private void bindView(ViewHolder viewHolder, SADPDevice item)
    {
        viewHolder.deviceIPTv.setText(item.getIPV4Address());
        viewHolder.deviceTypeTv.setText(String.format(
                "%s: %s",
                mContext.getResources().getString(R.string.kDeviceType),
                item.getDeviceType()));
        
        // Both branches set the text and the colour, so a recycled row does not keep the previous
        // device's colour.
        if (item.isActivated())
        {
            viewHolder.activateStateTv.setText(mContext.getResources().getString(R.string.kActivated));
            viewHolder.activateStateTv.setTextColor(mContext.getResources().getColor(R.color.acivated_text_color));
        }
        else
        {
            viewHolder.activateStateTv.setText(mContext.getResources().getString(R.string.kNonactivated));
            viewHolder.activateStateTv.setTextColor(mContext.getResources().getColor(R.color.nonacivate_text_color));
        }
    }
    
    class ViewHolder
    {
        TextView deviceIPTv;
        TextView deviceTypeTv;
        TextView activateStateTv;
    }
}
