/*
 * Feeds an ExpandableListView from a list of ImagesGroup objects: each group row shows the group's
 * date, and each child row shows one Image with its thumbnail, selection mark, video flag and
 * time. Thumbnails load asynchronously through LocalImageLoader. Clicks and long clicks on a child
 * go, together with the row's selection-mark view, to the optional listener set by
 * setOnImageItemClickedListener.
 */
package com.hikvision.ivms4520ezviz.controller.more.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.LocalImageLoader;
import com.hikvision.ivms4520ezviz.entity.image.Image;
import com.hikvision.ivms4520ezviz.entity.image.ImagesGroup;

import java.util.List;

/**
 * 按日期分组的缩略图列表：组为日期，每个子项为一张图片或一段录像。
 */
public class ImagesExpandableListAdapter extends BaseExpandableListAdapter {

    public interface OnImageItemClickedListener {
        /**
         * The tag argument is the row's selection-mark ImageView, so the receiver can show or hide
         * it without rebinding the list.
         */
        void onImageItemClicked(int groupPosition, int childPosition, ImageView tag);

        void onImageItemLongClicked(int groupPosition, int childPosition, ImageView tag);
    }

    private static final int THUMBNAIL_SIZE = 100;

    private final Context mContext;

    /**
     * Held by reference, not copied; after the caller changes it, notifyDataSetChanged is needed
     * for the list to follow.
     */
    private final List<ImagesGroup> mGroupList;

    private OnImageItemClickedListener mListener;

    public ImagesExpandableListAdapter(Context context, List<ImagesGroup> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    public void setOnImageItemClickedListener(OnImageItemClickedListener listener) {
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupList.get(groupPosition).getGroupSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getThumbnailList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so they carry no meaning after the
        // data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group layout's root must be a TextView, since the cast below assumes it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.images_group_item, parent, false);
        }
        ((TextView) convertView).setText(mGroupList.get(groupPosition).getDate());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.images_child_item, parent, false);
        }
        Image image = (Image) getChild(groupPosition, childPosition);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.images_item_thumbnail);
        final ImageView tag = (ImageView) convertView.findViewById(R.id.images_item_tag);
        // Pictures pass their own full file as the fallback when the thumbnail cannot be decoded;
        // videos get null, so a missing video thumbnail leaves the view empty.
        String picturePath = image.getType() == Image.ImageType.PICTURE ? image.getImagePath() : null;
        LocalImageLoader.getInstance().displayImage(image.getThumbnailPath(), picturePath, thumbnail,
                THUMBNAIL_SIZE);
        // The mark is set on every bind because rows are recycled and would otherwise keep another
        // item's state.
        tag.setVisibility(image.isSelected() ? View.VISIBLE : View.GONE);
        // Video rows show the play flag; the time below is printed with %tT from the last-modified
        // millis, for example 14:05:09.
        convertView.findViewById(R.id.images_item_video_flag).setVisibility(
                image.getType() == Image.ImageType.VIDEO ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.images_item_time)).setText(
                String.format("%tT", image.getLastModified()));

        // Listeners are replaced on each bind so the captured positions match the item now shown
        // in this recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageItemClicked(groupPosition, childPosition, tag);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onImageItemLongClicked(groupPosition, childPosition, tag);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list; taps reach the row's own click listener
        // instead.
        return false;
    }
}
