/*
 * Adapts a list of alarm messages for a pinned-section ListView by turning it into one flat list
 * in which a Calendar header row comes before each run of messages from the same day. Header rows
 * use view type 0, which is the pinned type, and message rows use type 1. Binding a message row
 * fills in its description, device name, time and unread marker, then starts an ImageLoader
 * request for the alarm picture, decrypting it when the device needs that. Row clicks and
 * context-menu creation are passed to the registered OnClickListener, using the position stored in
 * each row's tag. Check states are kept per alarm id and carried across setList calls.
 */
package com.hikvision.ivms4520ezviz.controller.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.images.ImageDecryptionBusiness;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.view.component.CircleImageView;
import com.hikvision.ivms4520ezviz.view.component.PinnedSectionListView;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Ezviz 消息ListView的Adapter
 */
public class EZMessageListAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnCreateContextMenuListener, CompoundButton.OnCheckedChangeListener,
        PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Item id of the delete entry added in onCreateContextMenu, so a host's context-item handler
     * can match it.
     */
    public static final int MENU_DEL_ID = 2;

    private Context mContext;
    private List<Object> mObjects;
    private ImageLoader mImageLoader;

    private boolean mNoMenu;
    /**
     * Parses getAlarmStartTime strings; a value in any other layout fails to parse and is grouped
     * as described in setList.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Indexed by Calendar.DAY_OF_WEEK (1 to 7), which this array supports because its index 0 is
     * unused.
     */
    private String[] mWeekdayNames = DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays();
    /**
     * Alarm id to checked flag, filled by onCheckedChanged and rebuilt by setList so that only ids
     * still in the list keep a true state.
     */
    private Map<String, Boolean> mCheckStates = new HashMap<>();

    private OnClickListener mOnClickListener;

    /**
     * @param context Context
     */
    private EZMessageListAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Requires a non-null list, because a null list leaves mObjects unset and getCount would then
     * fail.
     */
    public EZMessageListAdapter(Context context, List<? extends Object> list) {
        this(context);
        setList(list);
    }

    /**
     * 设置列表，按日期插入分段条目，并保留已勾选的状态
     *
     * @param list 报警详情
     */
    public void setList(List<? extends Object> list) {
        // A null list leaves the current rows and check states as they are.
        if (list != null) {
            List<Object> objects = new ArrayList<>();
            // Takes the old map and starts a fresh one, so ids that left the list lose their state
            // and only true entries are copied back.
            Map<String, Boolean> checkStates = mCheckStates;
            mCheckStates = new HashMap<>();
            Calendar lastDate = null;
            // One Calendar is reused for every item, and lastDate holds a clone of it so later
            // parses cannot change a header already added.
            Calendar temp = Calendar.getInstance();
            try {
                // For example, two alarms on one day followed by one on the next day give
                // [Calendar, msg, msg, Calendar, msg].
                for (Object object : list) {
                    // Every element is cast to LocalEZVIZMessage; any other type throws, the outer
                    // catch stops the loop, and the rows built up to that point are still
                    // published below.
                    String messageId = ((LocalEZVIZMessage) object).getAlarmId();
                    String alarmTime = ((LocalEZVIZMessage) object).getAlarmStartTime();
                    try {
                        // If the time is missing or fails to parse, temp keeps its previous value,
                        // so the item falls under the previous item's day (or today for the first
                        // item).
                        temp.setTime(mDateFormat.parse(alarmTime));
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    // A new header is added whenever the day changes from the previous item, so
                    // the input must already be ordered by time for each day to get a single
                    // header.
                    if (lastDate == null || !isSameDate(lastDate, temp)) {
                        lastDate = (Calendar) temp.clone();
                        objects.add(lastDate);
                    }
                    objects.add(object);
                    Boolean state = checkStates.get(messageId);
                    if (state != null && state) {
                        mCheckStates.put(messageId, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The new list is only assigned after the loop, so the old list stays in place while
            // the new one is built.
            mObjects = objects;
        }
    }

    /**
     * Compares the calendar year and the day of the year, ignoring the time of day; each
     * calendar's own time zone applies.
     */
    private boolean isSameDate(Calendar a, Calendar b) {
        return a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setNoMenu(boolean noMenu) {
        mNoMenu = noMenu;
    }

    @Override
    public int getCount() {
        // Counts both header and message rows, so positions index into the mixed list.
        return mObjects.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, so ListView recycles headers and
        // message rows separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header entries are the Calendar objects inserted by setList; every other entry is a
        // message row.
        return getItem(position) instanceof Calendar ? 0 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the day headers stick to the top while the list scrolls.
        return viewType == 0;
    }

    @Override
    public Object getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable across setList calls.
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // A recycled view always comes from the same view type, so its tagged holder has the
        // fields this type needs.
        if (view == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.ez_message_list_section, parent, false);
                    holder.timeText = (TextView) view.findViewById(R.id.message_time); // 时间分段条
                    break;
                case 1:
                    view = LayoutInflater.from(mContext).inflate(R.layout.ez_message_list_item, parent, false);
                    LayoutInflater.from(mContext).inflate(R.layout.list_item_delete, null);
                    holder.check = (CheckBox) view.findViewById(R.id.message_check);
                    holder.timeText = (TextView) view.findViewById(R.id.message_time);
                    holder.layout = (ViewGroup) view.findViewById(R.id.message_layout); // 消息整条
                    holder.image = (CircleImageView) view.findViewById(R.id.message_image); // 图片
                    holder.fromTip = (TextView) view.findViewById(R.id.message_from_tip);
                    holder.from = (TextView) view.findViewById(R.id.message_from); // 报警设备名
                    holder.type = (TextView) view.findViewById(R.id.message_type); // 消息类型
                    holder.imageProgress = (ProgressBar) view.findViewById(R.id.message_image_progress); // 进度条
                    holder.unread = (ImageView) view.findViewById(R.id.message_unread); // 未读标识
                    // Turns off the drawing cache on the picture view so that image changes are
                    // redrawn directly.
                    holder.image.setDrawingCacheEnabled(false);
                    holder.image.setWillNotCacheDrawing(true);
                    // Listeners are set once, when the row is created; they read the row's
                    // position from its tag when they fire.
                    holder.layout.setOnCreateContextMenuListener(this);
                    holder.layout.setOnClickListener(this);
                    holder.check.setOnClickListener(this);
                    holder.check.setOnCheckedChangeListener(this);
                    break;
                default:
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        switch (type) {
            case 0:
                Calendar calendar = (Calendar) getItem(position);
                String text;
                // Today's header shows the today string; other days show month, day and weekday,
                // e.g. MONTH 2 and DAY_OF_MONTH 5 give "3", the month string, "5", the day string
                // and the weekday name.
                if (isSameDate(calendar, Calendar.getInstance())) { // 今天
                    text = mContext.getString(R.string.kToday);
                } else {
                    // Calendar.MONTH counts from 0, hence the +1.
                    text = (calendar.get(Calendar.MONTH) + 1)
                            + mContext.getString(R.string.month)
                            + calendar.get(Calendar.DAY_OF_MONTH)
                            + mContext.getString(R.string.day) + " "
                            + mWeekdayNames[calendar.get(Calendar.DAY_OF_WEEK)];
                }
                holder.timeText.setText(text);
                break;
            case 1:
                // The position tag is updated on every bind because a recycled row now stands for
                // a different item; onClick, onCreateContextMenu and onCheckedChanged read it.
                holder.layout.setTag(R.id.tag_key_position, position);
                holder.check.setTag(R.id.tag_key_position, position);
                holder.check.setVisibility(View.GONE);
                Object object = getItem(position);
                if (object instanceof LocalEZVIZMessage) {
                    LocalEZVIZMessage message = (LocalEZVIZMessage) object;
                    // The alarm type code is mapped to its string resource, and
                    // getAlarmDescription may prefix it with a channel, subsystem or zone label.
                    AlarmType alarmType = AlarmType.getAlarmTypeById(message.getAlarmType());
                    String alarmDescriptionString = mContext.getString(alarmType.getTextResId());
                    holder.type.setText(getAlarmDescription(message, alarmDescriptionString)); // 消息类型
                    holder.from.setText(message.getAlarmName()); // 报警设备名
                    if (message.getAlarmStartTime() != null) {
                        // Shows the part after the first space of the start time, i.e. the clock
                        // time, since the day is already shown in the header.
                        holder.timeText.setText(message.getAlarmStartTime().split(" ")[1]); // 只显示时间
                    } else {
                        holder.timeText.setText(null);
                    }

                    boolean isUnread = message.getIsRead() == 0;
                    holder.unread.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE); // 显示未读

                    // The progress bar is reset and shown before each load, and the loading
                    // listener hides it when the load finishes, fails or is cancelled.
                    holder.imageProgress.setProgress(0); // 加载进度
                    holder.imageProgress.setVisibility(View.VISIBLE); // 进度可见

                    loadImage(holder, message); // 加载图片
                }
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * 组装消息描述
     *
     * @param message    该消息
     * @param descString 该消息描述
     * @return 组装后的消息描述
     */
    private String getAlarmDescription(LocalEZVIZMessage message, String descString) {
        // Prefixes the type text by the message's customer type, and only when the device serial
        // matches a known local device: "chanNo" gives "<channel>N:" for N > 0, "partitionNo"
        // gives "<subsystem>N:" for N > 0, and "zoneNo" gives "<area>(zone+1):". For example, zone
        // 0 with description D gives "<area>1:D". When the zone maps to a local area with a
        // non-blank name, the result is "name:D" instead, built from the original descString so
        // the area-number prefix is dropped. An unknown device or a blank or unknown type returns
        // descString unchanged.
        String description = descString;
        if (message != null) {
            LocalEZVIZDevice device = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(
                    message.getDeviceSerial());
            if (device != null) {
                String type = message.getCustomerType();
                if (StringUtils.isNotBlank(type)) {
                    switch (type) {
                        case "chanNo":
                            int channelNo = message.getChannelNo();
                            if (channelNo > 0) {
                                description = mContext.getString(R.string.kChannel) + channelNo + ":" + description;
                            }
                            break;
                        case "partitionNo":
                            int systemNo = message.getSystemNo();
                            if (systemNo > 0) {
                                description = mContext.getString(R.string.kSubSystem) + systemNo + ":" + description;
                            }
                            break;
                        case "zoneNo":
                            description = mContext.getString(R.string.kArea) + (message.getZoneNo() + 1) + ":"
                                    + description;
                            BaseAlarmArea baseAlarmArea = EZVIZDeviceManager.getInstance().queryLocalAlarmAreaFromAreaNo(
                                    device, message.getZoneNo());
                            if (baseAlarmArea != null) {
                                String remark = baseAlarmArea.getAreaName();
                                if (StringUtils.isNotBlank(remark)) {
                                    description = remark + ":" + descString;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return description;
    }

    private void loadImage(ViewHolder holder, LocalEZVIZMessage message) {
        holder.image.setBackgroundDrawable(null); // 取消背景
        // The row first shows the placeholder picture so that a recycled row does not keep the
        // previous message's picture while the new one loads.
        holder.image.setImageResource(R.mipmap.icon_message_secret); // 新数据，先显示默认图片
        // Decryption is requested only when ImageDecryptionBusiness reports it for this device
        // serial.
        boolean needDecrypt = getAlarmEncryption(message);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(needDecrypt)
                .considerExifParams(true)
                .showImageForEmptyUri(R.mipmap.btn_message_default)
                .showImageOnFail(R.mipmap.icon_message_secret)
                .showImageOnDecryptFail(R.mipmap.icon_message_secret)
                .extraForDownloader(new DecryptFileInfo(message.getDeviceSerial(), message.getCheckSum()))
                .build();
        mImageLoader.displayImage(message.getAlarmPicUrl(), holder.image, options, new MyImageLoadingListener(holder),
                new MyImageLoadingProgressListener(holder));
    }


    /**
     * Static, and holds the ViewHolder only weakly, so a pending image request does not keep a
     * scrolled-away row alive; once the holder is collected, every callback does nothing.
     */
    private static class MyImageLoadingListener implements ImageLoadingListener {

        private WeakReference<ViewHolder> mWeakReference;

        public MyImageLoadingListener(ViewHolder holder) {
            mWeakReference = new WeakReference<>(holder);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ViewHolder holder = mWeakReference.get();
            if (holder != null) {
                holder.imageProgress.setProgress(0); // 加载进度
                holder.imageProgress.setVisibility(View.VISIBLE); // 进度可见
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ViewHolder holder = mWeakReference.get();
            if (holder != null) {
                holder.imageProgress.setVisibility(View.GONE); // 进度消失
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ViewHolder holder = mWeakReference.get();
            if (holder != null) {
                holder.imageProgress.setVisibility(View.GONE); // 进度消失
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ViewHolder holder = mWeakReference.get();
            if (holder != null) {
                holder.imageProgress.setVisibility(View.GONE); // 进度消失
            }
        }
    }

    private static class MyImageLoadingProgressListener implements ImageLoadingProgressListener {

        private WeakReference<ViewHolder> mWeakReference;

        public MyImageLoadingProgressListener(ViewHolder holder) {
            mWeakReference = new WeakReference<>(holder);
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            ViewHolder holder = mWeakReference.get();
            if (holder != null) {
                // Converts bytes loaded into a percentage, e.g. 512 of 2048 gives 25.
                holder.imageProgress.setProgress((current * 100) / total); // 显示进度
            }
        }
    }

    /**
     * Returns false for a null message; otherwise asks ImageDecryptionBusiness about the message's
     * device serial.
     */
    private boolean getAlarmEncryption(LocalEZVIZMessage item) {
        boolean encrypt = false;
        if (item != null) {
            encrypt = ImageDecryptionBusiness.getInstance().verifyDecryptionImage(item.getDeviceSerial());
        }
        return encrypt;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the whole row are forwarded; check-box taps reach this method but fall to
        // the default case, and their state is recorded in onCheckedChanged.
        switch (view.getId()) {
            case R.id.message_layout:
                int position = (Integer) view.getTag(R.id.tag_key_position);
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(this, view, position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // With mNoMenu set, no menu entry is added and the long-click callback is not fired.
        if (!mNoMenu) {
            menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.kDelete));
            int position = (Integer) view.getTag(R.id.tag_key_position);
            if (mOnClickListener != null) {
                // Called while the menu is being built, so the host learns which position the
                // delete entry refers to.
                mOnClickListener.onItemLongClick(this, view, position);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores false as well as true, keyed by alarm id, so the state follows the message rather
        // than the recycled row.
        Object object = getItem((Integer) buttonView.getTag(R.id.tag_key_position));
        if (object instanceof LocalEZVIZMessage) {
            LocalEZVIZMessage alarmInfo = (LocalEZVIZMessage) object;
            mCheckStates.put(alarmInfo.getAlarmId(), isChecked);
        }
    }

    /**
     * Clears only the in-memory bitmaps; cached files stay on disk.
     */
    public void clearImageCache() {
        mImageLoader.clearMemoryCache(); // 清除图片内存缓存
    }

    public void clearImageCacheOnDisk() {
        mImageLoader.clearMemoryCache(); // 清除图片内存缓存
        mImageLoader.clearDiskCache(); // 清除普通图片磁盘缓存
        mImageLoader.clearDecryptDiskCache(); // 清除加密图片磁盘缓存
    }

    /**
     * Implemented by the host to receive the position of a tapped or long-pressed message row.
     */
    public interface OnClickListener {
        void onItemClick(BaseAdapter adapter, View view, int position);

        void onItemLongClick(BaseAdapter adapter, View view, int position);
    }

    /**
     * Header rows fill only timeText; message rows fill every field.
     */
    private class ViewHolder {
        protected TextView from, type, timeText, fromTip;
        protected ViewGroup layout;
        protected CircleImageView image;
        protected ProgressBar imageProgress;
        protected CheckBox check;
        protected ImageView unread;
    }
}
