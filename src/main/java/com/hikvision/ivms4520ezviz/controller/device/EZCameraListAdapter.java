/*
 * Feeds a list view with EZVIZ device rows held in an in-memory list that callers fill through
 * addItem, removeItem and clearItem. getView builds or recycles each row through a ViewHolder
 * stored as the view's tag. It then paints the row from the device's online and selection flags.
 * Row taps and long presses go to the single OnClickListener set through setOnClickListener,
 * together with this adapter and the row position. None of the list-changing methods calls
 * notifyDataSetChanged, so callers must do so for the view to refresh.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EZCameraListAdapter extends BaseAdapter  {
    private static final String TAG = "CameraListAdapter";
    private Context 			mContext 				= null;
    private List<LocalEZVIZDevice>	mCameraInfoList = null;
    private ExecutorService 	mExecutorService 		= null;
    public Map<String, LocalEZVIZDevice> mExecuteItemMap = null;


    /**
     * Callback for row gestures; position is the list index the row was bound to on its last
     * getView call.
     */
    public interface OnClickListener {
        public void onItemClick(BaseAdapter adapter, View view, int position);
        public void onItemLongClick(BaseAdapter adapter, View view, int position);
    }
    /**
     * Stays null until setOnClickListener is called, and the row handlers call it without a null
     * check, so it must be set before any row can be tapped.
     */
    private OnClickListener mListener;

    public EZCameraListAdapter(Context context) {
        mContext = context;
        mCameraInfoList = new ArrayList<LocalEZVIZDevice>();
        mExecuteItemMap = new HashMap<String, LocalEZVIZDevice>();
    }

    public void addItem(LocalEZVIZDevice item) {
        mCameraInfoList.add(item);
    }

    /**
     * Matches by reference (==), not equals, so an equal but distinct device object is left in the
     * list.
     */
    public void removeItem(LocalEZVIZDevice item) {
        for (int i = 0; i < mCameraInfoList.size(); i++) {
            if (item == mCameraInfoList.get(i)) {
                mCameraInfoList.remove(i);
            }
        }
    }

    public void clearItem() {
        mCameraInfoList.clear();
    }

    public int getCount() {
        return mCameraInfoList.size();
    }

    /**
     * Returns null instead of throwing for positions outside 0..getCount()-1. For example, with
     * three items, position 3 or -1 yields null, and getView then leaves that row's widgets
     * unchanged.
     */
    public LocalEZVIZDevice getItem(int position) {

        if(position < 0 || getCount() <= position){
            return null;
        }

        return mCameraInfoList.get(position);
    }

    /**
     * Uses the position itself as the id, so ids shift whenever an earlier item is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public AlwaysMarqueeTextView deviceName;
        public RelativeLayout cameraItemRl;
        public ImageView deviceStatusIv;
        public ImageView selectStatus;
        public AlwaysMarqueeTextView deviceStatusTv;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params are not resolved against
            // the list; the holder is stored as the tag so recycled rows skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null);
            holder.selectStatus = (ImageView) convertView.findViewById(R.id.device_select_status);
            holder.deviceName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_name);
            holder.deviceStatusIv = (ImageView) convertView.findViewById(R.id.device_status_iv);
            holder.deviceStatusTv = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_status_tv);
            holder.cameraItemRl = (RelativeLayout) convertView.findViewById(R.id.camera_item_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bound on every call so that recycled rows report their current position
        holder.cameraItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(EZCameraListAdapter.this, view, position);
            }
        });
        holder.cameraItemRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.onItemLongClick(EZCameraListAdapter.this, view, position);
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire.
                return true;
            }
        });

        LocalEZVIZDevice item = getItem(position);
        if(item != null){
            // 填充内容
            //在线状态
            if (item.getOnlineStatus() == 1) {
                holder.deviceStatusIv.setImageResource(R.mipmap.bg_online);
                holder.deviceStatusTv.setText(mContext.getString(R.string.kDeviceOnline));
                holder.deviceStatusTv.setTextColor(mContext.getResources().getColor(R.color.device_online_color));
            } else {
                holder.deviceStatusIv.setImageResource(R.mipmap.bg_offline);
                holder.deviceStatusTv.setText(mContext.getString(R.string.kDeviceOffline));
                holder.deviceStatusTv.setTextColor(mContext.getResources().getColor(R.color.device_offline_color));
            }

            //选中状态
            if(item.getSelectStatus() == 1){
                holder.deviceName.setTextColor(mContext.getResources().getColor(R.color.device_selected_color));
                holder.selectStatus.setVisibility(View.VISIBLE);
            }else{
                holder.deviceName.setTextColor(mContext.getResources().getColor(R.color.device_un_selected_color));
                holder.selectStatus.setVisibility(View.INVISIBLE);
            }

            holder.deviceName.setText(item.getDeviceName());
        }
        return convertView;
    }


    /**
     * Clearing the field after shutdown makes repeated calls no-ops; shutdown still lets already
     * submitted tasks run to completion.
     */
    public void shutDownExecutorService() {
        if(mExecutorService != null) {
            if(!mExecutorService.isShutdown()) {
                mExecutorService.shutdown();
            }
            mExecutorService = null;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }
}
