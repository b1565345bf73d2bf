/*
 * Stacks an optional header, the subclass's refreshable view and an optional footer vertically,
 * and turns a vertical drag into a refresh. onInterceptTouchEvent claims the gesture once a move
 * passes the touch slop in a direction the mode allows while the content cannot scroll further
 * that way. onTouchEvent then measures the whole drag on release and starts a header or footer
 * refresh if it reaches 60 dp. startRefresh shows the matching layout and calls the listener, and
 * touches are ignored until onRefreshComplete clears the flag and hides both layouts.
 */
package com.hikvision.ivms4520ezviz.view.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新、上拉加载的容器：头部布局、可刷新的View、底部布局自上而下排列。
 * 在内容顶部下拉（或底部上拉）超过阈值后松开即开始刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    /**
     * 松开后开始刷新所需的最小拖动距离(dp)
     */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * setLoadingLayoutCreator only ever passes VERTICAL.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * 创建头部/底部布局，headerOrFooter为true时创建头部，可返回null
     */
    public interface LoadingLayoutCreator {
        LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation);
    }

    /**
     * 头部/底部布局的集合
     */
    public static class LoadingLayoutProxy {
        /**
         * Filled by getLoadingLayoutProxy with the header first, then the footer.
         */
        private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

        public List<LoadingLayout> getLayouts() {
            return mLayouts;
        }
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * The default allows header refresh only; footer pulls also need mFooterRefreshEnabled.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mFooterRefreshEnabled = true;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is true both touch
     * handlers return false, so no new pull can start.
     */
    private boolean mRefreshing = false;
    private OnRefreshListener<T> mOnRefreshListener;

    /**
     * This is the system touch slop in pixels; a move must exceed it before the drag is taken from
     * the child.
     */
    private final int mTouchSlop;
    /**
     * The Y of the last ACTION_DOWN in this view's coordinates; both handlers measure drags from
     * it.
     */
    private float mInitialY;
    /**
     * True once the intercept handler has claimed the gesture; it is cleared on release, on cancel
     * and on a new down.
     */
    private boolean mBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // createRefreshableView runs inside this constructor, before subclass fields are set, so
        // it must not rely on them. The content gets height 0 with weight 1 so it fills whatever
        // space the header and footer leave.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * 由子类创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        // Any previous header and footer are removed first, so a second call does not stack them.
        // Both new layouts start hidden, with the header at index 0 above the content and the
        // footer at the end. A null from the creator leaves that end without a layout, but a
        // refresh there still calls the listener.
        if (mHeaderLayout != null) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout != null) {
            removeView(mFooterLayout);
        }
        mHeaderLayout = creator.create(getContext(), true, Orientation.VERTICAL);
        mFooterLayout = creator.create(getContext(), false, Orientation.VERTICAL);
        if (mHeaderLayout != null) {
            mHeaderLayout.setVisibility(View.GONE);
            addView(mHeaderLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooterLayout != null) {
            mFooterLayout.setVisibility(View.GONE);
            addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * An end with no layout is skipped, so the returned proxy may be empty.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mHeaderLayout != null) {
            proxy.getLayouts().add(mHeaderLayout);
        }
        if (includeEnd && mFooterLayout != null) {
            proxy.getLayouts().add(mFooterLayout);
        }
        return proxy;
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * 关闭后不能上拉加载
     */
    public void setFooterRefreshEnabled(boolean enabled) {
        mFooterRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 显示头部并开始下拉刷新
     */
    @Override
    public void setRefreshing() {
        // This goes straight to startRefresh, so it calls the listener even when a refresh is
        // already running or the mode forbids header pulls.
        startRefresh(true);
    }

    @Override
    public void onRefreshComplete() {
        // Both layouts are reset and hidden, whichever end refreshed.
        mRefreshing = false;
        if (mHeaderLayout != null) {
            mHeaderLayout.reset();
            mHeaderLayout.setVisibility(View.GONE);
        }
        if (mFooterLayout != null) {
            mFooterLayout.reset();
            mFooterLayout.setVisibility(View.GONE);
        }
    }

    private void startRefresh(boolean header) {
        // The flag is set before the listener runs, so a listener that calls onRefreshComplete
        // right away leaves the view idle.
        mRefreshing = true;
        LoadingLayout layout = header ? mHeaderLayout : mFooterLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.refreshing();
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this, header);
        }
    }

    private boolean canPullStart() {
        // -1 asks whether the content can still scroll up; only at its top may a downward pull
        // start.
        return mMode.canPullStart() && !mRefreshableView.canScrollVertically(-1);
    }

    private boolean canPullEnd() {
        // A footer pull needs the mode, the enable flag and the content at its bottom.
        return mMode.canPullEnd() && mFooterRefreshEnabled && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh the child keeps every touch.
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down. For example, with a slop of 16, a
                // down at y 20 and a move to 300 give dy 280, so a start pull is claimed if
                // canPullStart holds.
                float dy = event.getY() - mInitialY;
                if ((dy > mTouchSlop && canPullStart()) || (dy < -mTouchSlop && canPullEnd())) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        // Once true it stays true until the next down, so later moves go to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This runs when no child took the down, so the start point is recorded here as
                // well.
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are consumed but nothing is dragged; only the distance at release matters.
                return true;
            case MotionEvent.ACTION_UP:
                // The drag is measured from the down to the release, not from where interception
                // began. For example, at density 2 the threshold is 120 px, and a down at 20 with
                // an up at 600 gives dy 580, a header refresh if allowed.
                float dy = event.getY() - mInitialY;
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                mBeingDragged = false;
                if (dy >= distance && canPullStart()) {
                    startRefresh(true);
                } else if (dy <= -distance && canPullEnd()) {
                    startRefresh(false);
                }
                return true;
            default:
                // Other actions, such as cancel, end the drag without a refresh.
                mBeingDragged = false;
                return false;
        }
    }
}
