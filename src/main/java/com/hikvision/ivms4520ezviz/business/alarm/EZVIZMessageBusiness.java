/*
 * Fetches the EZVIZ cloud alarm list for a window that starts seven days before today and runs to
 * the end of today, and rebuilds the shared EZVIZMessageManager store from it. Each SDK alarm is
 * wrapped in a LocalEZVIZMessage, and parseDeviceCustomInfo fills in its partition, zone, channel
 * and associated device serial from two free-form SDK strings. The class also marks alarms with a
 * new status and reads the unread alarm count. Every SDK failure is reported the same way: the
 * BaseException error code goes to ErrorsManager and the method returns a failure value (false, or
 * -1 for the count).
 */
package com.hikvision.ivms4520ezviz.business.alarm;

import android.content.Context;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.business.interfaces.IEZVIZMessageBusiness;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.manager.alarm.EZVIZMessageManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 萤石云首页消息界面数据请求类
 */
public class EZVIZMessageBusiness implements IEZVIZMessageBusiness {

    private static final String TAG = "EZVIZMessageBusiness";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get one
     * shared instance.
     */
    private static EZVIZMessageBusiness mSingleton = null;
    /**
     * Lets only one getAlarmList run at a time, so the clear-then-refill of the shared message
     * store by one call cannot interleave with another's.
     */
    private final Object mSDKLock = new Object();

    private EZVIZMessageBusiness() {

    }

    public static synchronized IEZVIZMessageBusiness getInstance() {
        if (mSingleton == null) {
            mSingleton = new EZVIZMessageBusiness();
        }
        return mSingleton;
    }

    /**
     * Returns true when the SDK call succeeds, including when it returns nothing; returns false
     * only on BaseException, after recording its error code.
     */
    @Override
    public boolean getAlarmList(int page, int pageSize, Context context) {
        synchronized (mSDKLock) {
            // The window is from 00:00:00 seven days before today to 23:59:59 today. For example,
            // if the call runs at 15:20 on some day D, start becomes D minus 7 at 00:00:00 and end
            // becomes D at 23:59:59, which covers eight calendar days.
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            startTime.set(Calendar.AM_PM, Calendar.AM);
            startTime.set(startTime.get(Calendar.YEAR), startTime
                    .get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            startTime.add(Calendar.DAY_OF_MONTH, -7);
            endTime.set(Calendar.AM_PM, Calendar.AM);
            endTime.set(endTime.get(Calendar.YEAR), endTime
                    .get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

            List<EZAlarmInfo> alarmInfos = null;
            try {
                // If this call throws, control jumps to the catch before the store is cleared, so
                // the messages from the last successful fetch stay in place.
                alarmInfos = EZOpenSDK.getInstance().getAlarmList("", page, pageSize,
                        startTime, endTime);
                CustomLog.d(TAG, EZOpenSDK.getVersion());

                // Clearing happens only after a successful fetch, so an empty or null result
                // leaves the store empty rather than showing stale alarms.
                EZVIZMessageManager.getInstance().cleanAllMessage();
                if (null == alarmInfos || alarmInfos.isEmpty()) {
                    return true; // 获取告警列表若返回空，视为获取成功，列表为空
                }

                LocalEZVIZMessage localMessage = null;

                // Messages are added in the SDK's order, and each one is fully parsed before it is
                // stored.
                for (EZAlarmInfo alaminfo : alarmInfos) {
                    localMessage = new LocalEZVIZMessage(alaminfo);
                    parseDeviceCustomInfo(localMessage, alaminfo);

                    EZVIZMessageManager.getInstance().addMessage(localMessage);
                }

                return true;
            } catch (BaseException e) {
                e.printStackTrace();
                ErrorsManager.getInstance().setLastError(e.getErrorCode());
                return false;
            }
        }
    }

    /**
     * Sets six fields on the message, and does nothing when info is null. customerType gives one
     * "type=number" value, then customerInfo, if it has three or four space-separated fields,
     * overwrites partition, zone and channel by position. Any number that fails to parse is logged
     * and leaves the earlier value in place.
     */
    private void parseDeviceCustomInfo(LocalEZVIZMessage message, EZAlarmInfo info) {
        if (info != null) {
            // Defaults when nothing parses: partition and zone -1, channel 0, and an empty serial.
            int partition = -1;
            int zone = -1;
            int channel = 0;
            String associableDeviceSerial = "";

            String customerType = info.getCustomerType(); // 格式：类型=编号，类型为 zoneNo、partitionNo 或 chanNo
            CustomLog.d(TAG, "customerType:" + customerType);
            String associationType = "";
            // The SDK string can hold the literal text "null", so it is treated the same as blank.
            if (StringUtils.isNotBlank(customerType) && !customerType.equals("null")) {
                String[] typeArray = customerType.split("=");
                // An input such as "zoneNo=" splits into one element, because String.split drops
                // trailing empty strings, so it is skipped and associationType stays empty.
                // "zoneNo=abc" still sets associationType to "zoneNo" but leaves zone at -1.
                if (typeArray.length > 1) {
                    associationType = typeArray[0];
                    if (!StringUtils.isBlank(associationType)) {
                        switch (associationType) {
                            case "partitionNo":
                                try {
                                    partition = Integer.parseInt(typeArray[1]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "zoneNo":
                                try {
                                    zone = Integer.parseInt(typeArray[1]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "chanNo":
                                try {
                                    channel = Integer.parseInt(typeArray[1]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        associationType = "";
                    }
                }

            }
            // Values read here replace those from customerType. For example, customerType
            // "zoneNo=2" with customerInfo "p=1 z=5 c=3 d=AB12" ends with partition 1, zone 5,
            // channel 3 and serial AB12.
            String originCustomStr = info.getCustomerInfo(); // 以空格分隔的 键=值 字段
            CustomLog.d(TAG, "customerInfo:" + originCustomStr);
            if (StringUtils.isNotBlank(originCustomStr) && !originCustomStr.equals("null")) {
                // Only the field positions matter, and the keys before "=" are not checked. A
                // double space adds an empty field, which changes the count, so a string that does
                // not have exactly three or four fields is ignored entirely.
                String[] customInfoArray = originCustomStr.split(" ");

                // With three fields there is no zone, so zone keeps the value from customerType,
                // or -1.
                if (customInfoArray.length == 3) {
                    // 字段顺序：分区 通道 关联设备序列号
                    String partitionField = customInfoArray[0];
                    if (partitionField != null) {
                        String[] partitionArray = partitionField.split("=");
                        if (partitionArray.length > 1) {
                            try {
                                partition = Integer.parseInt(partitionArray[1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String channelField = customInfoArray[1];
                    if (channelField != null) {
                        String[] channelArray = channelField.split("=");
                        if (channelArray.length > 1) {
                            try {
                                channel = Integer.parseInt(channelArray[1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String assDeviceField = customInfoArray[2];
                    if (assDeviceField != null) {
                        String[] assDeviceArray = assDeviceField.split("=");
                        if (assDeviceArray.length > 1) {
                            associableDeviceSerial = assDeviceArray[1];
                        }
                    }
                }

                // With four fields, the second field is the zone.
                if (customInfoArray.length == 4) {
                    // 字段顺序：分区 防区 通道 关联设备序列号
                    String partitionField = customInfoArray[0];
                    if (partitionField != null) {
                        String[] partitionArray = partitionField.split("=");
                        if (partitionArray.length > 1) {
                            try {
                                partition = Integer.parseInt(partitionArray[1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String zoneField = customInfoArray[1];
                    if (zoneField != null) {
                        String[] zoneFieldArray = zoneField.split("=");
                        if (zoneFieldArray.length > 1) {
                            try {
                                zone = Integer.parseInt(zoneFieldArray[1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String channelField = customInfoArray[2];
                    if (channelField != null) {
                        String[] channelArray = channelField.split("=");
                        if (channelArray.length > 1) {
                            try {
                                channel = Integer.parseInt(channelArray[1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String assDeviceField = customInfoArray[3];
                    if (assDeviceField != null) {
                        String[] assDeviceArray = assDeviceField.split("=");
                        if (assDeviceArray.length > 1) {
                            associableDeviceSerial = assDeviceArray[1];
                        }
                    }
                }
            }
            // partition is stored as the system number.
            message.setSystemNo(partition);
            message.setZoneNo(zone);
            message.setAssociationChannelNo(channel);
            // A channel of 0 or less leaves the message's existing channel number alone; only the
            // association channel always receives the parsed value.
            if (channel > 0) {
                message.setChannelNo(channel);
            }
            message.setAssociationDeviceSerial(associableDeviceSerial);
            message.setCustomerType(associationType);
        }
    }

    /**
     * Applies one status to every id in the list in a single SDK call, and returns false after
     * recording the error code if that call throws.
     */
    @Override
    public boolean setAlarmStatus(List<String> alarmId, EZConstants.EZAlarmStatus alarmStatus) {
        try {
            EZOpenSDK.getInstance().setAlarmStatus(alarmId, alarmStatus);
            return true;
        } catch (BaseException e) {
            e.printStackTrace();
            ErrorsManager.getInstance().setLastError(e.getErrorCode());
            return false;
        }
    }

    /**
     * Reads the unread count for alarm-type messages only.
     */
    @Override
    public int getUnreadMessageCount(Context context) { // 获取报警未读消息数
        try {
            int count = EZOpenSDK.getInstance().getUnreadMessageCount("",
                    EZConstants.EZMessageType.EZMessageTypeAlarm);
            return count;
        } catch (BaseException e) {
            ErrorsManager.getInstance().setLastError(e.getErrorCode());
            e.printStackTrace();
        }
        // -1 is returned only when the SDK throws, so callers must check for it before using the
        // result as a count.
        return -1; // 失败
    }

}
