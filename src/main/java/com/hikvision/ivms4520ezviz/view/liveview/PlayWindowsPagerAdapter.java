/*
 * Feeds a ViewPager with window pages: each page is the root view of one WindowStructViewHandler
 * from the supplied list, and the adapter hands its listener to that handler whenever the page is
 * built. The root view itself is the page key, which is what isViewFromObject compares by
 * identity.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

import java.util.List;

/**
 * @ClassName: PlayWindowsPagerAdapter
 */
public class PlayWindowsPagerAdapter extends PagerAdapter {

    /* 当前pager list集合中的视图对象。 */
    private List<WindowStructViewHandler> mViewList;

    /* 窗口视图的事件监听 */
    private OnBaseViewHandlerListener mOnClickListener;

    public PlayWindowsPagerAdapter(List<WindowStructViewHandler> viewList,
                                   OnBaseViewHandlerListener listener) {
        this.mViewList = viewList;
        this.mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Registering the listener here, and not in the constructor, means each page gets it again
        // every time the pager rebuilds that page.
        WindowStructViewHandler windowStructViewHandler = mViewList.get(position);
        View view = windowStructViewHandler.getRootView();
        setListener(windowStructViewHandler);
        container.addView(view);
        return view;
    }

    /**
     * 多窗口模式 设置监听
     */
    private void setListener(WindowStructViewHandler windowStructViewHandler) {
        // 设置当前WindowStructViewHandler对象的监听
        windowStructViewHandler.setViewHandlerListener(mOnClickListener);
    }

    /**
     * 销毁指定页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只有页面数量>1的时候才移除视图
        if (mViewList.size() > 1) {
            // With a single page nothing is removed, so that page's view stays in the container.
            container.removeView(mViewList.get(position).getRootView());
        }
    }
}
