/*
 * Binds each Item of the "+" menu to a row inflated from the given layout resource. That layout
 * must contain the icon and text views that getView looks up.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;

import java.util.List;

/**
 * 设备列表"+"弹出菜单的适配器，每行显示图标和文字，顺序与传入的列表一致
 */
public class AddSettingGroupAdapter extends ArrayAdapter<Item> {

    private final int mResource;

    public AddSettingGroupAdapter(Context context, int resource, List<Item> items) {
        super(context, resource, items);
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their icon and text are reset. A new row is inflated
        // without attaching it, because the list view adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        Item item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.setting_item_icon)).setImageResource(item.getIconResId());
        ((TextView) convertView.findViewById(R.id.setting_item_text)).setText(item.getText());
        return convertView;
    }
}
