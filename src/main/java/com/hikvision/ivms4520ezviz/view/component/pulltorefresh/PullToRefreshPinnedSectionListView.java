/*
 * Uses a PinnedSectionListView built in code as the refreshable content; setAdapter forwards to
 * it, and other list settings go through getRefreshableView.
 */
package com.hikvision.ivms4520ezviz.view.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.hikvision.ivms4520ezviz.view.component.PinnedSectionListView;

/**
 * 可下拉刷新、上拉加载的分段头固定ListView
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is built from the context alone, so layout attributes apply only to the outer
        // container.
        return new PinnedSectionListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
