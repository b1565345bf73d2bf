package com.hikvision.ivms4520ezviz.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.controller.mine.AlarmAreaBypassAdapter;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.CustomListView;
import com.hikvision.ivms4520ezviz.view.component.CustomSlidingMenu;
import com.hikvision.ivms4520ezviz.view.component.NumberIndicatorsView;
import com.hikvision.ivms4520ezviz.view.mine.MineViewHandlerListener;

import java.util.ArrayList;

/**
 * Binds the main screen: three tabs with their indicator bars, the sliding bypass menu with its
 * mask, the unread badge and a first-install tips overlay. Every callback casts mListener to
 * MainViewHandlerListener, so the host must implement it.
 */
public class MainViewHandler extends BaseViewHandler implements OnClickListener {
    /**
     * Tab indexes passed to requestSetTabSelection; the host has to map 1, 2 and 3 to the same
     * tabs.
     */
    private static final int MINE = 1;
    private static final int MESSAGE = 2;
    private static final int MORE = 3;

    private ImageButton mMineBtn;
    private ImageButton mMineBtnBar;
    private ImageButton mMessageBtn;
    private ImageButton mMessageBtnBar;
    private ImageButton mMoreBtn;
    private ImageButton mMoreBtnBar;

    private CustomSlidingMenu mCustomSlidingMenu;
    private CustomListView mBypassListView;
    private FrameLayout mMaskLayout;

    private View mBypassLayout;

    private NumberIndicatorsView mUnreadMessageView;

    private ArrayList<BaseAlarmArea> mAreaList;

    private AlarmAreaBypassAdapter mAlarmAreaBypassAdapter;

    private Button mAlarmTipsButton;

    private View mAlarmTips;

    public MainViewHandler(View rootView) {
        super(rootView);
    }

    /**
     * Run only after findViews; before that every field here is null.
     */
    public void setListeners() {
        mMineBtn.setOnClickListener(this);
        mMessageBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        // The mask shows only while the menu is open, so tapping outside the menu closes it.
        mMaskLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSlideClose();
            }
        });
        mAlarmTipsButton.setOnClickListener(this);
    }

    public void findViews() {
        mMineBtn = (ImageButton) mRootView.findViewById(R.id.mine_btn);
        mMineBtnBar = (ImageButton) mRootView.findViewById(R.id.mine_btn_bar);
        mMessageBtn = (ImageButton) mRootView.findViewById(R.id.message_btn);
        mMessageBtnBar = (ImageButton) mRootView.findViewById(R.id.message_btn_bar);
        mMoreBtn = (ImageButton) mRootView.findViewById(R.id.more_btn);
        mMoreBtnBar = (ImageButton) mRootView.findViewById(R.id.more_btn_bar);
        mCustomSlidingMenu = (CustomSlidingMenu) mRootView.findViewById(R.id.slidingMenu_id);
        mBypassListView = (CustomListView) mRootView.findViewById(R.id.lv_bypass_alarmarea);
        mMaskLayout = (FrameLayout) mRootView.findViewById(R.id.mask_layout);
        mUnreadMessageView =
                (NumberIndicatorsView) mRootView.findViewById(R.id.show_unread_message_view);
        // The row layouts and the buttons share one handler, so a tap on either selects the same
        // tab.
        mRootView.findViewById(R.id.mine_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.message_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.more_rl).setOnClickListener(this);
        // Inflated without a parent and kept hidden; initData attaches it to the host's content.
        mAlarmTips =
                LayoutInflater.from(mContext).inflate(R.layout.main_alarm_tips_activity, null);
        // A clickable view consumes touches, so taps on the overlay do not reach the views under
        // it.
        mAlarmTips.setClickable(true);
        mAlarmTips.setVisibility(View.GONE);
        mAlarmTipsButton = (Button) mAlarmTips.findViewById(R.id.click_btn);
        mBypassLayout = mRootView.findViewById(R.id.bypass_layout_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_rl:
            case R.id.mine_btn: {
                ((MainViewHandlerListener) mListener).requestSetTabSelection(MINE);
                break;
            }
            case R.id.message_rl:
            case R.id.message_btn: {
                ((MainViewHandlerListener) mListener).requestSetTabSelection(MESSAGE);
                break;
            }

            case R.id.more_rl:
            case R.id.more_btn: {
                ((MainViewHandlerListener) mListener).requestSetTabSelection(MORE);
                break;
            }

            // Dismissing the tips clears the first-install flag and asks the host to refresh the
            // mine tab.
            case R.id.click_btn: {
                mAlarmTips.setVisibility(View.GONE);
                ((MainViewHandlerListener) mListener).requestRefreshMine();
                MyApplication.getInstance().getAppInfoInitControl().setIsFirstInstall(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setMineBtnStatus(boolean selected) {
        mMineBtn.setSelected(selected);
    }

    public void setMessageBtnStatus(boolean selected) {
        mMessageBtn.setSelected(selected);
    }

    public void setMoreBtnStatus(boolean selected) {
        mMoreBtn.setSelected(selected);
    }

    /**
     * Resets all three tabs and bars. Call it before the matching set*BarVisible or set*BtnStatus
     * call, or this reset undoes the selection.
     */
    public void clearSelection(int position) {
        // 首先重置按钮为未点击状态
        mMineBtn.setSelected(false);
        mMessageBtn.setSelected(false);
        mMoreBtn.setSelected(false);

        // 设置对应View的Visibility，显示当前主界面
        mMineBtnBar.setVisibility(View.INVISIBLE);
        mMessageBtnBar.setVisibility(View.INVISIBLE);
        mMoreBtnBar.setVisibility(View.INVISIBLE);
        mCustomSlidingMenu.resetMenu();
        mCustomSlidingMenu.setSlidMenuTag(position, mListener, mBypassLayout);
    }

    /**
     * 首页
     */
    public void setMineBtnBarVisible() {
        mMineBtnBar.setVisibility(View.VISIBLE);
    }

    /**
     * 告警
     */
    public void setMessageBtnBarVisible() {
        mMessageBtnBar.setVisibility(View.VISIBLE);
    }

    /**
     * 更多
     */
    public void setMoreBtnBarVisible() {
        mMoreBtnBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化滑动菜单UI
     */
    public void toggleSlide(LocalSubSystem subSystem) {
        mCustomSlidingMenu.toggle();
        mMaskLayout.setVisibility(View.VISIBLE);
        updateStatus(subSystem);
    }

    public void toggleSlideClose() {
        mCustomSlidingMenu.resetMenu();
        mMaskLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the caller's list object itself; updateStatus later clears and refills it in place.
     * Only iv_switch_bypass clicks are forwarded to listener.
     */
    public void setBypassListViewAdapter(ArrayList<BaseAlarmArea> list,
            final MineViewHandlerListener listener) {
        mAreaList = list;
        mAlarmAreaBypassAdapter =
                new AlarmAreaBypassAdapter(mContext, mAreaList, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_switch_bypass: {
                                listener.requestBypassAction(v);
                                break;
                            }
                        }
                    }
                });
        mBypassListView.setAdapter(mAlarmAreaBypassAdapter);
    }

    /**
     * Does nothing for a null subSystem. Before setBypassListViewAdapter runs, both fields are
     * null and nothing changes. The list is refilled from the subsystem's cloned areas.
     */
    public void updateStatus(LocalSubSystem subSystem) {
        if (null != subSystem) {
            if (null != mAreaList) {
                mAreaList.clear();
                mAreaList.addAll(subSystem.getAlarmAreaListWithClone());
            }
            if (null != mAlarmAreaBypassAdapter) {
                mAlarmAreaBypassAdapter.update(mAreaList);
            }
        }
    }


    /**
     * A negative count is ignored and the badge keeps its old state. Zero hides it. A null count
     * throws when unboxed.
     */
    public void setShowMessageView(Integer countUnreadMessage) {
        if (countUnreadMessage >= 0) {
            mUnreadMessageView.setStyle(1);
            if (countUnreadMessage == 0) {
                mUnreadMessageView.setVisibility(View.GONE);
            } else {
                mUnreadMessageView.setNum(countUnreadMessage);
                mUnreadMessageView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showAlarmTipsUI() {
        mAlarmTips.setVisibility(View.VISIBLE);
    };

    /**
     * Run after findViews, which creates mAlarmTips; the overlay is added to fill its parent.
     */
    public void initData() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        ((MainViewHandlerListener) mListener).addMyContentView(mAlarmTips, params);

    }
}
