/*
 * Base for view controllers. The constructor stores the root view and its context, then calls
 * findViews and then setListeners, so widgets are bound before events are wired.
 */
package com.hikvision.ivms4520ezviz.view.base;

import android.content.Context;
import android.view.View;

/**
 * view控制类基类，view控制类通过接口控制view的行为与动作
 */
public abstract class BaseViewHandler {
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * view 根节点
     */
    protected View mRootView;

    /**
     * 与view通信的接口
     */
    protected OnBaseViewHandlerListener mListener;

    public BaseViewHandler(View rootView) {
        mRootView = rootView;
        mContext = mRootView.getContext();

        // These calls run before subclass field initializers, so any field assigned in findViews
        // must be declared without an initializer.
        findViews();
        setListeners();
    }

    public void setViewHandlerListener(OnBaseViewHandlerListener listener) {
        this.mListener = listener;
    }

    public abstract void findViews();

    public abstract void setListeners();
}
