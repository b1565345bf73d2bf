/*
 * Shows the detail page for one alarm passed in through the intent: its description, source, time
 * and image, and which actions (playback, review, voice talk) are offered. initData reads the
 * alarm and resolves mAssociateChannel in getAssociateChannelAndUpdateUI, which also shows or
 * hides the action layouts. It then loads the image with an encryption flag. Actions from the view
 * handler start playback or review activities, or start and stop voice talk through the
 * controller. Talk results arrive later as messages on MyHandler, which updates mIsOnTalk and the
 * talk UI. mIsOnTalk and mOnStop are shared by the lifecycle callbacks and the handler to decide
 * whether a talk that has just started must be stopped at once.
 */
package com.hikvision.ivms4520ezviz.controller.message.messageDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.images.ImageDecryptionBusiness;
import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;
import com.hikvision.ivms4520ezviz.controller.liveview.review.ReviewActivity;
import com.hikvision.ivms4520ezviz.controller.message.AlarmType;
import com.hikvision.ivms4520ezviz.controller.playback.NewPlayBackActivity;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.message.messageDetial.MessageDetailInfoViewHandler;
import com.hikvision.ivms4520ezviz.view.message.messageDetial.MessageDetailInfoViewHandlerListener;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.universalimageloader.core.assist.FailReason;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 告警详情页
 * </p>
 */
public class MessageDetailInfoActivity extends Activity {
    private static final String TAG = "MessageDetailInfoActivity";

    private MessageDetailInfoController mMessageDetailInfoController;
    private MessageDetailInfoViewHandler mMessageDetailInfoViewHandler;

    private LocalEZVIZMessage mAlarmInfo;

    private Dialog mSafePasswordDialog;
    /**
     * Set to true when the view handler reports that the image failed to load.
     */
    private boolean mIsDecrypt = false;
    private String mPwd;

    /**
     * Resolved once in initData and null when no channel is found. While it is null, the playback,
     * review and start-talk actions do nothing, and stopping talk only updates the UI.
     */
    LocalEZVIZChannel mAssociateChannel;

    // 对讲标志
    private boolean mIsOnTalk;
    // 退到后台
    private boolean mOnStop;

    /**
     * Holds the activity through a weak reference, so a pending talk message does not keep a
     * closed activity in memory; its queue is emptied in onDestroy.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.ez_message_image_page, null);
        setContentView(view);

        mMessageDetailInfoViewHandler = new MessageDetailInfoViewHandler(view);
        mMessageDetailInfoController = new MessageDetailInfoController(this);

        setViewHandlerListener();
        setControllerListener();

        initData();
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void setControllerListener() {
        mMessageDetailInfoController.setControllerListener(new OnBaseControllerListener() {

        });
    }

    private void setViewHandlerListener() {
        mMessageDetailInfoViewHandler.setViewHandlerListener(new MessageDetailInfoViewHandlerListener() {
            @Override
            public void requestIntentToPlayBackActivity() {
                if (mAssociateChannel == null) {
                    return;
                }
                Intent intent = new Intent(MessageDetailInfoActivity.this, NewPlayBackActivity.class);
                intent.putExtra("com.videogo.EXTRA_ALARM_INFO", mAlarmInfo);
                intent.putExtra("com.videogo.EXTRA_CAMERA_ID", mAssociateChannel);
                startActivity(intent);
            }

            @Override
            public void requestStartVoiceTalk() {
                if (mAssociateChannel == null) {
                    return;
                }

                // A talk that is already running is stopped before a new one starts. A false
                // return means the start failed at once, so the UI goes back to stopped; results
                // of an accepted start come later through mHandler.
                if (mIsOnTalk) {
                    mMessageDetailInfoController.requestStopVoiceTalk(mAssociateChannel);
                }

                boolean ret = mMessageDetailInfoController.requestStartVoiceTalk(mAssociateChannel, mHandler);
                if (!ret) {
                    mMessageDetailInfoViewHandler.updateVoiceTalkStopUI();
                }
            }

            @Override
            public void requestStopVoiceTalk() {
                // The UI is updated first, even when there is no channel to stop.
                mMessageDetailInfoViewHandler.updateVoiceTalkUI();

                if (mAssociateChannel != null) {
                    mMessageDetailInfoController.requestStopVoiceTalk(mAssociateChannel);
                }
            }

            @Override
            public void requestIntentToReviewActivity() {
                if (mAssociateChannel != null) {
                    Intent intent = new Intent(MessageDetailInfoActivity.this, ReviewActivity.class);
                    // The review screen receives the channel, not the alarm, under the alarm-info
                    // key.
                    intent.putExtra("com.videogo.EXTRA_ALARM_INFO", mAssociateChannel);
                    startActivity(intent);
                }
            }

            @Override
            public void requestContentRlClick() {
            }

            @Override
            public void requestOnLoadingFailed(FailReason reason) {
                mIsDecrypt = true;
            }
        });
    }

    private void initData() {
        // The alarm may be null if the extra is missing. Then the channel lookup hides all layouts
        // and returns null, and the encryption flag is false.
        mAlarmInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_ALARM_INFO");
        mAssociateChannel = getAssociateChannelAndUpdateUI(mAlarmInfo);
        mMessageDetailInfoViewHandler.loadImage(mAlarmInfo, getAlarmEncryption(mAlarmInfo));
    }

    /**
     * <p>
     * 获取消息关联的通道，并更新UI
     * </p>
     *
     * @param alarm 告警消息
     */
    public LocalEZVIZChannel getAssociateChannelAndUpdateUI(LocalEZVIZMessage alarm) {
        LocalEZVIZChannel channel = null;
        String deviceSerial = null;
        if (alarm == null) {
            mMessageDetailInfoViewHandler.hideAllLinearLayout();
        } else {
            // The text for the alarm type becomes the base description, which getAlarmDescription
            // may prefix with a zone, subsystem or channel label.
            AlarmType alarmType = AlarmType.getAlarmTypeById(alarm.getAlarmType());
            String alarmDescription = getAlarmDescription(alarm, getString(alarmType.getTextResId()));

            String deviceName = getString(R.string.kFrom) + alarm.getAlarmName();

            // Only the part after the first space is shown, so a value made of a date part and a
            // time part shows just the time. A value with no space is shown whole.
            String alarmTime = alarm.getAlarmStartTime();
            if (StringUtils.isNotBlank(alarmTime)) {
                String[] spitStr = alarmTime.split(" ");
                if (spitStr.length > 1) {
                    alarmTime = spitStr[1];
                }
            }

            mMessageDetailInfoViewHandler.setShowText(alarmDescription, deviceName, alarmTime);

            deviceSerial = alarm.getDeviceSerial();
            // Alarms with a blank device serial or of type IO get no channel: all layouts are
            // hidden and null is returned.
            if (StringUtils.isNotBlank(deviceSerial) && alarmType != AlarmType.IO) {
                LocalEZVIZDevice device = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(deviceSerial);
                // An unknown device ends the lookup early with every action hidden.
                if (device == null) {
                    mMessageDetailInfoViewHandler.hideAllLinearLayout();
                    return null;
                }

                if (device.getDeviceType() > 0) {
                    // For these devices, a zone number above -1 marks an alarm-host alarm. Its
                    // channel is looked up on the association serial when one is set, otherwise on
                    // the alarm's own serial, using the association channel number in both cases.
                    if (alarm.getZoneNo() > -1) {// 视为报警主机告警
                        if (StringUtils.isNotBlank(alarm.getAssociationDeviceSerial())) {
                            channel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(alarm.getAssociationDeviceSerial(),
                                    alarm.getAssociationChannelNo());
                        } else {
                            channel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(alarm.getDeviceSerial(),
                                    alarm.getAssociationChannelNo());
                        }

                        // When a channel is found, deviceSerial now names the channel's own
                        // device, which both the review layout and the talk check below use.
                        if (channel == null) {
                            mMessageDetailInfoViewHandler.hideAllLinearLayout();
                            deviceSerial = null;
                        } else {
                            deviceSerial = channel.getDeviceSerial();
                            mMessageDetailInfoViewHandler.setReviewLinearLayout(EZVIZDeviceManager.getInstance()
                                    .queryDeviceWithDeviceSerial(deviceSerial));
                        }
                    } else if (device.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_VIDEO) {
                        // For this device type, the alarm's own channel number is used on the same
                        // device.
                        channel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(deviceSerial, alarm.getChannelNo());
                        if (channel != null) {
                            deviceSerial = channel.getDeviceSerial();
                            mMessageDetailInfoViewHandler.showAllLinearLayout();
                        } else {
                            mMessageDetailInfoViewHandler.hideAllLinearLayout();
                            deviceSerial = null;
                            channel = null;
                        }
                    } else {
                        // Any other positive device type offers no actions and no channel.
                        mMessageDetailInfoViewHandler.hideAllLinearLayout();
                        deviceSerial = null;
                    }

                    // The device is queried again by the serial chosen above, so talk support is
                    // judged on the device that owns the channel. The talk area is hidden only
                    // when a device is found that lacks talk support.
                    device = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(deviceSerial);
                    if (device != null) {
                        if (!device.getSupportTalkStatus()) {
                            mMessageDetailInfoViewHandler.hideTalkLinearLayout();
                        }
                    }
                } else if (device.getDeviceType() == 0) {
                    // Type 0 always hides review. Playback is shown only when the alarm's exact
                    // channel exists. Otherwise the device's first channel becomes the target, so
                    // talk still has a channel while playback stays hidden. Negative device types
                    // fall through with no layout change and a null channel.
                    mMessageDetailInfoViewHandler.hideReviewLinearLayout();
                    channel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(alarm.getDeviceSerial(),
                            alarm.getChannelNo());
                    if (channel != null) {
                        mMessageDetailInfoViewHandler.showPlayBackLinearLayout();
                    } else {
                        mMessageDetailInfoViewHandler.hidePlayBackLinearLayout();

                        ArrayList<LocalEZVIZChannel> cameraList = device.getEZVIZChannelListWithClone();
                        if (cameraList != null && cameraList.size() > 0) {
                            channel = cameraList.get(0);
                        }
                    }

                    // Here talk support is judged on the alarm's own device.
                    if (!device.getSupportTalkStatus()) {
                        mMessageDetailInfoViewHandler.hideTalkLinearLayout();
                    }
                }
            } else {
                mMessageDetailInfoViewHandler.hideAllLinearLayout();
            }
        }

        return channel;
    }

    /**
     * <p>
     * 获取消息描述
     * </p>
     *
     * @param alarm 告警消息
     * @param content 描述
     */
    private String getAlarmDescription(LocalEZVIZMessage alarm, String content) {
        // content comes back unchanged when the alarm is null, the device is unknown, the customer
        // type is blank, or the type is not one of the three handled cases.
        if (alarm != null) {
            LocalEZVIZDevice device = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(alarm.getDeviceSerial());
            if (device != null) {
                String customerType = alarm.getCustomerType();
                if (StringUtils.isNotBlank(customerType)) {
                    switch (customerType) {
                        case "zoneNo":
                            // 视为报警主机告警
                            String areaContent = getString(R.string.kArea) + (alarm.getZoneNo() + 1) + ":" + content;
                            // Zone numbers are shown one-based: zoneNo 2 gives the area label,
                            // then "3:", then the content. A stored area with a non-blank name
                            // replaces this with the name, then ":", then the content.
                            BaseAlarmArea alarmArea = EZVIZDeviceManager.getInstance().queryLocalAlarmAreaFromAreaNo(device, alarm.getZoneNo());
                            if (alarmArea != null) {
                                String zoneName = alarmArea.getAreaName();
                                content = StringUtils.isNotBlank(zoneName) ? zoneName + ":" + content : areaContent;
                            } else {
                                content = areaContent;
                            }
                            break;
                        case "partitionNo":
                            int systemNo = alarm.getSystemNo();
                            // Only a positive subsystem number adds a prefix; 0 or less leaves
                            // content as it is.
                            if (systemNo > 0) {
                                content = getString(R.string.kSubSystem) + systemNo + ":" + content;
                            }
                            break;
                        case "chanNo":
                            int channelNo = alarm.getChannelNo();
                            // Only a positive channel number adds a prefix, in the same way as the
                            // subsystem case.
                            if (channelNo > 0) {
                                content = getString(R.string.kChannel) + channelNo + ":" + content;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return content;
    }

    /**
     * Returns what the decryption business reports for the alarm's device serial, or false when
     * there is no message; the result is passed to loadImage.
     */
    private boolean getAlarmEncryption(LocalEZVIZMessage alarmMessage) {
        boolean isEncrypt = false;
        if (alarmMessage != null) {
            isEncrypt = ImageDecryptionBusiness.getInstance().verifyDecryptionImage(alarmMessage.getDeviceSerial());
        }
        return isEncrypt;
    }

    /**
     * <p>
     * 对讲失败
     * </p>
     *
     * @param errorCode 错误码
     */
    private void handleVoiceTalkFailed(int errorCode) {
        // Picks the toast for a talk error code. showToast is given the code, toastShow is given
        // 0, and the codes in the silent group show nothing. Any code not listed falls to the
        // generic talk failure toast with the code.
        switch (errorCode) {
            // 超时
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                CustomToast.showToast(this, R.string.kTalkBackRequestTimeout, errorCode);
                break;

            // 不提示
            case 360013:
            case 361013:
            case 380127:
                break;

            // 设备上已经被占用
            case 361010:
            case 380077:
                CustomToast.toastShow(this, R.string.kOnlyTalkSingle, 0);
                break;
            case 361012:
                CustomToast.toastShow(this, R.string.kCameralOffline, 0);
                break;

            // 本地网络异常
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued talk messages so none are handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the background flag, so a later talk success on the handler is kept instead of
        // being stopped.
        mOnStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running talk is stopped when the activity leaves the screen. mOnStop then makes a
        // success that arrives while in the background stop the talk again.
        if (mIsOnTalk) {
            mIsOnTalk = false;
            mMessageDetailInfoController.requestStopVoiceTalk(mAssociateChannel);
        }

        mOnStop = true;
    }

    private static class MyHandler extends Handler {
        private final WeakReference<MessageDetailInfoActivity> weakReference;

        public MyHandler(MessageDetailInfoActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            MessageDetailInfoActivity activity = weakReference.get();
            if (activity != null) {
                // msg.obj is expected to be an ErrorInfo or null. Error code 400034 makes the
                // whole message be ignored, whatever its what value.
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                if (errorInfo != null) {
                    CustomLog.d(TAG, "errorInfo: " + msg.what);

                    // 忽略该错误码
                    if (errorInfo.errorCode == 400034) {
                        return;
                    }
                }

                switch (msg.what) {
                    // 对讲成功
                    case 113:
                        // 语音对讲回调处理
                        if (activity.isFinishing() || activity.mIsOnTalk || activity.mOnStop) {
                            activity.mMessageDetailInfoController.requestStopVoiceTalk(activity.mAssociateChannel);
                            activity.mIsOnTalk = false;
                            activity.mMessageDetailInfoViewHandler.updateVoiceTalkStopUI();
                        } else {
                            activity.mIsOnTalk = true;
                            activity.mMessageDetailInfoViewHandler.updateVoiceTalkSuccUI();
                        }

                        break;
                    // 对讲失败
                    case 114:
                        // 语音对讲回调处理
                        if (activity.mIsOnTalk) {
                            activity.mMessageDetailInfoController.requestStopVoiceTalk(activity.mAssociateChannel);
                            activity.mIsOnTalk = false;
                            activity.mMessageDetailInfoViewHandler.updateVoiceTalkFailUI();
                        } else {
                            activity.mIsOnTalk = false;
                            activity.mMessageDetailInfoViewHandler.updateVoiceTalkStopUI();
                            if (activity.mAssociateChannel != null) {
                                PreferenceUtils.getInstance().saveDeviceVoiceTalkState(activity.mAssociateChannel.getDeviceSerial(), 0);
                            }
                        }
                        // The error toast for msg.arg1 is skipped while finishing. All queued
                        // messages are then removed, so later talk results already posted are
                        // discarded.
                        if (!activity.isFinishing()) {
                            activity.handleVoiceTalkFailed(msg.arg1);
                        }
                        activity.mHandler.removeCallbacksAndMessages(null);
                        break;
                    // 对讲结束
                    case 115:
                        // An ended talk frees the controller's player talk resources for the
                        // channel and resets the stored talk state for its device to 0.
                        activity.mIsOnTalk = false;
                        activity.mMessageDetailInfoViewHandler.updateVoiceTalkStopUI();
                        activity.mHandler.removeCallbacksAndMessages(null);
                        activity.mMessageDetailInfoController.releasePlayerVoiceTalk(activity.mAssociateChannel);
                        if (activity.mAssociateChannel != null) {
                            PreferenceUtils.getInstance().saveDeviceVoiceTalkState(activity.mAssociateChannel.getDeviceSerial(), 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
