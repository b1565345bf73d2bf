/*
 * Runs the live-view screen by joining a view handler built over the inflated layout
 * (NewRealPlayHandler) to a NewRealPlayController. View events come in through a
 * NewRealPlayHandlerListener and mostly become controller calls, while controller callbacks come
 * back as handler UI updates. The activity keeps shared state: the current device, a talk flag, a
 * stopped flag and a playback-request flag, and these decide whether channels are cleared in
 * onPause or in onStop. Voice-talk results arrive as messages on a static Handler that holds only
 * a weak reference to the activity. That handler updates the talk flag, saves a per-device talk
 * state and shows failure toasts.
 */
package com.hikvision.ivms4520ezviz.controller.liveview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.controller.playback.NewPlayBackActivity;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.liveview.NewRealPlayHandler;
import com.hikvision.ivms4520ezviz.view.liveview.NewRealPlayHandlerListener;
import com.hikvision.ivms4520ezviz.view.liveview.PlayComponentViewHandler;
import com.hikvision.ivms4520ezviz.view.liveview.WindowStructViewHandler;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.widget.CustomRect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewRealPlayActivity extends Activity
{

    /**
     * Created once per activity and passed to the controller each time voice talk starts, so talk
     * results come back here; onDestroy drops all of its pending messages.
     */
    private final MyHandler mTalkHandler = new MyHandler(this);

    private NewRealPlayController mNewRealPlayController;
    private NewRealPlayHandler mNewRealPlayHandler;

    /**
     * Set true only by message 113 when the activity is neither finishing, already talking nor
     * stopped; messages 115 and a repeated 113 set it false. While it is true, requests to open
     * sound, set sound and start talk are ignored.
     */
    private boolean mIsOnTalk;
    private LocalEZVIZDevice mCurrentDevice;
    /**
     * Set at the end of onStop and cleared in onResume; the talk handler reads it so that a talk
     * start arriving after the screen stopped closes the talk popup instead of marking the talk as
     * active.
     */
    private boolean mOnStop;

    /**
     * Set only after the playback screen is launched, so the next onPause does the stop-and-clear
     * work and onStop skips it; onStop then resets it to false.
     */
    private boolean mRequestPlayBack;

    /*** ---------------------------- System Ctrl start ---------------------------- ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.new_realplay_layout, null);
        setContentView(rootView);
        // Keeps the display on while this window is shown, so the screen does not sleep during
        // live viewing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mNewRealPlayHandler = new NewRealPlayHandler(rootView);
        mNewRealPlayController = new NewRealPlayController(this);

        // Both listeners are set before initData, so they are already in place when window setup
        // runs.
        setViewHandlerListener();
        setControllerListenter();
        initData();

        MyActivityManager.getInstance().pushOneActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the device chosen by initData in onCreate, which stays null if no device was
        // found.
        mNewRealPlayHandler.onStart(mCurrentDevice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOnStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNewRealPlayHandler.onPause();
        // 若跳转回放，需要清除状态
        if (mRequestPlayBack) {
            mNewRealPlayHandler.onStop();
            mNewRealPlayController.clearMemoryChannel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 跳转回放时不需要清除状态.
        if (!mRequestPlayBack) {
            mNewRealPlayHandler.onStop();
            mNewRealPlayController.clearMemoryChannel();
        }
        mOnStop = true;
        mRequestPlayBack = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNewRealPlayHandler.onDestroy();
        // Removing all callbacks and messages (null token) stops a late talk result from reaching
        // a destroyed screen.
        mTalkHandler.removeCallbacksAndMessages(null);
    }

    /** 设置事件回调监听 **/
    private void setControllerListenter() {
        // Each controller callback is forwarded unchanged to the matching UI method of the view
        // handler.
        mNewRealPlayController.setControllerListener(new NewRealPlayControllerListener() {
            @Override
            public void requestPlayControlBarLoadingUI() {
                mNewRealPlayHandler.updateStartPlayUI();
            }

            @Override
            public void updateStartVoiceTalkUI() {
                mNewRealPlayHandler.requestUpdateStartVoiceTalkUI();
            }

            @Override
            public void updateStartVoiceTalkUIFinish() {
                mNewRealPlayHandler.requestUpdateStartVoiceTalkUIFinish();
            }

            @Override
            public void requestUpdateStopRecordFinishUI(final PlayComponentViewHandler playComponentViewHandler, final boolean isStopAllRecord) {
                mNewRealPlayHandler.requestUpdateStopRecordFinishUI(playComponentViewHandler, isStopAllRecord);
            }
        });
    }

    /** 设置View交互监听 **/
    private void setViewHandlerListener() {
        mNewRealPlayHandler.setViewHandlerListener(new NewRealPlayHandlerListener() {

            @Override
            public void requestPlayStartWindowStruct(WindowStructViewHandler windowStructViewHandler) {
                // A null window struct is ignored. Otherwise memory channels are cleared before
                // the whole window struct is opened for live play.
                if (windowStructViewHandler != null) {
                    mNewRealPlayController.clearMemoryChannel();
                    mNewRealPlayController.openLivePlayWindowStruct(windowStructViewHandler);
                }
            }

            @Override
            public void requestChangeWindowMode(WindowStructViewHandler currentWindowStructViewHandler) {
                // The close UI is shown first, then all live play in the current struct is closed,
                // then the window group views are rebuilt for the new mode.
                mNewRealPlayHandler.updateClosePlayUI();
                mNewRealPlayController.closeAllLivePlay(currentWindowStructViewHandler);
                updateWindowStatus();
            }

            @Override
            public void requestPlayStopAll(WindowStructViewHandler currentWindowStructViewHandler) {
                mNewRealPlayController.closeAllLivePlay(currentWindowStructViewHandler);
            }

            @Override
            public void requestPlayStop(PlayComponentViewHandler playComponentViewHandler) {
                mNewRealPlayHandler.updateClosePlayUI();
                mNewRealPlayController.closeLivePlay(playComponentViewHandler);
            }

            @Override
            public void requestPlayStop(final LocalEZVIZChannel channel) {
                mNewRealPlayController.closeLivePlay(channel);
            }

            @Override
            public void requestPlayStartOrStop(WindowStructViewHandler currentWindowStructViewHandler) {
                if (currentWindowStructViewHandler != null) {
                    // The current component of the struct is the one toggled; nothing happens if
                    // there is none.
                    PlayComponentViewHandler currentPlayComponentViewHandler = currentWindowStructViewHandler.getCurrentPlayComponentViewHandler();
                    PlayComponentViewHandler playComponentViewHandler = new WeakReference<>(currentPlayComponentViewHandler).get();
                    if (playComponentViewHandler != null) {
                        // Play status 2 is the only value that leads to starting play, and any
                        // other status closes it. For example, with status 2 the start UI is shown
                        // and openLivePlay runs; if that returns false, the UI is set back to
                        // closed.
                        if (playComponentViewHandler.getPlayStatus() != 2) {
                            mNewRealPlayHandler.updateClosePlayUI();
                            mNewRealPlayController.closeLivePlay(currentPlayComponentViewHandler);
                        } else {
                            mNewRealPlayHandler.updateStartPlayUI();
                            if (!mNewRealPlayController.openLivePlay(currentPlayComponentViewHandler)) {
                                mNewRealPlayHandler.updateClosePlayUI();
                            }
                        }
                    }
                }
            }

            @Override
            public void requestPlayStart(PlayComponentViewHandler playComponentViewHandler) {
                // Unlike the toggle above, the boolean from openLivePlay is not checked here, so
                // the start UI stays even if opening fails.
                mNewRealPlayHandler.updateStartPlayUI();
                mNewRealPlayController.openLivePlay(playComponentViewHandler);
            }


            @Override
            public void requestOpenPlaySound(PlayComponentViewHandler playComponentViewHandler) {
                // Sound is not opened while a voice talk is active.
                if (!mIsOnTalk)
                    mNewRealPlayController.requestOpenPlaySound(playComponentViewHandler);
            }

            @Override
            public void requestClosePlaySound(PlayComponentViewHandler playComponentViewHandler) {
                mNewRealPlayController.requestClosePlaySound(playComponentViewHandler);
            }

            @Override
            public void requestSetRealPlaySound(WindowStructViewHandler currentWindowStructViewHandler) {
                if (!mIsOnTalk) {
                    mNewRealPlayController.requestSetRealPlaySound(currentWindowStructViewHandler);
                    // The sound-finish UI is only updated when the request was actually passed to
                    // the controller.
                    mNewRealPlayHandler.updateSoundFinishUI();
                }
            }

            @Override
            public void requestSetQualityMode(WindowStructViewHandler currentWindowStructViewHandler, EZConstants.EZVideoLevel selectedVideoLevel) {
                mNewRealPlayController.requestSetQualityMode(currentWindowStructViewHandler, selectedVideoLevel);
            }

            @Override
            public void requestCapturePicture(WindowStructViewHandler currentWindowStructViewHandler) {
                mNewRealPlayController.requestCapturePicture(currentWindowStructViewHandler);
            }

            @Override
            public void requestStartRecord(WindowStructViewHandler currentWindowStructViewHandler) {
                mNewRealPlayController.requestStartRecord(currentWindowStructViewHandler);
            }

            @Override
            public void requestStopRecord(WindowStructViewHandler currentWindowStructViewHandler) {
                // The window-level stop passes true and the component-level stop below passes
                // false; the controller receives this flag along with the target.
                mNewRealPlayController.requestStopRecord(currentWindowStructViewHandler, true);
            }

            @Override
            public void requestStopRecord(PlayComponentViewHandler playComponentViewHandler) {
                mNewRealPlayController.requestStopRecord(playComponentViewHandler, false);
            }

            @Override
            public void requestStopRecord(final LocalEZVIZChannel channel) {
                mNewRealPlayController.requestStopRecord(channel);
            }

            @Override
            public void requestStartVoiceTalk(WindowStructViewHandler currentWindowStructViewHandler) {
                // A new talk starts only when none is active. It uses the first channel of the
                // current device (possibly null), and results are posted to mTalkHandler.
                if (!mIsOnTalk)
                    mNewRealPlayController.requestStartVoiceTalk(currentWindowStructViewHandler, getVoiceTalkChannel(), mTalkHandler);
            }

            @Override
            public void requestStopVoiceTalk(WindowStructViewHandler currentWindowStructViewHandler) {
                mNewRealPlayController.requestStopVoiceTalk(getVoiceTalkChannel(), currentWindowStructViewHandler);
            }

            @Override
            public float requestSetPlayScale(float startX, float endX, CustomRect realRect, CustomRect showRect, WindowStructViewHandler currentWindowStructViewHandler) {
                // Returns whatever scale the controller computes from the two x positions and
                // rectangles.
                return mNewRealPlayController.requestSetPlayScale(startX, endX, realRect, showRect, currentWindowStructViewHandler);
            }

            @Override
            public void requestControlPTZ(WindowStructViewHandler currentWindowStructViewHandler, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) {
                mNewRealPlayController.requestControlPTZ(currentWindowStructViewHandler, command, action, speed);
            }

            @Override
            public void requestPlayBack(WindowStructViewHandler currentWindowStructViewHandler) {
                if (currentWindowStructViewHandler != null) {
                    // Playback opens only when the struct has a current component that holds a
                    // channel. The channel ID goes in the "com.videogo.EXTRA_CAMERA_INFO" extra,
                    // and the flag is set so the coming onPause clears state.
                    PlayComponentViewHandler playComponentViewHandler = new WeakReference<>(currentWindowStructViewHandler.getCurrentPlayComponentViewHandler()).get();
                    if (playComponentViewHandler != null) {
                        LocalEZVIZChannel localEZVIZChannel = playComponentViewHandler.getChannel();
                        if (localEZVIZChannel != null) {
                            Intent intent = new Intent(NewRealPlayActivity.this, NewPlayBackActivity.class);
                            intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", localEZVIZChannel.getChannelId());
                            startActivity(intent);
                            mRequestPlayBack = true;
                        }
                    }
                }
            }

            @Override
            public void requestSetVerifyCode(String verifyCode, PlayComponentViewHandler playComponentViewHandler) {
                mNewRealPlayController.requestSetVerifyCode(verifyCode, playComponentViewHandler);
            }
        });
    }

    /**
     * Takes the first entry of the device's cloned channel list; returns null when there is no
     * current device or the list is empty.
     */
    private LocalEZVIZChannel getVoiceTalkChannel() {
        LocalEZVIZChannel mVoiceTalkChannel = null;
        if (mCurrentDevice != null) {
            ArrayList<LocalEZVIZChannel> localEZVIZChannelList = mCurrentDevice.getEZVIZChannelListWithClone();
            if (localEZVIZChannelList.size() > 0) {
                mVoiceTalkChannel = localEZVIZChannelList.get(0);
            }
        }
        return mVoiceTalkChannel;
    }

    private void initData() {

        LocalEZVIZChannel localEZVIZChannel = null;
        LocalEZVIZDevice localEZVIZDevice = null;
        // Extras can be null when the screen is launched without data; then the device and channel
        // both stay null and the fallback branch below runs.
        Bundle bundle = getIntent().getExtras();// 获取外部传递来的信息
        if (bundle != null) {
            String deviceSerial = bundle.getString("com.videogo.EXTRA_DEVICE_INFO");// 获取设备序列号
            localEZVIZDevice = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(deviceSerial);

            // Bundle.getInt returns 0 when "associate_channel_no" is missing, so the channel
            // lookup then uses channel number 0.
            int channelNo = bundle.getInt("associate_channel_no");// 获取关联通道号
            localEZVIZChannel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(deviceSerial, channelNo);
        }

        // With a channel found, the views open on that channel; with only a device, on the device
        // alone; with neither, on the manager's currently selected device.
        if (localEZVIZChannel != null) {// 若传递了通道信息--->则直接传递给view
            mNewRealPlayHandler.initWindowGroupViews(localEZVIZDevice, localEZVIZChannel);
            mCurrentDevice = localEZVIZDevice;
        } else if (localEZVIZDevice != null) {// 若传递了设备信息，但是没有传递通道信息
            mNewRealPlayHandler.initWindowGroupViews(localEZVIZDevice, null);
            mCurrentDevice = localEZVIZDevice;
        } else {// 什么都没传--->则读取当前选中的设备信息
            // The selected device is only read if none is set yet. If it is still null, no window
            // group views are set up, but initWindow below still runs.
            if (mCurrentDevice == null)
                mCurrentDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
            if (mCurrentDevice != null) {
                mNewRealPlayHandler.initWindowGroupViews(mCurrentDevice, null);
            }
        }

        mNewRealPlayHandler.initWindow();
    }
    /*** ---------------------------- System Ctrl end ---------------------------- ***/


    /*** ---------------------------- Ctrl start ---------------------------- ***/
    private void updateWindowStatus() {
        mNewRealPlayHandler.updateWindowGroupViews();
    }


    /**
     * Static, holding only a weak reference, so queued talk messages do not keep a finished
     * activity in memory; every message is dropped once the activity is collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<NewRealPlayActivity> activityWeakReference;

        public MyHandler(NewRealPlayActivity newRealPlayActivity) {
            activityWeakReference = new WeakReference<>(newRealPlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to ErrorInfo for every message, and a null object is allowed through
            // to the switch.
            ErrorInfo errorInfo = (ErrorInfo) msg.obj;
            if (errorInfo != null) {
                CustomLog.d("NewRealPlayActivity:", errorInfo.toString() + ":" + msg.what);
                // A message whose error code is 400034 is ignored entirely, before the activity or
                // msg.what is looked at.
                if (errorInfo.errorCode == 400034) {
                    return;
                }
            }
            NewRealPlayActivity newRealPlayActivity = activityWeakReference.get();
            if (newRealPlayActivity != null) {
                switch (msg.what) {
                    case 113:
                        // For 113, if the activity is finishing, already talking or stopped, the
                        // flag is cleared and the talk popup closed; otherwise the talk is marked
                        // active. In both branches the device's talk state is saved as 1.
                        if (newRealPlayActivity.isFinishing() || newRealPlayActivity.mIsOnTalk || newRealPlayActivity.mOnStop) {
                            newRealPlayActivity.mIsOnTalk = false;
                            newRealPlayActivity.mNewRealPlayHandler.closeTalkPopupWindow(true, false);

                        } else { // 对讲成功
                            newRealPlayActivity.mIsOnTalk = true;
                            newRealPlayActivity.mNewRealPlayHandler.handleVoiceTalkSucceed();
                        }

                        if (newRealPlayActivity.mCurrentDevice != null) {
                            PreferenceUtils.getInstance().saveDeviceVoiceTalkState(newRealPlayActivity.mCurrentDevice.getDeviceSerial(), 1);
                        }
                        CustomLog.d("mNewRealPlayHandler", "对讲成功");
                        break;
                    // For 114, the view handler shows its failure state first, then a toast is
                    // chosen from the error code in arg1.
                    case 114:
                        newRealPlayActivity.mNewRealPlayHandler.handleVoiceTalkFailed();
                        newRealPlayActivity.handleVoiceTalkFailed(msg.arg1);
                        CustomLog.d("mNewRealPlayHandler", "对讲失败：" + msg.arg1);
                        break;
                    // For 115, the talk flag is cleared, the stopped UI is shown, the device's
                    // talk state is saved as 0, and the player of the first channel is released.
                    case 115:
                        if (newRealPlayActivity.mIsOnTalk) {
                            newRealPlayActivity.mIsOnTalk = false;
                        }
                        newRealPlayActivity.mNewRealPlayHandler.handleVoiceTalkStoped();
                        if (newRealPlayActivity.mCurrentDevice != null) {
                            PreferenceUtils.getInstance().saveDeviceVoiceTalkState(newRealPlayActivity.mCurrentDevice.getDeviceSerial(), 0);
                        }
                        newRealPlayActivity.mNewRealPlayController.releasePlayer(newRealPlayActivity.getVoiceTalkChannel());
                        CustomLog.d("mNewRealPlayHandler", "对讲成功关闭");
                        break;
                    default:
                        break;
                }
            }

        }
    }


    /**
     * 开启对讲失败错误提示
     */
    private void handleVoiceTalkFailed(int errorCode) {
        // No toast is shown while the activity is finishing.
        if (isFinishing())
            return;

        // Codes are grouped by toast. 360001, 360002, 361001 and 361002 show
        // kTalkBackRequestTimeout with the code. 360013, 361013 and 380127 show nothing. 361010
        // and 380077 show kOnlyTalkSingle, and 361012 shows kCameralOffline. 382101 to 382103 show
        // kTalkBackNetworkException with the code, and any other code shows kTalkBackFail with the
        // code.
        switch (errorCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                CustomToast.showToast(this, R.string.kTalkBackRequestTimeout, errorCode);
                break;
            case 360013:
            case 361013:
            case 380127:
                break;
            case 361010:
            case 380077:
                CustomToast.showToast(this, R.string.kOnlyTalkSingle);
                break;
            case 361012:
                CustomToast.showToast(this, R.string.kCameralOffline);
                break;
            case 382101:
            case 382102:
            case 382103:
                CustomToast.showToast(this, R.string.kTalkBackNetworkException, errorCode);
                break;
            default:
                CustomToast.showToast(this, R.string.kTalkBackFail, errorCode);
                break;
        }
    }
    /*** ---------------------------- Ctrl end ---------------------------- ***/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view handler is the only part told of the new configuration, and it is passed true
        // as its second argument.
        if (mNewRealPlayHandler != null) {
            mNewRealPlayHandler.onConfigurationChanged(newConfig, true);
        }
    }
}
