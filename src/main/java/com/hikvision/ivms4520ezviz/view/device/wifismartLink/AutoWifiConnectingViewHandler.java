/*
 * Drives the screen shown while a device is put on Wi-Fi, registered and added, stepping through
 * three in-progress statuses and then success or one of three failures. changeStatus records the
 * status and chooses which of the fault, connecting and success panels is visible. For the
 * in-progress steps it also resets and restarts a countdown and asks the listener, cast to
 * AutoWifiConnectingViewHandlerListener, to start that step. TimeHandler runs the countdown by
 * lowering the number in the timer label once a second. Button clicks and back presses pass the
 * stored status to the listener, and onDestroy removes pending countdown messages.
 */
package com.hikvision.ivms4520ezviz.view.device.wifismartLink;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

import java.lang.ref.WeakReference;

/**
 * 自动连接WiFi视图处理器 {@link AutoWifiConnectingViewHandler}
 */
public class AutoWifiConnectingViewHandler extends BaseViewHandler implements View.OnClickListener{
    public AutoWifiConnectingViewHandler(View rootView){
        super(rootView);
    }

    /**
     * 左侧按钮，返回键按钮
     */
    private ImageButton mBaseLeftButton;

    /**
     * 标题
     */
    private AlwaysMarqueeTextView mBaseCenterTttle;

    /**
     * 提示图片
     */
    private ImageView mTipPicture;

    /**
     * 提示文字
     */
    private TextView mTipMessage;

    /**
     * Made visible only for the Wi-Fi and registration timeout statuses.
     */
    private LinearLayout mWifiConfigResultFaultLl;

    private Button mUseNetworkConnectBtn;

    /**
     * 重试按钮
     */
    private Button mRefreshConnectBtn;

    /**
     * Made visible for the three in-progress statuses, which also set its step text and countdown
     * start value.
     */
    private LinearLayout mWifiConfigResultConnectingLl;

    private TextView mConnectingTip;

    /**
     * 连接时间
     */
    private TextView mConnectingTimer;

    /**
     * Made visible both on success and on ERROR_ADD_CAMERA, so mConnectSuccessBtn can still be
     * clicked after an add failure.
     */
    private LinearLayout mWifiConfigResultSuccessLl;

    private Button mConnectSuccessBtn;

    /**
     * All four animation views must hold AnimationDrawable images, because startAnimation and
     * stopAnimation cast their drawables to that type.
     */
    private ImageView mAnimation1;

    private ImageView mAnimation2;

    private ImageView mAnimation3;

    private ImageView mAnimation4;

    /**
     * 当前配置状态
     */
    private int mConnectStatues;

    /**
     * 消息处理
     */
    private TimeHandler mTimeHandler=new TimeHandler(this);

    /**
     * Holds the view handler only through a weak reference, so queued delayed messages don't keep
     * it reachable; once it has been collected, incoming messages are ignored.
     */
    private static class TimeHandler extends Handler{

        private final WeakReference<AutoWifiConnectingViewHandler> weakReference;

        public TimeHandler(AutoWifiConnectingViewHandler autoWifiConnectingViewHandler){
            weakReference=new WeakReference<>(autoWifiConnectingViewHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoWifiConnectingViewHandler autoWifiConnectingViewHandler=weakReference.get();
            if (autoWifiConnectingViewHandler!=null) {
                TextView timeTv;
                int time;
                switch (msg.what) {
                    // Message 0 carries the timer TextView in obj. Each pass decrements the number
                    // shown and posts itself again 1000 ms later. For example, a label showing 3
                    // goes to 2, 1 and 0 a second apart; the next pass computes -1, hides the
                    // label and posts nothing, which ends the chain.
                    case 0:
                        timeTv = (TextView) msg.obj;
                        timeTv.setVisibility(View.VISIBLE);
                        // The parse depends on the label holding an integer, which changeStatus
                        // writes before it posts the first tick.
                        time = Integer.parseInt(timeTv.getText().toString()) - 1;

                        if (time >= 0) {
                            timeTv.setText(time + "");
                            Message msg1 = obtainMessage();
                            msg1.what = 0;
                            msg1.obj = timeTv;
                            sendMessageDelayed(msg1, 1000);
                        } else {
                            timeTv.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void setListeners(){
        mBaseLeftButton.setOnClickListener(this);
        mUseNetworkConnectBtn.setOnClickListener(this);
        mRefreshConnectBtn.setOnClickListener(this);
        mConnectSuccessBtn.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    @Override
    public void findViews(){
        // Must run before setListeners, which uses the buttons looked up here.
        mBaseLeftButton=(ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle=(AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mTipPicture=(ImageView) mRootView.findViewById(R.id.tipPicture);
        mTipMessage=(TextView) mRootView.findViewById(R.id.tipMessage);
        mWifiConfigResultFaultLl=(LinearLayout) mRootView.findViewById(R.id.wifi_config_result_fault);
        mUseNetworkConnectBtn=(Button) mRootView.findViewById(R.id.use_network_connect);
        mRefreshConnectBtn=(Button) mRootView.findViewById(R.id.refresh_connect);
        mWifiConfigResultConnectingLl=(LinearLayout) mRootView.findViewById(R.id.wifi_config_connecting);
        mConnectingTip=(TextView) mRootView.findViewById(R.id.connecting_tip);
        mConnectingTimer=(TextView) mRootView.findViewById(R.id.connecting_timer);
        mWifiConfigResultSuccessLl=(LinearLayout) mRootView.findViewById(R.id.wifi_config_result_success);
        mConnectSuccessBtn=(Button) mRootView.findViewById(R.id.connect_success);
        mAnimation1=(ImageView) mRootView.findViewById(R.id.animation1);
        mAnimation2=(ImageView) mRootView.findViewById(R.id.animation2);
        mAnimation3=(ImageView) mRootView.findViewById(R.id.animation3);
        mAnimation4=(ImageView) mRootView.findViewById(R.id.animation4);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.use_network_connect:
                ((AutoWifiConnectingViewHandlerListener) mListener).requestUseNetworkConnect();
                break;

            case R.id.refresh_connect:
                ((AutoWifiConnectingViewHandlerListener) mListener).requestRetryConnect(mConnectStatues);
                break;

            // Both the success status and ERROR_ADD_CAMERA show this button. Only
            // STATUS_ADD_CAMERA_SUCCESS completes; any other stored status asks for another add
            // attempt.
            case R.id.connect_success:
                // 103: 添加成功
                boolean addflag= mConnectStatues==DeviceConstant.STATUS_ADD_CAMERA_SUCCESS;
                if(addflag){
                    ((AutoWifiConnectingViewHandlerListener) mListener).requestSuccessConnect();
                } else {
                    ((AutoWifiConnectingViewHandlerListener) mListener).requestAddDevice();
                }
                break;

            // The on-screen back button and onBackPressed both pass the current status to
            // requestFinishActivity.
            case R.id.base_left_button:
                ((AutoWifiConnectingViewHandlerListener) mListener).requestFinishActivity(mConnectStatues);
                break;

            default:
                break;
        }
    }

    public void onBackPressed(){
        ((AutoWifiConnectingViewHandlerListener) mListener).requestFinishActivity(mConnectStatues);
    }

    public void onDestroy(){
        // Removing pending message-0 ticks stops the countdown chain, so no further tick touches
        // the timer label after the screen is torn down.
        if(mTimeHandler!=null){
            mTimeHandler.removeMessages(0);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        mBaseCenterTttle.setText(title);
    }

    /**
     * 设置状态
     */
    public void changeStatus(int statues){
        // The status is stored before the switch, so an unrecognised value is still recorded for
        // later clicks but leaves the views unchanged.
        mConnectStatues=statues;
        switch (statues){
            // 接入ＷｉｆｉＳＳＩＤ
            case DeviceConstant.STATUS_WIFI_CONNETCTING:
                mTipPicture.setImageResource(R.mipmap.pic_step3);
                mTipMessage.setVisibility(View.GONE);
                mWifiConfigResultFaultLl.setVisibility(View.GONE);
                mWifiConfigResultConnectingLl.setVisibility(View.VISIBLE);
                mConnectingTip.setText(R.string.auto_wifi_tip_connecting_wifi_ing);
                // Each step resets the label to its own maximum (here MAX_TIME_STEP_ONE_WIFI), and
                // the ticks count down from that value.
                mConnectingTimer.setText(String.valueOf(DeviceConstant.MAX_TIME_STEP_ONE_WIFI));
                mWifiConfigResultSuccessLl.setVisibility(View.GONE);
                startAnimation();
                // This is the only case that starts the animation, and it posts its first tick
                // without removing pending ones first, unlike the next two steps. After queuing
                // the tick, it asks the listener to start the Wi-Fi connection and a SADP search.
                Message msg1=mTimeHandler.obtainMessage();
                msg1.what=0;
                msg1.obj=mConnectingTimer;
                mTimeHandler.sendMessageDelayed(msg1,1000);
                ((AutoWifiConnectingViewHandlerListener) mListener).requestStartConnectWifi();
                ((AutoWifiConnectingViewHandlerListener) mListener).startSADPSearch();
                break;

            // 开始注册
            case DeviceConstant.STATUS_REGISTING:
                mTipPicture.setImageResource(R.mipmap.pic_step3);
                mTipMessage.setVisibility(View.GONE);
                mWifiConfigResultFaultLl.setVisibility(View.GONE);
                mWifiConfigResultConnectingLl.setVisibility(View.VISIBLE);
                mConnectingTip.setText(R.string.auto_wifi_tip_connecting_wifi_ok);
                mConnectingTimer.setText(String.valueOf(DeviceConstant.MAX_TIME_STEP_TWO_REGIST));
                mWifiConfigResultSuccessLl.setVisibility(View.GONE);
                // Pending ticks are removed before the new one is posted, so a single chain counts
                // down from the new maximum.
                mTimeHandler.removeMessages(0);
                Message msg2=mTimeHandler.obtainMessage();
                msg2.what=0;
                msg2.obj=mConnectingTimer;
                mTimeHandler.sendMessageDelayed(msg2,1000);
                ((AutoWifiConnectingViewHandlerListener) mListener).requestStartRegister();
                break;

            // 开始添加
            case DeviceConstant.STATUS_ADDING_CAMERA:
                mTipPicture.setImageResource(R.mipmap.pic_step3);
                mTipMessage.setVisibility(View.GONE);
                mWifiConfigResultFaultLl.setVisibility(View.GONE);
                mWifiConfigResultConnectingLl.setVisibility(View.VISIBLE);
                mConnectingTip.setText(R.string.auto_wifi_tip_connecting_server_ok);
                mConnectingTimer.setText(String.valueOf(DeviceConstant.MAX_TIME_STEP_THREE_ADD));
                mWifiConfigResultSuccessLl.setVisibility(View.GONE);
                mTimeHandler.removeMessages(0);
                Message msg3=mTimeHandler.obtainMessage();
                msg3.what=0;
                msg3.obj=mConnectingTimer;
                mTimeHandler.sendMessageDelayed(msg3,1000);
                ((AutoWifiConnectingViewHandlerListener) mListener).requestAddDevice();
                break;

            // 添加成功
            case DeviceConstant.STATUS_ADD_CAMERA_SUCCESS:
                // Stops the animation and swaps in the success image; the countdown message is not
                // removed in this case.
                mTipPicture.setImageResource(R.mipmap.pic_step3_success);
                mTipMessage.setVisibility(View.GONE);
                mWifiConfigResultFaultLl.setVisibility(View.GONE);
                mWifiConfigResultConnectingLl.setVisibility(View.GONE);
                mWifiConfigResultSuccessLl.setVisibility(View.VISIBLE);
                stopAnimation();
                break;

            // 连接失败
            case DeviceConstant.STATUS_WIFI_CONNETCTING_OUTTIME:
                // Both timeout cases show the fault panel and a failure message, and stop both the
                // countdown and the animation.
                mTipPicture.setImageResource(R.mipmap.pic_step_3_fail);
                mTipMessage.setVisibility(View.VISIBLE);
                mTipMessage.setText(R.string.ez_auto_wifi_connecting_failed);
                mWifiConfigResultFaultLl.setVisibility(View.VISIBLE);
                mWifiConfigResultConnectingLl.setVisibility(View.GONE);
                mWifiConfigResultSuccessLl.setVisibility(View.GONE);
                mTimeHandler.removeMessages(0);
                stopAnimation();
                break;

            // 注册失败
            case DeviceConstant.STATUS_REGISTING_OUTTIME:
                mTipPicture.setImageResource(R.mipmap.pic_step_3_fail);
                mTipMessage.setVisibility(View.VISIBLE);
                mTipMessage.setText(R.string.auto_wifi_register_failed);
                mWifiConfigResultFaultLl.setVisibility(View.VISIBLE);
                mWifiConfigResultConnectingLl.setVisibility(View.GONE);
                mWifiConfigResultSuccessLl.setVisibility(View.GONE);
                mTimeHandler.removeMessages(0);
                stopAnimation();
                break;

            // 添加失败
            case DeviceConstant.ERROR_ADD_CAMERA:
                // An add failure keeps the fault panel hidden and shows the success panel instead,
                // whose button then requests another add.
                mTipPicture.setImageResource(R.mipmap.pic_step_3_fail);
                mTipMessage.setVisibility(View.VISIBLE);
                mTipMessage.setText(R.string.auto_wifi_add_device_failed2);
                mWifiConfigResultFaultLl.setVisibility(View.GONE);
                mWifiConfigResultConnectingLl.setVisibility(View.GONE);
                mWifiConfigResultSuccessLl.setVisibility(View.VISIBLE);
                mTimeHandler.removeMessages(0);
                stopAnimation();
                break;

            default:
                break;
        }
    }

    /**
     * Each cast fails if the view's drawable is not an AnimationDrawable.
     */
    private void startAnimation(){
        ((AnimationDrawable) mAnimation1.getDrawable()).start();
        ((AnimationDrawable) mAnimation2.getDrawable()).start();
        ((AnimationDrawable) mAnimation3.getDrawable()).start();
        ((AnimationDrawable) mAnimation4.getDrawable()).start();
    }

    private void stopAnimation(){
        ((AnimationDrawable) mAnimation1.getDrawable()).stop();
        ((AnimationDrawable) mAnimation2.getDrawable()).stop();
        ((AnimationDrawable) mAnimation3.getDrawable()).stop();
        ((AnimationDrawable) mAnimation4.getDrawable()).stop();
    }

    /**显示错误信息
     *
     * @param errorCode 错误码
     */
    public void showErrorInfo(int errorCode){
        // For errorCode 5 this builds the kErrorCode text followed by "(5)". It replaces the tip
        // text without changing its visibility, so the message is only seen when a failure status
        // has already made the tip visible.
        String message = mTipMessage.getContext().getString(R.string.kErrorCode) + "(" + errorCode + ")";
        mTipMessage.setText(message);
    }
}
