/*
 * Lists LocalSubSystem items in the standard one-line row layout, painting each name in the
 * selected or unselected color.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;

import java.util.ArrayList;

/**
 * 子系统选择弹出框的适配器：每行一个子系统名称，当前选中的子系统高亮；行位置即子系统下标
 */
public class GroupAdapter extends ArrayAdapter<LocalSubSystem> {

    public GroupAdapter(Context context, ArrayList<LocalSubSystem> systemList) {
        super(context, android.R.layout.simple_list_item_1, systemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter recycles or inflates simple_list_item_1, whose root is a TextView. The
        // name is set explicitly instead of the default toString text, and the color is set on
        // every bind because rows are reused.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        LocalSubSystem system = getItem(position);
        textView.setText(system.getName());
        textView.setTextColor(getContext().getResources().getColor(system.isSelected()
                ? R.color.device_selected_color : R.color.device_un_selected_color));
        return textView;
    }
}
