/*
 * After the list draws its rows, dispatchDraw paints a copy of the header of the section holding
 * the top visible row over the top of the list. The adapter, unwrapped first when headers or
 * footers wrap it, must implement PinnedSectionListAdapter to mark which view types are headers.
 * The pinned copy is built through the adapter's getView, reusing mPinnedView. It is pushed upward
 * when the next section header reaches it.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 分段头固定在顶部的ListView：滚动时当前分段的头一直显示在列表顶部，下一个分段头到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {

    /**
     * 适配器说明哪些条目类型是分段头
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** 绘制固定分段头用的View，反复复用 */
    private View mPinnedView;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        // Subtracting the list's header views gives an adapter position; while a list header is on
        // top this is negative and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first >= pinnedAdapter.getCount()) {
            return;
        }
        // 向前找到首个可见条目所属的分段头
        int section = first;
        // Walks back from the top row to the nearest pinned view type; if none exists above,
        // section ends at -1.
        while (section >= 0 && !pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(section))) {
            section--;
        }
        // 分段头本身完整显示在顶部时不用再画
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }

        // Passing the previous view as convertView lets the adapter rebind it instead of building
        // a new one each frame.
        mPinnedView = pinnedAdapter.getView(section, mPinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width of the content area with an unspecified height, so the header takes its
        // natural height.
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mPinnedView.getMeasuredHeight();
        mPinnedView.layout(0, 0, width, height);

        // 下一个分段头进入顶部区域时向上推
        int offset = 0;
        // Only rows whose top lies within the pinned header's height are examined; the loop stops
        // at the first row below that band.
        for (int i = 1; i < getChildCount() && first + i < pinnedAdapter.getCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= getPaddingTop() + height) {
                break;
            }
            if (pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(first + i))) {
                // The offset is negative: with a top padding of 0, a 40-px header and the next
                // header's top at 25, offset is -15 and the pinned copy is drawn 15 px higher.
                offset = child.getTop() - getPaddingTop() - height;
                break;
            }
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
