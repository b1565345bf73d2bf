/*
 * Drives the sub-system zone screen: it binds the title bar, two pull-to-refresh lists for wired
 * and wireless zones, their empty-state tips and the cancel/confirm buttons of delete mode.
 * setListeners dereferences the fields that findViews assigns, so findViews must run first.
 * updateUI and updateWirelessUI fill the two lists through separate AreaListAdapter instances,
 * which are created on first use and refreshed with updateList afterwards. Every user action is
 * forwarded to mListener cast to SubSystemViewHandlerListener, so the listener must implement that
 * interface. Delete mode lives in the wired adapter: deleteZoneMode and normalZoneMode flip it,
 * and the wired item-click listener reads it.
 */
package com.hikvision.ivms4520ezviz.view.subsystem;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.subsystem.AreaListAdapter;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能描述：子系统管理界面的逻辑处理
 * <p/>
 * 1、设置数据 <br>
 * 2、管理界面控件的交互逻辑
 */
public class SubSystemViewHandler extends BaseViewHandler implements View.OnClickListener {
    private ImageButton mBaseLeftButton;
    private ImageButton mBaseRightButton;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    private PullToRefreshListView mWireAreaListView;
    private AreaListAdapter mAreaListAdapter;
    private TextView mWireTextView;
    private PullToRefreshListView mWirelessAreaListView;
    private AreaListAdapter mWirelessAreaListAdapter;
    private RelativeLayout mWirelessAreaRelativeLayout;
    private TextView mWirelessTextView;
    private TextView mNoAlarmAreaTips;
    private TextView mNowirelessAreaTips;
    private TextView mSelectCancel;
    private TextView mSelectConfirm;

    /**
     * 构造函数
     *
     * @param rootView
     */
    public SubSystemViewHandler(View rootView) {
        super(rootView);
    }

    /**
     * 功能描述：为可交互的控件设置监听器
     */
    @Override
    public void setListeners() {
        mBaseLeftButton.setOnClickListener(this);
        mBaseRightButton.setOnClickListener(this);
        mBaseCenterTttle.setOnClickListener(this);
        mWireTextView.setOnClickListener(this);
        mWirelessTextView.setOnClickListener(this);
        mWireAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks are ignored while the wired adapter is in delete mode, so tapping a
                // row then cannot open the zone.
                if (!mAreaListAdapter.getDeleteMode()) {
                    BaseAlarmArea baseAlarmArea = (BaseAlarmArea) mAreaListAdapter.getItem(position);
                    if (baseAlarmArea != null) {
                        ((SubSystemViewHandlerListener) mListener).requestListItemClickAction(baseAlarmArea);
                    }
                }
            }
        });
        mSelectCancel.setOnClickListener(this);
        mSelectConfirm.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseRightButton = (ImageButton) mRootView.findViewById(R.id.base_right_button);
        mBaseRightButton.setBackgroundResource(R.drawable.subsystem_setting_selector);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        // 设置向下箭头
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_drop_down_nor);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // 设置TextView的左、上、右、下的图片
        mBaseCenterTttle.setCompoundDrawables(null, null, drawable, null);
        // 有线防区
        mWireAreaListView = (PullToRefreshListView) mRootView.findViewById(R.id.wireArea_lv);

        mWireTextView = (TextView) mRootView.findViewById(R.id.wireArea_tv);
        // The wired tab starts selected, so a first tap on it does nothing in onClick.
        mWireTextView.setSelected(true);
        mWirelessTextView = (TextView) mRootView.findViewById(R.id.wirelessArea_tv);
        // 无线防区
        mWirelessAreaListView = (PullToRefreshListView) mRootView.findViewById(R.id.wirelessArea_lv);
        mWirelessAreaRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.wireless_area_rl);
        mNoAlarmAreaTips = (TextView) mRootView.findViewById(R.id.no_alarm_area_tips);
        mNowirelessAreaTips = (TextView) mRootView.findViewById(R.id.no_wireless_area_tips);

        mSelectCancel = (TextView) mRootView.findViewById(R.id.images_select_cancel_left_button);
        // These two buttons belong to delete mode; deleteZoneMode shows them and normalZoneMode
        // hides them.
        mSelectCancel.setText(mContext.getString(R.string.kGiveUp));
        mSelectConfirm = (TextView) mRootView.findViewById(R.id.images_select_all_right_button);
        mSelectConfirm.setText(mContext.getString(R.string.complete_txt));
        mSelectConfirm.setBackgroundResource(R.drawable.images_btn_select_cancel_selector);
    }

    /**
     * 功能描述：设置更新界面数据
     *
     * @param lstBaseAlarmArea
     * @param moduleType
     */
    public void updateUI(ArrayList<BaseAlarmArea> lstBaseAlarmArea, int moduleType) {
        // For moduleType 3 the settings button is shown, and the list is filled only if at least
        // one zone has a non-blank detector serial number. The whole list, including zones with
        // blank serials, then goes to setAdapter. Every other moduleType hides the button and
        // fills the list directly. In this branch lstBaseAlarmArea must be non-null and every
        // element an AlarmArea, because of the loop and the cast.
        if (moduleType == 3) {
            mBaseRightButton.setVisibility(View.VISIBLE);
            // 判断是否存在防区
            boolean hasAlarmArea = false;
            for (BaseAlarmArea baseAlarmArea : lstBaseAlarmArea) {
                if (StringUtils.isNotBlank(((AlarmArea) baseAlarmArea).getDetectorSerialNo())) {
                    hasAlarmArea = true;
                    break;
                }
            }
            // 存在防区
            if (hasAlarmArea) {
                setAdapter(lstBaseAlarmArea, moduleType);
            } else {
                // 不存在防区
                mNoAlarmAreaTips.setVisibility(View.VISIBLE);
                mWireAreaListView.setVisibility(View.GONE);
            }

        } else {
            mBaseRightButton.setVisibility(View.GONE);
            setAdapter(lstBaseAlarmArea, moduleType);
        }
    }

    /**
     * A null or empty list shows the no-zone tip instead of the wired list. The adapter is built
     * once with the moduleType of its first call. Later calls only pass the new list to
     * updateList, so a different moduleType passed afterwards has no effect.
     */
    private void setAdapter(ArrayList<BaseAlarmArea> tempLstBaseAlarmArea, int moduleType) {
        if (tempLstBaseAlarmArea != null && tempLstBaseAlarmArea.size() > 0) {
            if (mAreaListAdapter == null) {
                mAreaListAdapter = new AreaListAdapter(mContext, tempLstBaseAlarmArea, moduleType);
                mWireAreaListView.setAdapter(mAreaListAdapter);
                mAreaListAdapter.setOnClickListener(new AreaListAdapter.OnClickListener() {
                    @Override
                    public void onAssociateChannelClick(BaseAdapter adapter, View v, BaseAlarmArea baseAlarmArea) {
                        // 把没有设备信息的去掉
                        ArrayList<AssociatedChannel> lstChannel = ((AlarmArea) baseAlarmArea).getAssociatedChannelListWithClone();
                        // Only the first associated channel is used, and only if it is non-null
                        // and deviceExist reports true. Otherwise the click is dropped.
                        if (lstChannel.size() > 0) {
                            AssociatedChannel associatedChannel = lstChannel.get(0);
                            if (associatedChannel != null && associatedChannel.deviceExist()) {
                                ((SubSystemViewHandlerListener) mListener).requestAssociateChannelClickAction
                                        (associatedChannel);
                            }
                        }
                    }

                    @Override
                    public void onDeleteZoneClick(BaseAdapter adapter, View v, BaseAlarmArea baseAlarmArea) {
                        ((SubSystemViewHandlerListener) mListener).requestDeleteZoneAction(baseAlarmArea);
                    }
                });
            } else {
                mAreaListAdapter.updateList(tempLstBaseAlarmArea);
            }
            mNoAlarmAreaTips.setVisibility(View.GONE);
            mWireAreaListView.setVisibility(View.VISIBLE);
        } else {
            mNoAlarmAreaTips.setVisibility(View.VISIBLE);
            mWireAreaListView.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述：无线防区页，显示已关联无线探测器的防区
     *
     * @param lstBaseAlarmArea
     */
    public void updateWirelessUI(ArrayList<BaseAlarmArea> lstBaseAlarmArea) {
        // The wireless page keeps only the zones with a non-blank detector serial number. For
        // example, three zones of which one has a serial yield a one-row list.
        ArrayList<BaseAlarmArea> wirelessAreaList = new ArrayList<BaseAlarmArea>();
        for (BaseAlarmArea baseAlarmArea : lstBaseAlarmArea) {
            if (StringUtils.isNotBlank(((AlarmArea) baseAlarmArea).getDetectorSerialNo())) {
                wirelessAreaList.add(baseAlarmArea);
            }
        }
        if (mWirelessAreaListAdapter == null) {
            // The wireless adapter is always built with module type 3, whatever module type the
            // wired list uses.
            mWirelessAreaListAdapter = new AreaListAdapter(mContext, wirelessAreaList, 3);
            mWirelessAreaListAdapter.setOnClickListener(new AreaListAdapter.OnClickListener() {
                @Override
                public void onAssociateChannelClick(BaseAdapter adapter, View v, BaseAlarmArea baseAlarmArea) {
                    ArrayList<AssociatedChannel> lstChannel = ((AlarmArea) baseAlarmArea).getAssociatedChannelListWithClone();
                    if (lstChannel.size() > 0 && lstChannel.get(0) != null && lstChannel.get(0).deviceExist()) {
                        ((SubSystemViewHandlerListener) mListener).requestAssociateChannelClickAction(lstChannel.get(0));
                    }
                }

                @Override
                public void onDeleteZoneClick(BaseAdapter adapter, View v, BaseAlarmArea baseAlarmArea) {
                    ((SubSystemViewHandlerListener) mListener).requestDeleteZoneAction(baseAlarmArea);
                }
            });
            mWirelessAreaListView.setAdapter(mWirelessAreaListAdapter);
            // Unlike the wired list, this item listener does not check delete mode or null before
            // forwarding the item.
            mWirelessAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((SubSystemViewHandlerListener) mListener).requestListItemClickAction(
                            (BaseAlarmArea) mWirelessAreaListAdapter.getItem(position));
                }
            });
        } else {
            mWirelessAreaListAdapter.updateList(wirelessAreaList);
        }
        // The wireless empty tip follows the filtered list, not the input: if input zones exist
        // but none has a serial, the tip is still shown.
        mNowirelessAreaTips.setVisibility(wirelessAreaList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 功能描述：处理控件点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The two tab cases act only when their tab is not already active, so repeated taps do not
        // notify the listener again. showWireAreaLayout receives true for the wired tab and false
        // for the wireless tab.
        switch (view.getId()) {
            case R.id.wireArea_tv: {
                // The wired tab tests its selected state, while the wireless tab below tests the
                // visibility of its layout. Both states are changed together in each branch, so
                // they stay in step.
                if (!mWireTextView.isSelected()) {
                    mWireAreaListView.setVisibility(View.VISIBLE);
                    mWireTextView.setSelected(true);
                    mWirelessTextView.setSelected(false);
                    mWirelessAreaRelativeLayout.setVisibility(View.GONE);
                    ((SubSystemViewHandlerListener) mListener).showWireAreaLayout(true);
                }
            }
            break;
            case R.id.wirelessArea_tv: {
                if (mWirelessAreaRelativeLayout.getVisibility() != View.VISIBLE) {
                    mWirelessAreaRelativeLayout.setVisibility(View.VISIBLE);
                    mWireAreaListView.setVisibility(View.GONE);
                    mWirelessTextView.setSelected(true);
                    mWireTextView.setSelected(false);
                    ((SubSystemViewHandlerListener) mListener).showWireAreaLayout(false);
                }
            }
            break;
            case R.id.base_left_button: {
                ((Activity) mRootView.getContext()).finish();
            }
            break;
            // Cancel and confirm lead to the same place: both ask the listener to return to normal
            // mode.
            case R.id.images_select_cancel_left_button:
            case R.id.images_select_all_right_button: {
                ((SubSystemViewHandlerListener) mListener).showNormalMode();
            }
            break;
            case R.id.base_right_button: {
                ((SubSystemViewHandlerListener) mListener).showSettingPopupWindow(view);
            }
            break;
            case R.id.base_center_title: {
                ((SubSystemViewHandlerListener) mListener).showPopupWindow(view);
            }
            break;
            default: {
                break;
            }
        }
    }

    /**
     * 功能描述：设置Title标题
     *
     * @param title
     * @param moduleType
     */
    public void setTitleBarTitle(String title, int moduleType) {
        mBaseCenterTttle.setText(title);
        // Module types below 2, for example 0 or 1, drop the drop-down arrow that findViews
        // attached. Types 2 and above keep whatever arrow is currently set.
        if (moduleType < 2) {
            mBaseCenterTttle.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 功能描述：更新向上还是向下
     * @param isUP
     */
    public void updateDirection(boolean isUP) {
        // Swaps the title's right-hand arrow between up and down, with the same bounds step that
        // setCompoundDrawables needs.
        if (isUP) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_up_nor);
            if (drawable != null) {
                // setBounds(int left, int top, int right, int bottom)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // 设置TextView的左、上、右、下的图片
            mBaseCenterTttle.setCompoundDrawables(null, null, drawable, null);
        } else {
            // 设置向下箭头
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_drop_down_nor);
            if (drawable != null) {
                // setBounds(int left, int top, int right, int bottom)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mBaseCenterTttle.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 功能描述：进入删除防区状态
     *
     * @param lstBaseAlarmArea
     */
    public void deleteZoneMode(ArrayList<BaseAlarmArea> lstBaseAlarmArea) {
        // The title is made INVISIBLE rather than GONE, so it keeps its space in the bar while the
        // cancel and confirm buttons are shown.
        mBaseLeftButton.setVisibility(View.GONE);
        mBaseRightButton.setVisibility(View.GONE);
        mBaseCenterTttle.setVisibility(View.INVISIBLE);
        mSelectCancel.setVisibility(View.VISIBLE);
        mSelectConfirm.setVisibility(View.VISIBLE);
        // If updateUI never created the wired adapter, only the title bar changes and no delete
        // mode is entered.
        if (mAreaListAdapter != null) {
            mAreaListAdapter.setDeleteMode(true);
            mAreaListAdapter.updateList(lstBaseAlarmArea);
        }
    }

    /**
     * 功能描述：进入普通状态
     *
     * @param lstBaseAlarmArea
     */
    public void normalZoneMode(ArrayList<BaseAlarmArea> lstBaseAlarmArea) {
        mBaseLeftButton.setVisibility(View.VISIBLE);
        // The right button is made visible here whatever the moduleType, even though updateUI
        // hides it for types other than 3.
        mBaseRightButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle.setVisibility(View.VISIBLE);
        mSelectCancel.setVisibility(View.GONE);
        mSelectConfirm.setVisibility(View.GONE);
        if (mAreaListAdapter != null) {
            mAreaListAdapter.setDeleteMode(false);
            mAreaListAdapter.updateList(lstBaseAlarmArea);
        }
    }

    /**
     * 功能描述：增加防区之后更新ListView
     *
     * @param lstBaseAlarmArea
     */
    public void addUpdateAdapter(ArrayList<BaseAlarmArea> lstBaseAlarmArea) {
        // Does nothing until setAdapter has created the wired adapter.
        if (mAreaListAdapter != null) {
            mAreaListAdapter.updateList(lstBaseAlarmArea);
        }
    }

    /**
     * 功能描述：删除防区之后更新ListView
     *
     * @param lstBaseAlarmArea
     */
    public void deleteUpdateAdapter(ArrayList<BaseAlarmArea> lstBaseAlarmArea) {
        // Uses the same non-blank serial check as updateUI. When the last zone with a serial has
        // been deleted, the listener is first asked to leave delete mode, and then the no-zone tip
        // replaces the list.
        boolean hasAlarmArea = false;// 是否存在防区
        for (BaseAlarmArea baseAlarmArea : lstBaseAlarmArea) {
            if (StringUtils.isNotBlank(((AlarmArea) baseAlarmArea).getDetectorSerialNo())) {
                hasAlarmArea = true;
                break;
            }
        }
        if (hasAlarmArea) {
            if (mAreaListAdapter != null) {
                mAreaListAdapter.updateList(lstBaseAlarmArea);
            }
            mNoAlarmAreaTips.setVisibility(View.GONE);
            mWireAreaListView.setVisibility(View.VISIBLE);
        } else {
            ((SubSystemViewHandlerListener) mListener).showNormalMode();
            mNoAlarmAreaTips.setVisibility(View.VISIBLE);
            mWireAreaListView.setVisibility(View.GONE);
        }
    }
}
