/*
 * Feeds a list view with the alarm areas that can be bypassed, one row per area showing its name
 * and an on/off switch image. Each incoming list is filtered into a private list, both in the
 * constructor and on every update. Each drawn row tags its switch with its area and hands clicks
 * to the listener passed in, so the click handler can read the area back from the view.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AlarmAreaBypassAdapter extends BaseAdapter {
    private final Context mContext;
    private final View.OnClickListener mListener;
    /**
     * Holds the filtered rows. It starts empty, so the constructor's first fill appends to
     * nothing.
     */
    private List<BaseAlarmArea> mData = new ArrayList<BaseAlarmArea>();

    public AlarmAreaBypassAdapter(Context context, List<BaseAlarmArea> data,
                                  View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
        setListData(data);
    }

    /**
     * 只保留有关联探测器序列号或防区单一类型为0的分区
     */
    private void setListData(List<BaseAlarmArea> data) {
        // Keeps an area if its detector serial is not blank (null, empty and whitespace-only all
        // count as blank) or if its single zone type is 0. For example, a null serial with type 0
        // stays and a null serial with type 2 is dropped. Every element must be an AlarmArea or
        // the cast throws.
        for (BaseAlarmArea area : data) {
            if ((StringUtils.isNotBlank(((AlarmArea) area).getDetectorSerialNo()) || ((AlarmArea) area)
                    .getZoneSingleType() == 0)) {
                mData.add(area);
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BaseAlarmArea getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void update(ArrayList<BaseAlarmArea> alarmAreas) {
        // The list is cleared first because setListData only appends, so old rows would otherwise
        // survive.
        mData.clear();
        setListData(alarmAreas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: child views are looked up once per inflated row and cached in its tag
        // for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.alarmarea_bypass_item, parent, false);
            holder.ivSwitch = (ImageView) convertView.findViewById(R.id.iv_switch_bypass);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_area_name_bypass);
            holder.vUnderLine = convertView.findViewById(R.id.v_underline_bypass);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows its previous item, so every call rebinds it.
        bindView(holder, (AlarmArea) getItem(position));
        return convertView;
    }

    private void bindView(ViewHolder holder, AlarmArea alarmArea) {
        holder.tvName.setText(alarmArea.getAreaName());
        // Status 1 shows the on image; any other value shows the off image.
        if (alarmArea.getBypassStatus() == 1) {
            holder.ivSwitch.setBackgroundResource(R.mipmap.switch_on_btn);
        } else {
            holder.ivSwitch.setBackgroundResource(R.mipmap.switch_off_btn);
        }
        holder.ivSwitch.setOnClickListener(mListener);
        // The tag is reset on each bind, so a recycled switch never reports the area it used to
        // show.
        holder.ivSwitch.setTag(alarmArea);
    }

    class ViewHolder {
        ImageView ivSwitch;
        TextView tvName;
        View vUnderLine;
    }
}
