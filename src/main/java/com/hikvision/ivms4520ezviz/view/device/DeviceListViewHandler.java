/*
 * Drives the device list screen: it binds the title bar, the two add-device entries, a
 * pull-to-refresh list and two tip panels (empty list and load failure), and forwards each user
 * action to DeviceListViewHandlerListener. Each refresh goes out as
 * requestGetCameraInfoList(pullUp). The public methods getDeviceSucUpdateUI,
 * getDeviceErrorUpdateUI and updateAdapter apply the outcome of a load and choose which of the
 * list, the empty panel or the failure panel is visible. findViews must run before setListeners,
 * which creates the adapter. onResume and onPause act only once that adapter exists.
 */
package com.hikvision.ivms4520ezviz.view.device;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.controller.device.EZCameraListAdapter;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.PullToRefreshFooter;
import com.hikvision.ivms4520ezviz.view.component.PullToRefreshHeader;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.IPullToRefresh;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.LoadingLayout;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshBase;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;

import java.util.Date;
import java.util.List;

public class DeviceListViewHandler extends BaseViewHandler implements View.OnClickListener {
    private ImageButton mBaseLeftButton;
    private ImageButton mBaseRightButton;
    private AlwaysMarqueeTextView mBaseCenterTttle;
    private LinearLayout mAddDeviceByserial;
    private LinearLayout mAddDeviceByscan;
    private LinearLayout mNoCameraTipLy;
    private LinearLayout mGetCameraFailTipLy;
    private TextView mCameraFailTipTv;
    private TextView mCameraListRefreshBtn;
    private PullToRefreshListView mListView;
    /**
     * Created in setListeners, so it stays null until then; onResume and onPause check for that.
     */
    private EZCameraListAdapter mAdapter;
    /**
     * Footer shown under the list when a load returns fewer than 10 devices; it is inflated in
     * setListeners and added or removed by getDeviceSucUpdateUI.
     */
    private View mNoMoreView;

    public DeviceListViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        // Uses the views looked up in findViews, so that method must have run first or these calls
        // fail on null fields.
        mAddDeviceByserial.setOnClickListener(this);
        mAddDeviceByscan.setOnClickListener(this);
        mBaseLeftButton.setOnClickListener(this);
        mBaseRightButton.setOnClickListener(this);
        // Each pull passes its pullUp flag straight to the listener; getDeviceSucUpdateUI later
        // treats a true flag as a full reload.
        mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean pullUp) {
                ((DeviceListViewHandlerListener) mListener).requestGetCameraInfoList(pullUp);
            }
        });
        mCameraListRefreshBtn.setOnClickListener(this);
        mAdapter = new EZCameraListAdapter(mContext);
        mAdapter.setOnClickListener(new EZCameraListAdapter.OnClickListener() {

            @Override
            public void onItemLongClick(BaseAdapter adapter, View view, int position) {
                // The position indexes the adapter's own items, so the device handed on is the one
                // shown in that row.
                LocalEZVIZDevice localEZVIZDevice = mAdapter.getItem(position);
                ((DeviceListViewHandlerListener) mListener).requestOnItemLongClickAction(localEZVIZDevice, view);
            }

            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                LocalEZVIZDevice localEZVIZDevice = mAdapter.getItem(position);
                ((DeviceListViewHandlerListener) mListener).requestOnItemClickAction(localEZVIZDevice);
            }

        });

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent and reused, so the same view is added to and removed from
        // the list footer on every load.
        mNoMoreView = inflater.inflate(R.layout.no_device_more_footer, null);

        mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                // Header layouts are always PullToRefreshHeader; getDeviceSucUpdateUI casts the
                // header layouts to that type, so changing this creator would break that cast.
                return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
            }
        });

        // Only pulling from the start of the list is enabled; refreshButtonClicked sets the same
        // mode again before each refresh.
        mListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        mListView.setAdapter(mAdapter);
        mNoCameraTipLy.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseRightButton = (ImageButton) mRootView.findViewById(R.id.base_right_button);
        mBaseRightButton.setVisibility(View.VISIBLE);
        mBaseRightButton.setBackgroundResource(R.drawable.add_device_selector);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mAddDeviceByserial = (LinearLayout) mRootView.findViewById(R.id.add_device_by_serial);
        mAddDeviceByscan = (LinearLayout) mRootView.findViewById(R.id.add_device_by_scan);
        mGetCameraFailTipLy = (LinearLayout) mRootView.findViewById(R.id.get_camera_fail_tip_ly);
        mCameraFailTipTv = (TextView) mRootView.findViewById(R.id.get_camera_list_fail_tv);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.device_listview);
        mCameraListRefreshBtn = (TextView) mRootView.findViewById(R.id.camera_list_refresh_btn);
        mNoCameraTipLy = (LinearLayout) mRootView.findViewById(R.id.no_camera_tip_ly);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_device_by_serial:
                ((DeviceListViewHandlerListener) mListener).requestIntentToSeriesNumSearchActivity();
                break;
            case R.id.add_device_by_scan:
                ((DeviceListViewHandlerListener) mListener).requestIntentToCaptureActivity();
                break;
            // The retry text and the empty-list panel both lead to the same reload.
            case R.id.camera_list_refresh_btn:
                refreshButtonClicked();
                break;
            case R.id.no_camera_tip_ly:
                refreshButtonClicked();
                break;
            case R.id.base_left_button:
                ((DeviceListViewHandlerListener) mListener).requestFinishActivity();
                break;
            case R.id.base_right_button:
                ((DeviceListViewHandlerListener) mListener).requestRightButtonClickAction(view);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the list again and hides both tip panels before starting the refresh, so the refresh
     * indicator is visible while the list reloads; onResume also uses it.
     */
    private void refreshButtonClicked() {
        mListView.setVisibility(View.VISIBLE);
        mGetCameraFailTipLy.setVisibility(View.GONE);
        mNoCameraTipLy.setVisibility(View.GONE);
        mListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        mListView.setRefreshing();
    }

    public void setTitleBar(String deviceName) {
        mBaseCenterTttle.setText(deviceName);
    }

    public void onRefreshComplete() {
        mListView.onRefreshComplete();
    }

    public void getDeviceSucUpdateUI(boolean pullUp, List<LocalEZVIZDevice> localEZVIZDevices) {

        // A true pullUp is handled as a full reload: the header gets the current time and the
        // adapter is emptied before the new devices are added.
        if (pullUp) {
            // With this Android formatter, kk gives the hour in the range 1 to 24.
            CharSequence timeCS = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
            // Call on Pull Header.
            for (LoadingLayout loadingLayout :
                    mListView.getLoadingLayoutProxy(true, false).getLayouts()) {
                // The cast holds only because the loading layout creator returns
                // PullToRefreshHeader for every header layout.
                PullToRefreshHeader header = (PullToRefreshHeader) loadingLayout;
                header.setLastRefreshTime(":" + timeCS);
            }
            mAdapter.clearItem();
        }

        // Checked after any clear, so a full reload with no devices swaps the list for the
        // empty-list panel, while a later page with no devices keeps the existing rows.
        if (mAdapter.getCount() == 0 && localEZVIZDevices.size() == 0) { // 没有数据
            mListView.setVisibility(View.GONE);
            mNoCameraTipLy.setVisibility(View.VISIBLE);
            mGetCameraFailTipLy.setVisibility(View.GONE);
            mListView.getRefreshableView().removeFooterView(mNoMoreView);
        } else {
            // Fewer than 10 devices is treated as the last page: loading more from the footer is
            // turned off and the no-more footer is added.
            if (localEZVIZDevices.size() < 10) {
                mListView.setFooterRefreshEnabled(false);
                mListView.getRefreshableView().addFooterView(mNoMoreView);
            }
        }

        // On a full reload the footer comes off again; for example, a reload returning 5 devices
        // clears the adapter, adds the footer above, removes it here and ends with 5 rows and no
        // footer.
        if (pullUp) { // 隐藏没有更多
            mListView.getRefreshableView().removeFooterView(mNoMoreView);
        }

        // An empty result adds nothing and skips the notify call.
        if (localEZVIZDevices.size() > 0) { // 更新列表
            addDeviceList(localEZVIZDevices);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the list each time the screen returns, but only after setListeners has built the
     * adapter.
     */
    public void onResume() {
        if (mAdapter != null) {
            refreshButtonClicked();
        }
    }

    /**
     * Stops the adapter's executor service while paused.
     */
    public void onPause() {
        if (mAdapter != null) {
            mAdapter.shutDownExecutorService();
        }
    }


    /**
     * Appends in list order, so new devices follow those already held by the adapter.
     */
    private void addDeviceList(List<LocalEZVIZDevice> localEZVIZDevices) {
        int size = localEZVIZDevices.size();
        for (int i = 0; i < size; i++) {
            LocalEZVIZDevice item = localEZVIZDevices.get(i);
            mAdapter.addItem(item);
        }
    }

    /**
     * With nothing loaded, the failure panel takes the place of the list and shows a message built
     * from the error code; with rows already shown, those rows stay and only a toast reports the
     * failure.
     */
    public void getDeviceErrorUpdateUI(int errorCode) {

        if (mAdapter.getCount() == 0) { // 没有任何数据
            mListView.setVisibility(View.GONE);
            mNoCameraTipLy.setVisibility(View.GONE);
            mCameraFailTipTv.setText(ErrorsManager.getInstance().getErrorTip(mContext, R.string.kLoadListFail, errorCode));
            mGetCameraFailTipLy.setVisibility(View.VISIBLE);
        } else {
            CustomToast.showToast(mContext, R.string.kLoadListFail, errorCode);
        }
    }

    /**
     * Makes the same choice as the error-code overload but uses the given text as it is.
     */
    public void getDeviceErrorUpdateUI(String errorDesc) {
        if (mAdapter.getCount() == 0) { // 没有任何数据
            mListView.setVisibility(View.GONE);
            mNoCameraTipLy.setVisibility(View.GONE);
            mCameraFailTipTv.setText(errorDesc);
            mGetCameraFailTipLy.setVisibility(View.VISIBLE);
        } else {
            CustomToast.toastShow(mContext, errorDesc, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Puts the list back into its refreshing state after a delete without touching the tip panels,
     * unlike refreshButtonClicked.
     */
    public void deleteDeviceSucUpdateUI() {
        mListView.setRefreshing();
    }

    /**
     * Replaces all rows with the given devices; an empty list leaves the current rows in place
     * rather than clearing them.
     */
    public void updateAdapter(List<LocalEZVIZDevice> localEZVIZDevices) {
        if (localEZVIZDevices.size() > 0) { // 更新列表
            mAdapter.clearItem();
            addDeviceList(localEZVIZDevices);
            mAdapter.notifyDataSetChanged();
        }
    }
}
