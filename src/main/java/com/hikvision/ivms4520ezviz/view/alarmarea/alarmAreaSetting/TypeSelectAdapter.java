/*
 * Feeds a flat list of type names to a ListView and marks the one at the given index as chosen,
 * with a visible check image and the selected text colour. The index is fixed at construction, so
 * changing the choice means building a new adapter.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;

/**
 * 类型选择适配器
 */
public class TypeSelectAdapter extends BaseAdapter {
    private Context mContext;

    private String[] mType;

    private int mIndex;

    /**
     * index is only compared to row positions, so a value outside 0..types.length-1, such as -1,
     * leaves every row unmarked.
     */
    public TypeSelectAdapter(int index, String[] types, Context context) {
        mIndex = index;
        mType = types;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mType.length;
    }

    @Override
    public Object getItem(int position) {
        return mType[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below set the visibility and colour explicitly.
        // Otherwise a view reused from the chosen row would keep its check mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.config_channel_selected_list_item, null);
        }

        convertView.setBackgroundResource(R.color.bg_white);
        ImageView groupImageView = (ImageView) convertView.findViewById(R.id.country_unfold_imageview);
        // The group-expand arrow of the shared row layout is hidden but still keeps its space.
        groupImageView.setVisibility(View.INVISIBLE);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.child_unfold_imageview);
        TextView typeTextView = (TextView) convertView.findViewById(R.id.country_name_textview);
        typeTextView.setText(mType[position]);
        if (mIndex == position) {
            imageView.setVisibility(View.VISIBLE);
            typeTextView.setTextColor(mContext.getResources().getColor(R.color.device_selected_color));
        } else {
            typeTextView.setTextColor(mContext.getResources().getColor(R.color.device_un_selected_color));
            imageView.setVisibility(View.INVISIBLE);
        }

        TextView divider = (TextView) convertView.findViewById(R.id.channel_list_group_divider);
        //隐藏右边的选中标志
        ImageView selecetedImage = (ImageView) convertView.findViewById(R.id.country_selected_imageview);
        selecetedImage.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        return convertView;
    }
}
