/*
 * Supplies rows for a list of type names, each row showing the name next to a switch image.
 * getView inflates a row or reuses one, keeping its views in a ViewHolder stored as the row's tag,
 * and bindView fills the row. The row whose position equals the selected index shows its switch
 * pressed. setMySelection moves that index and redraws the rows. The one listener passed in
 * receives taps on every switch and can read the row position from the switch's tag.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;

/**
 * Alarm area type config list Adapter
 */

public class AlarmAreaSettingTypeAdapter extends BaseAdapter {
    /**
     * Position drawn as pressed. It starts at 0, so the first row is marked until setMySelection
     * is called.
     */
    private int index;

    private final String[] types;
    private final View.OnClickListener clickListener;

    private final Context mContext;

    public AlarmAreaSettingTypeAdapter(Context context, String[] types, View.OnClickListener clickListener) {
        this.mContext = context;
        this.types = types;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The shared layout also has bypass views. A new row hides them and shows the switch
            // variant once, so reused rows need no further visibility changes.
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .alarmarea_setting_item, parent, false);

            viewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.alarmarea_rl_id);
            convertView.findViewById(R.id.iv_switch_bypass).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_area_name_bypass).setVisibility(View.GONE);

            viewHolder.ivSwitch = (ImageView) convertView.findViewById(R.id.iv_switch_button);
            viewHolder.ivSwitch.setVisibility(View.VISIBLE);

            viewHolder.tvNameSwitch = (TextView) convertView.findViewById(R.id.tv_area_name_switch);
            viewHolder.tvNameSwitch.setVisibility(View.VISIBLE);

            // tvName points at the same view as tvNameSwitch, so bindView writes into the visible
            // label.
            viewHolder.tvName = viewHolder.tvNameSwitch;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, types[position], position);

        return convertView;
    }

    private void bindView(ViewHolder viewHolder, String typeName, int position) {

        if (position == index) {
            viewHolder.ivSwitch.setPressed(true);
        } else {
            viewHolder.ivSwitch.setPressed(false);
        }

        viewHolder.tvName.setText(typeName);
        viewHolder.ivSwitch.setOnClickListener(clickListener);

        // Rows are recycled across positions, so the tag is rewritten on every bind. The shared
        // listener can then read which row was tapped.
        viewHolder.ivSwitch.setTag(position);
    }


    class ViewHolder {
        RelativeLayout mRelativeLayout;
        ImageView ivSwitch;
        TextView tvName;
        TextView tvNameSwitch;
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, so the old row loses its pressed state
     * and the new one gains it.
     */
    public void setMySelection(int index) {
        this.index = index;
        notifyDataSetChanged();
    }
}
