// Stand-in for the SDK's in-memory alarm lists (alarms from notifications, device-offline alarms, other alarms).
package com.videogo.alarm;

import com.videogo.openapi.EZAlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmLogInfoManager {
    private static AlarmLogInfoManager mAlarmLogInfoManager = null;

    private final List<EZAlarmInfo> mAlarmListFromNotifier = new ArrayList<EZAlarmInfo>();
    private final List<EZAlarmInfo> mDeviceOfflineAlarmList = new ArrayList<EZAlarmInfo>();
    private final List<EZAlarmInfo> mOutsideAlarmList = new ArrayList<EZAlarmInfo>();

    public static synchronized AlarmLogInfoManager getInstance() {
        if (mAlarmLogInfoManager == null) {
            mAlarmLogInfoManager = new AlarmLogInfoManager();
        }
        return mAlarmLogInfoManager;
    }

    public synchronized void clearAlarmListFromNotifier() {
        mAlarmListFromNotifier.clear();
    }

    public synchronized void clearDeviceOfflineAlarmList() {
        mDeviceOfflineAlarmList.clear();
    }

    public synchronized void clearAllOutsideAlarmList() {
        mOutsideAlarmList.clear();
    }
}
