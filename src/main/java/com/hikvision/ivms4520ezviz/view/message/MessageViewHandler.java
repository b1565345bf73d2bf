package com.hikvision.ivms4520ezviz.view.message;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.controller.message.EZMessageListAdapter;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.PinnedSectionListView;
import com.hikvision.ivms4520ezviz.view.component.PullToRefreshFooter;
import com.hikvision.ivms4520ezviz.view.component.PullToRefreshHeader;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.IPullToRefresh;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.LoadingLayout;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshBase;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshPinnedSectionListView;

import java.util.Date;
import java.util.List;

/**
 * Alarm message list with pull-to-refresh at both ends, retry and empty layouts, and a "no more"
 * footer. A page of fewer than 15 items (the page size) marks the end of the list.
 */
public class MessageViewHandler extends BaseViewHandler implements View.OnClickListener {


    /**
     * Result flags: 0 means no error; ERROR_WEB_NO_DATA means the server returned nothing.
     */
    public static final int ERROR_WEB_NO_DATA = 99998;
    public static final int ERROR_WEB_NO_ERROR = 0;

    private AlwaysMarqueeTextView mBaseCenterTitle;
    private PullToRefreshPinnedSectionListView mMessageListView;
    private LinearLayout mNoMessageLayout;
    private Button mNoMessageButton;
    private View mRefreshLayout;
    private TextView mRefreshButton;
    private TextView mRefreshTipView;
    private View mNoMoreView;
    private long mLastLoadTime;

    private EZMessageListAdapter mEZMessageListAdapter;

    public MessageViewHandler(View mRootView) {
        super(mRootView);
    }

    @Override
    public void setListeners() {
        mRefreshButton.setOnClickListener(this);
        mNoMessageLayout.setOnClickListener(this);
        mNoMessageButton.setOnClickListener(this);
        // Pulls pass true as the first argument and the retry path passes false. The current item
        // count goes along with each request.
        mMessageListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<PinnedSectionListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView,
                    boolean headerRefresh) {
                ((MessageViewHandlerListener) mListener).requestGetAlarmMessageList(true,
                        headerRefresh, mEZMessageListAdapter.getCount());
            }
        });
        mMessageListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

            @Override
            public LoadingLayout create(Context context, boolean headerRefresh,
                    PullToRefreshBase.Orientation scroll) {
                // The header gets the time-stamped header layout. updateAlarmMessageOnPostExecute
                // relies on this when it casts header layouts.
                return headerRefresh ? new PullToRefreshHeader(context) : new PullToRefreshFooter(
                        context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
            }
        });
        mMessageListView.setMode(IPullToRefresh.Mode.BOTH);
    }

    @Override
    public void findViews() {
        mBaseCenterTitle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mMessageListView =
                (PullToRefreshPinnedSectionListView) mRootView
                        .findViewById(R.id.message_layout_list);
        mNoMessageLayout = (LinearLayout) mRootView.findViewById(R.id.no_message_layout);
        mNoMessageButton = (Button) mRootView.findViewById(R.id.no_message_button);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mRefreshButton = (TextView) mRefreshLayout.findViewById(R.id.retry_button);
        mRefreshTipView = (TextView) mRootView.findViewById(R.id.error_prompt);
        // One footer instance, added when the end of the list is reached and removed again on
        // refresh or empty results.
        mNoMoreView = LayoutInflater.from(mContext).inflate(R.layout.no_more_footer, null);
        ((TextView) mNoMoreView.findViewById(R.id.no_more_hint)).setText(R.string.no_more_alarm_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_button:
            case R.id.no_message_button:
            case R.id.no_message_layout: {
                refreshButtonClicked();
                break;
            }
            default:
                break;
        }
    }


    /**
     * 刷新按钮被点击
     */
    public void refreshButtonClicked() {
        mRefreshLayout.setVisibility(View.GONE);
        mNoMessageLayout.setVisibility(View.GONE);
        ((MessageViewHandlerListener) mListener)
                .requestGetAlarmMessageList(false, true, mEZMessageListAdapter.getCount());
    }

    public void setTitle(String title) {
        mBaseCenterTitle.setText(title);
    }

    public void setMessageListViewRefreshing() {
        mMessageListView.setRefreshing();
    }

    /**
     * Codes 5600 and 120006 use the error manager's own text; other codes use a generic tip that
     * includes the code. A refresh that leaves the list empty shows the full retry layout.
     * Otherwise a toast keeps the loaded items visible. messageList must not be null.
     */
    public void showOnError(int errorCode, boolean isRefresh, List<LocalEZVIZMessage> messageList) {
        String errorInfo;
        switch (errorCode) {
            case LastErrorCode.ERROR_NETWORK_NOT_REACHABLE:
            case LastErrorCode.EZVIZ_ERROR_NETWORK_NOT_REACHABLE:
                errorInfo = ErrorsManager.getInstance().getErrorString(errorCode);
                if (isRefresh && messageList.size() == 0) {
                    mRefreshTipView.setText(errorInfo);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    CustomToast.toastShow(mContext, errorInfo, Toast.LENGTH_SHORT);
                }
                break;
            // No data with an empty list shows the empty layout. With items it marks the end of
            // the list and stops footer loading.
            case ERROR_WEB_NO_DATA:
                if (messageList.size() == 0) {
                    showNoData();
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    mMessageListView.setFooterRefreshEnabled(false);
                    // An empty page was already given the footer as a short page; list it once.
                    mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
                    mMessageListView.getRefreshableView().addFooterView(mNoMoreView);
                }
                break;
            default:
                errorInfo =
                        ErrorsManager.getInstance().getErrorTip(mContext,
                                R.string.get_message_fail_service_exception, errorCode);
                if (isRefresh && messageList.size() == 0) {
                    mRefreshTipView.setText(errorInfo);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    CustomToast.toastShow(mContext, errorInfo, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void showNoData() {
        mRefreshLayout.setVisibility(View.GONE);
        mNoMessageLayout.setVisibility(View.VISIBLE);
        mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
    }

    /**
     * Menus are enabled only when flag is 1.
     */
    public void setAdapter(List<LocalEZVIZMessage> messageList, int flag) {
        mEZMessageListAdapter = new EZMessageListAdapter(mContext, messageList);
        mEZMessageListAdapter.setNoMenu(flag != 1);
        mEZMessageListAdapter.setOnClickListener(new EZMessageListAdapter.OnClickListener() {

            @Override
            public void onItemLongClick(BaseAdapter adapter, View convertView, int position) {
                ((MessageViewHandlerListener) mListener).requestOnItemLongClickAction(position);
            }

            @Override
            public void onItemClick(BaseAdapter adapter, View convertView, int position) {
                // Items that are not LocalEZVIZMessage are ignored on click.
                Object object = adapter.getItem(position);
                if (object instanceof LocalEZVIZMessage) {
                    LocalEZVIZMessage message = (LocalEZVIZMessage) object;
                    ((MessageViewHandlerListener) mListener).requestOnItemClickAction(message);
                }
            }
        });
        mMessageListView.setAdapter(mEZMessageListAdapter);
    }

    /**
     * Frees the in-memory image cache; onDestroy clears the disk cache.
     */
    public void onPause() {
        if (null != mEZMessageListAdapter) {
            mEZMessageListAdapter.clearImageCache();
        }
    }

    /**
     * Throws if setAdapter has not run. With flag 1, it reloads when the last successful load is
     * at least 5 × 60 × 1000 = 300000 ms old. mLastLoadTime starts at 0, so that first check
     * always reloads.
     */
    public void onResume(int flag) {
        if (mEZMessageListAdapter.getCount() > 0) {
            mRefreshLayout.setVisibility(View.GONE);
            mNoMessageLayout.setVisibility(View.GONE);
        }
        if (flag == 1) {
            long diff = System.currentTimeMillis() - mLastLoadTime;
            if (diff >= 5 * 60 * 1000) {
                refreshButtonClicked();
            }
        }
        mEZMessageListAdapter.notifyDataSetChanged();
    }


    /**
     * 在ContextMenu内被点击后的处理
     */
    public void onContextItemSelected(MenuItem item, int index) {
        if (null != mEZMessageListAdapter) {
            if (mEZMessageListAdapter.getCount() != 0) {
                Object object = mEZMessageListAdapter.getItem(index);
                if (object instanceof LocalEZVIZMessage) {
                    LocalEZVIZMessage localMessage = (LocalEZVIZMessage) object;
                    if (item.getItemId() == EZMessageListAdapter.MENU_DEL_ID) {
                        ((MessageViewHandlerListener) mListener).requestDeleteMessage(localMessage);
                    }
                }
            }
        }
    }


    /**
     * 消息列表显示完毕
     */
    public void updateAlarmMessageOnPostExecute(List<LocalEZVIZMessage> internetAlarms,
            List<LocalEZVIZMessage> cachedData, boolean successful, boolean isRefresh,
            int errorCode) {
        // Stops the refresh spinner first, whatever the result.
        mMessageListView.onRefreshComplete();
        if (successful) {
            // A successful top refresh empties cachedData so the new page replaces the old items
            // rather than appending to them.
            if (isRefresh && (errorCode == ERROR_WEB_NO_ERROR || errorCode == ERROR_WEB_NO_DATA)) {
                CharSequence time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                for (LoadingLayout loadingLayout : mMessageListView.getLoadingLayoutProxy(true, false).getLayouts()) {
                    ((PullToRefreshHeader) loadingLayout).setLastRefreshTime(":" + time);
                }

                mMessageListView.setFooterRefreshEnabled(true);
                mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);

                cachedData.clear();
            }
            // A page shorter than the page size (15) is the last one: the footer shows "no more"
            // and loading more is disabled.
            if (internetAlarms.size() < 15) {
                mMessageListView.setFooterRefreshEnabled(false);
                mMessageListView.getRefreshableView().addFooterView(mNoMoreView);
            } else if (isRefresh) {
                mMessageListView.setFooterRefreshEnabled(true);
                mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
            }
            if (internetAlarms.size() > 0) {
                cachedData.addAll(internetAlarms);
                // Only a non-empty successful load resets the five-minute reload timer used by
                // onResume.
                mLastLoadTime = System.currentTimeMillis();
                mNoMessageLayout.setVisibility(View.GONE);
            } else {
                // An empty page becomes "no data" so showOnError shows the empty layout or the
                // end-of-list footer.
                errorCode = ERROR_WEB_NO_DATA;
            }

            mEZMessageListAdapter.setList(cachedData);
            mEZMessageListAdapter.notifyDataSetChanged();
        }
        // On failure cachedData is left as it was and only the error is shown.
        if (errorCode != ERROR_WEB_NO_ERROR) {
            showOnError(errorCode, isRefresh, cachedData);
        }
    }

    public void notifyAdapterDataSetChanged() {
        mEZMessageListAdapter.notifyDataSetChanged();
    }

    public void setNoMessageLayoutShow() {
        mNoMessageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 列表更新
     */
    public void updateAdapter(List<LocalEZVIZMessage> messageList) {
        mEZMessageListAdapter.setList(messageList);
        mEZMessageListAdapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        if (null != mEZMessageListAdapter) {
            mEZMessageListAdapter.clearImageCacheOnDisk();
        }
    }



}
