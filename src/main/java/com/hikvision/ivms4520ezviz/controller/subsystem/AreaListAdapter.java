/*
 * List adapter that shows alarm areas as rows with name, status text, battery icon, a linked-video
 * button and a delete button. Its own list is filled by setListDate from the list passed in,
 * filtered when the device type is 3, and replaced through updateList. getView reuses rows through
 * ViewHolder, shows either the normal or the delete panel according to the delete-mode flag, and
 * leaves the rest to bindView. Button taps are forwarded to the OnClickListener given to
 * setOnClickListener, which must be set before any row is tapped because the click handlers call
 * it without a null check.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class AreaListAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<BaseAlarmArea> mAreaList = new ArrayList<BaseAlarmArea>();

	/**
	 * Fixed at construction; the value 3 turns on the detector filter in setListDate and the
	 * battery icon and row hiding in bindView.
	 */
	private int mDeviceType = 0;

	private OnClickListener mListener;
	
	/**
	 * Read in getView; setDeleteMode does not call notifyDataSetChanged, so rows on screen change
	 * only when they are rebound.
	 */
	private boolean mDeleteMode;

	public AreaListAdapter(Context context,
			ArrayList<BaseAlarmArea> areaList, int deviceType) {
		this.mContext = context;
		this.mDeviceType = deviceType;
		setListDate(areaList);
	}

	/**
	 * Appends to mAreaList without clearing it, which is why updateList clears first; every
	 * element is cast to AlarmArea, so the list must hold only AlarmArea instances.
	 */
	private void setListDate(ArrayList<BaseAlarmArea> areaList) {
		Iterator<BaseAlarmArea> it = areaList.iterator();
		while (it.hasNext()) {
			BaseAlarmArea areaInfo = it.next();
			AlarmArea area = (AlarmArea) areaInfo;
			String detectorNo = area.getDetectorSerialNo();
			// Example for type 3: a blank serial with single zone type 0 keeps the area, a blank
			// serial with type 1 drops it, and any non-blank serial keeps it.
			if (mDeviceType == 3) {
				// 仅保留有探测器序列号或单防区类型为0的防区
				if (StringUtils.isNotBlank(detectorNo)) {
					mAreaList.add(areaInfo);
				} else if (area.getZoneSingleType() == 0) {
					mAreaList.add(areaInfo);
				}
			} else {
				mAreaList.add(areaInfo);
			}
		}
	}

	public void updateList(ArrayList<BaseAlarmArea> areaList) {
		if (mAreaList != null) {
			mAreaList.clear();
			setListDate(areaList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mAreaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAreaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an area across updateList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder= new ViewHolder();
			// Inflated without a parent, so layout_ attributes on the layout's root are ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alarmarea_view, null);
			holder.mAlarmAreaRl = (RelativeLayout) convertView.findViewById(R.id.alarmarea_view_rl);
			holder.mAreaName = (TextView)convertView.findViewById(R.id.area_name);
			holder.mAreaLinkVideo = (ImageView) convertView.findViewById(R.id.area_link_video);
			holder.mAreaElectric = (ImageView) convertView.findViewById(R.id.area_electric);
			holder.mAreaStatus = (TextView)convertView.findViewById(R.id.area_status);
			holder.mNormalLl = (LinearLayout) convertView.findViewById(R.id.right_ll);
			holder.mDeleteLl = (LinearLayout) convertView.findViewById(R.id.right_delete_ll);
			holder.mDeleteZone = (ImageView) convertView.findViewById(R.id.delete_zone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Exactly one of the two right-hand panels is visible per row, chosen again on every bind
		// so recycled rows follow the current mode.
		if (getDeleteMode()) {
			holder.mNormalLl.setVisibility(View.GONE);
			holder.mDeleteLl.setVisibility(View.VISIBLE);
		} else {
			holder.mNormalLl.setVisibility(View.VISIBLE);
			holder.mDeleteLl.setVisibility(View.GONE);
		}
		
		bindView(holder, mAreaList.get(position));
		
		return convertView;
	}
	
	private void bindView(ViewHolder holder, final BaseAlarmArea area) {

		holder.mAreaName.setText(area.getAreaName());
		
		// Listeners are set on every bind so a recycled row reports the area it now shows, not the
		// one it was created for.
		holder.mAreaLinkVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onAssociateChannelClick(AreaListAdapter.this, v,
						area);
			}
		});
		
		holder.mDeleteZone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onDeleteZoneClick(AreaListAdapter.this, v, area);
			}
		});
		
		if (mDeviceType == 3) {
			holder.mAreaElectric.setVisibility(View.VISIBLE);
			// For type 3 the inner layout is hidden when the serial is blank, which covers the
			// zone-type-0 areas that setListDate kept without a serial.
			if (StringUtils.isBlank(((AlarmArea) area).getDetectorSerialNo())) {
				holder.mAlarmAreaRl.setVisibility(View.GONE);
			} else {
				holder.mAlarmAreaRl.setVisibility(View.VISIBLE);
			}
		} else {
			holder.mAreaElectric.setVisibility(View.GONE);
		}
		
		ArrayList<AssociatedChannel> list = ((AlarmArea) area)
				.getAssociatedChannelListWithClone();
		// Only the first associated channel decides the button: visible when its device exists,
		// hidden when it does not or when the list is empty.
		if (list.size() > 0) {
			AssociatedChannel relationPoint = list.get(0);
			if (relationPoint != null) {
				if (relationPoint.deviceExist()) {
					holder.mAreaLinkVideo.setVisibility(View.VISIBLE);
				} else {
					holder.mAreaLinkVideo.setVisibility(View.GONE);
				}
			}
		} else {
			holder.mAreaLinkVideo.setVisibility(View.GONE);
		}
		
		// 状态优先级：探测器离线 > 报警 > 故障 > 防区类型异常 > 旁路 > 正常
		if (area.getDetectorConnectionStatus() == 1) {
			holder.mAreaStatus.setText(mContext.getString(R.string.kDetectorOffline));
		} else if (area.getAlarmStatus() == 1) {
			holder.mAreaStatus.setText(mContext.getString(R.string.kAlarm));
		}else if (area.getBreakdownStatus() == 1) {
			holder.mAreaStatus.setText(mContext.getString(R.string.kBreakdownStatus));
		} else if (((AlarmArea) area).getAreaType() == -1) {
			holder.mAreaStatus.setText(mContext.getString(R.string.kAreaTypeStatus));
		}  else if (area.getBypassStatus() == 1) {
			holder.mAreaStatus.setText(mContext.getString(R.string.kyBpassStatus));
		} else {
			holder.mAreaStatus.setText(mContext.getString(R.string.kNormal));
		}

		
		// Bands are inclusive at the top: 20 gives low, 21 to 50 middle-low, 51 to 75 middle, 76
		// to 100 high; online power outside 0 to 100 sets no icon, so a recycled view keeps its
		// previous background.
		if (area.getDetectorConnectionStatus() == 2) { // 探测器在线
			if (area.getDetectorPower() >= 0 && area.getDetectorPower() <= 20) { // 20%下
			    holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_low_power);
			} else if (area.getDetectorPower() > 20 && area.getDetectorPower() <= 50) { // 20%-50%
			    holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_middle_low_power);
			} else if (area.getDetectorPower() > 50 && area.getDetectorPower() <= 75) { // 50%-75%
			    holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_middle_power);
			} else if (area.getDetectorPower() > 75 && area.getDetectorPower() <= 100) { // 75%-100%
			    holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_high_power);
			}
		} else if (area.getDetectorConnectionStatus() == 1) { // 探测器离线
		    
		    // Offline uses the greyed variants of the same bands and falls back to the unknown
		    // icon outside 0 to 100; any other connection status leaves the icon unchanged.
		    if (area.getDetectorPower() >= 0 && area.getDetectorPower() <= 20) { // 20%下
                holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_low_power_dis);
            } else if (area.getDetectorPower() > 20 && area.getDetectorPower() <= 50) { // 20%-50%
                holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_middle_low_power_dis);
            } else if (area.getDetectorPower() > 50 && area.getDetectorPower() <= 75) { // 50%-75%
                holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_middle_power_dis);
            } else if (area.getDetectorPower() > 75 && area.getDetectorPower() <= 100) { // 75%-100%
                holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_high_power_dis);
            } else {
                holder.mAreaElectric.setBackgroundResource(R.mipmap.icon_unknown);
            }
		}
	}

	/**
	 * Each callback receives this adapter, the tapped view and the area bound to that row.
	 */
	public interface OnClickListener {
		void onAssociateChannelClick(BaseAdapter adapter, View view,
				BaseAlarmArea item);

		void onDeleteZoneClick(BaseAdapter adapter, View view,
				BaseAlarmArea item);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Caches the row's child views in the row's tag so getView skips findViewById on recycled
	 * rows.
	 */
	class ViewHolder {
		RelativeLayout mAlarmAreaRl;
		TextView mAreaName;
		ImageView mAreaLinkVideo;
		ImageView mAreaElectric;
		TextView mAreaStatus;
		LinearLayout mNormalLl;
		LinearLayout mDeleteLl;
		ImageView mDeleteZone;
	}

	public boolean getDeleteMode() {
		return mDeleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.mDeleteMode = deleteMode;
	}
}
