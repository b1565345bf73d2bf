package com.hikvision.ivms4520ezviz.view.main;

import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * Requests the main view sends to the screen that hosts it.
 */
public interface MainViewHandlerListener extends OnBaseViewHandlerListener {

    /**
     * index is 1, 2 or 3 for mine, message or more.
     */
    void requestSetTabSelection(int index);

    void requestSetCloseMenu();

    void requestRefreshMine();

    void addMyContentView(View alarmTips, RelativeLayout.LayoutParams params);

}
