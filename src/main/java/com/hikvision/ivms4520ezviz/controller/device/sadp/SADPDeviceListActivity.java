/*
 * Shows devices found by a SADP network search in a list and opens a detail screen for the one
 * tapped. onCreate builds the views, wires the listeners, shows a wait indicator and submits a
 * start runnable to a background executor. If the start succeeds, that runnable registers a search
 * listener and a 15-second timer while holding the activity's lock. Each listener update is posted
 * to the main thread, where it hides the indicator and copies the manager's device list into
 * mListData, which the adapter reads directly. onDestroy submits a stop runnable, then takes the
 * same lock to mark the activity destroyed, unregister the listener and cancel the timer.
 */
package com.hikvision.ivms4520ezviz.controller.device.sadp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.TaskSubmitManager;
import com.hikvision.ivms4520ezviz.business.interfaces.ISADPBusiness;
import com.hikvision.ivms4520ezviz.business.sadp.SADPBusiness;
import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;
import com.hikvision.ivms4520ezviz.manager.sadpDevice.SADPDeviceManager;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SADPDeviceListActivity extends Activity
{
    protected ImageView mRightBtn;
    protected ImageView mLeftBtn;
    protected TextView mTitleTv;
    
    private ListView mSADPDeviceListView;
    private SADPDeviceListAdapter mSADPDeviceListAdapter;
    
    /**
     * The adapter holds this same list by reference, so refilling it and then calling
     * notifyDataSetChanged is how the rows change; it is only changed on the main thread.
     */
    private final List<SADPDevice> mListData = new ArrayList<SADPDevice>();
    
    private LinearLayout mWaitDialog;
    private LinearLayout mNoDeviceBackground;
    
    /**
     * Built during field initialisation on the main thread, so it binds to the main looper, and
     * background and timer callbacks post their view changes through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Registered with the search business only after a successful start, and unregistered in
     * onDestroy.
     */
    private ISADPBusiness.OnSearchDeviceListener mOnSearchDeviceListener;
    
    /**
     * Guarded by this activity's lock, together with mTimer.
     */
    private boolean mDestroyed;
    /**
     * Created on the background thread only after a successful start while the activity is not
     * destroyed, so it stays null if starting failed or teardown came first.
     */
    private Timer mTimer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sadp_device_list_activity);
        
        initViews();
        setListener();
        // Must come after setListener, because the start runnable registers
        // mOnSearchDeviceListener, which is null until setListener has run.
        startSADPSearch();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // 在后台线程中停止sadp
        TaskSubmitManager.getInstance().submit(new StopSADPSearchRunnable());
        
        // Pairs with the lock in StartSADPSearchRunnable: either that block later sees mDestroyed
        // and returns, or it has already set the listener and timer, which are cleared and
        // cancelled here.
        synchronized (this)
        {
            mDestroyed = true;
            SADPBusiness.getInstance().setOnSearchDeviceListener(null);
            if (null != mTimer)
            {
                mTimer.cancel();
            }
        }
    }
    
    private void initViews()
    {
        mSADPDeviceListView = (ListView) findViewById(R.id.sadp_device_listview);
        mSADPDeviceListAdapter = new SADPDeviceListAdapter(this, mListData);
        mSADPDeviceListView.setAdapter(mSADPDeviceListAdapter);
        
        mRightBtn = (ImageButton) findViewById(R.id.base_right_button);
        mTitleTv = (AlwaysMarqueeTextView) findViewById(R.id.base_center_title);
        mLeftBtn = (ImageButton) findViewById(R.id.base_left_button);
        
        mRightBtn.setVisibility(View.GONE);
        mTitleTv.setText(getResources().getString(R.string.kOnlineDevice));
        mLeftBtn.setVisibility(View.VISIBLE);
        
        mWaitDialog = (LinearLayout) findViewById(R.id.sadp_device_wait_progress_bar);
        mNoDeviceBackground = (LinearLayout) findViewById(R.id.sadp_device_background);
    }
    
    private void updateDeviceListData()
    {
        // Clears before adding, so after each update the list matches the manager's current list
        // instead of growing.
        mListData.clear();
        mListData.addAll(SADPDeviceManager.getInstance().getSADPDeviceList());
        mSADPDeviceListAdapter.notifyDataSetChanged();
        showOrHideBg();
    }
    
    private void startSADPSearch()
    {
        // The indicator stays visible until the first listener update, the 15-second timer or a
        // failed start hides it.
        mWaitDialog.setVisibility(View.VISIBLE);
        mNoDeviceBackground.setVisibility(View.GONE);
        
        TaskSubmitManager.getInstance().submit(new StartSADPSearchRunnable());
    }
    
    private void setListener()
    {
        mLeftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mSADPDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes mListData directly, because the adapter is backed by this same
                // list.
                SADPDevice device = mListData.get(position);
                if (null != device)
                {
                    gotoSADPDeviceInfoActivity(device);
                }
            }
        });
        
        mOnSearchDeviceListener = new ISADPBusiness.OnSearchDeviceListener()
        {
            @Override
            public void sadpDeviceDoUpdate()
            {
                // The view work is posted so it runs on the main thread, whatever thread the
                // callback arrives on.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mWaitDialog.setVisibility(View.GONE);
                        updateDeviceListData();
                    }
                });
            }
        };
    }
    
    private void gotoSADPDeviceInfoActivity(SADPDevice device)
    {
        // The device is handed over through a static setter rather than the intent; only the
        // action key travels in the extras.
        SADPDeviceInfoActivity.setDevice(device);
        Intent intent = new Intent();
        intent.putExtra("device_action_key", 1);
        intent.setClass(SADPDeviceListActivity.this, SADPDeviceInfoActivity.class);
        startActivity(intent);
    }
    
    /**
     * 设备列表背景显示
     */
    private void showOrHideBg()
    {
        if (null != mListData && mListData.size() > 0)
        {
            mNoDeviceBackground.setVisibility(View.GONE);
        }
        else
        {
            mNoDeviceBackground.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 启动sadp任务
     */
    private class StartSADPSearchRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Blocking call on the executor thread; 30 is passed through as given, and a false
            // result means the search did not start.
            boolean isSuccessId = SADPBusiness.getInstance().startSADP(30);
            if (!isSuccessId)
            {
                // On failure no listener or timer exists, so the indicator is hidden here, and the
                // empty background shows because mListData is still empty.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mWaitDialog.setVisibility(View.GONE);
                        showOrHideBg();
                    }
                });
            }
            else
            {
                synchronized (SADPDeviceListActivity.this)
                {
                    // Skips registration once onDestroy has run; otherwise the listener and timer
                    // would outlive the activity.
                    if (mDestroyed)
                    {
                        return;
                    }
                    SADPBusiness.getInstance().setOnSearchDeviceListener(mOnSearchDeviceListener);
                    
                    mTimer = new Timer();
                    // Single-shot fallback: 15000 ms later the indicator is hidden and the
                    // background updated, even if the search never reported anything.
                    mTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // TimerTask runs on the timer's own thread, so the view changes are
                            // posted to the main thread.
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mWaitDialog.setVisibility(View.GONE);
                                    showOrHideBg();
                                }
                            });
                        }
                    }, 15000);
                }
                
            }
        }
    }
    
    /**
     * 停止sadp任务
     */
    private class StopSADPSearchRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Runs on the executor thread, because onDestroy submits it instead of calling it.
            SADPBusiness.getInstance().stopSADP();
        }
    }
}
