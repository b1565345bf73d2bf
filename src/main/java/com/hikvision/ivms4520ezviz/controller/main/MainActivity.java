/*
 * Main screen that hosts the home, message and more fragments in one container and shows one at a
 * time. onCreate attaches or reuses the fragments by tag, hands the shared MainViewHandler to home
 * and message, then picks the tab from the starting intent. Later intents arrive through
 * onNewIntent and go through the same selection. The view handler reports tab taps, menu closing
 * and refresh requests back through the listener methods below.
 */
package com.hikvision.ivms4520ezviz.controller.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.controller.message.MessageFragment;
import com.hikvision.ivms4520ezviz.controller.mine.NewMineFragment;
import com.hikvision.ivms4520ezviz.controller.more.MoreFragment;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.main.MainViewHandler;
import com.hikvision.ivms4520ezviz.view.main.MainViewHandlerListener;

/**
 * 主界面：首页、消息、更多三个页签
 */
public class MainActivity extends Activity implements MainViewHandlerListener {
    private static final int MINE = 1;
    private static final int MESSAGE = 2;
    private static final int MORE = 3;
    private static final String TAG_MINE = "main_mine";
    private static final String TAG_MESSAGE = "main_message";
    private static final String TAG_MORE = "main_more";

    private RelativeLayout mRootLayout;
    private MainViewHandler mMainViewHandler;
    private NewMineFragment mMineFragment;
    private MessageFragment mMessageFragment;
    private MoreFragment mMoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity is registered here and removed in onDestroy, so the two manager calls stay
        // paired.
        MyActivityManager.getInstance().pushOneActivity(this);
        mRootLayout = (RelativeLayout) findViewById(R.id.main_root);
        mMainViewHandler = new MainViewHandler(mRootLayout);
        mMainViewHandler.setViewHandlerListener(this);
        mMainViewHandler.initData();

        // 首页和消息页在创建视图前需要拿到主界面的Handler（旁路菜单、未读角标）
        FragmentTransaction addTransaction = getFragmentManager().beginTransaction();
        // After recreation the fragment manager restores fragments under their tags, so looking
        // them up first avoids adding duplicates. The handler is set in both cases because a new
        // one is built on every creation.
        mMineFragment = (NewMineFragment) getFragmentManager().findFragmentByTag(TAG_MINE);
        if (mMineFragment == null) {
            mMineFragment = new NewMineFragment();
            addTransaction.add(R.id.main_content, mMineFragment, TAG_MINE);
        }
        mMineFragment.setMainViewHandler(mMainViewHandler);
        mMessageFragment = (MessageFragment) getFragmentManager().findFragmentByTag(TAG_MESSAGE);
        if (mMessageFragment == null) {
            mMessageFragment = new MessageFragment();
            addTransaction.add(R.id.main_content, mMessageFragment, TAG_MESSAGE);
        }
        mMessageFragment.setMainViewHandler(mMainViewHandler);
        mMoreFragment = (MoreFragment) getFragmentManager().findFragmentByTag(TAG_MORE);
        if (mMoreFragment == null) {
            mMoreFragment = new MoreFragment();
            addTransaction.add(R.id.main_content, mMoreFragment, TAG_MORE);
        }
        addTransaction.commit();
        // Executing the add right away attaches the fragments before handleIntent hides and shows
        // them in a separate transaction.
        getFragmentManager().executePendingTransactions();

        handleIntent(getIntent());
        // This only reads the flag and does not record the current version, so the tips show on
        // every creation until setIsFirstInstall is called.
        if (MyApplication.getInstance().getAppInfoInitControl().isFirstInstall()) {
            mMainViewHandler.showAlarmTipsUI();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The cloud-message check comes first, so an intent that has both the extra and the
        // add-device action opens the message tab. Any other intent opens home without a refresh.
        if (intent.getBooleanExtra("IS_FROM_CLOUDMESSAGE", false)) {
            requestSetTabSelection(MESSAGE);
            mMessageFragment.autoRefreshList();
        } else if (DeviceConstant.ADD_DEVICE_SUCCESS_ACTION.equals(intent.getAction())) {
            requestSetTabSelection(MINE);
            mMineFragment.autoRefreshData();
        } else {
            requestSetTabSelection(MINE);
        }
    }

    @Override
    public void requestSetTabSelection(int index) {
        mMainViewHandler.clearSelection(index);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(mMineFragment).hide(mMessageFragment).hide(mMoreFragment);
        Fragment shown;
        // All fragments are hidden first and then one is shown. Any index other than MESSAGE or
        // MORE falls back to the home tab.
        if (index == MESSAGE) {
            mMainViewHandler.setMessageBtnStatus(true);
            mMainViewHandler.setMessageBtnBarVisible();
            shown = mMessageFragment;
        } else if (index == MORE) {
            mMainViewHandler.setMoreBtnStatus(true);
            mMainViewHandler.setMoreBtnBarVisible();
            shown = mMoreFragment;
        } else {
            mMainViewHandler.setMineBtnStatus(true);
            mMainViewHandler.setMineBtnBarVisible();
            shown = mMineFragment;
        }
        // commitAllowingStateLoss avoids the exception commit throws after state has been saved,
        // but the tab choice is then not kept if the activity is restored.
        transaction.show(shown).commitAllowingStateLoss();
    }

    @Override
    public void requestSetCloseMenu() {
        mMainViewHandler.toggleSlideClose();
    }

    @Override
    public void requestRefreshMine() {
        mMineFragment.autoRefreshData();
    }

    @Override
    public void addMyContentView(View alarmTips, RelativeLayout.LayoutParams params) {
        mRootLayout.addView(alarmTips, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键不退出进程，保持设备数据已加载的状态
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().popOneActivity(this);
    }
}
