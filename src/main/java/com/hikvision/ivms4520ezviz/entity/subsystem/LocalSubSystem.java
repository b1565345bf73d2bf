/*
 * Holds one alarm-host subsystem as kept on the phone: its EZVIZ device ID, entry and exit delays
 * in seconds, guard and enable types, a selection flag and the alarm areas under it. The area list
 * is guarded by mAlarmAreaListLock, and every add, delete, clear, copy and status scan takes that
 * lock, so a scan never sees the list change mid-loop. The alarm, tamper and unread queries each
 * reduce the per-area flags of BaseAlarmArea to one answer for the whole subsystem.
 */
package com.hikvision.ivms4520ezviz.entity.subsystem;

import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;

import java.util.ArrayList;

public class LocalSubSystem extends BaseSystem {
    /* 萤石设备ID。*/
    protected long mDeviceID = 0;
    /* 进入延时时间（秒）。*/
    protected int mEnterDelay = -1;
    /* 退出延时时间（秒）。*/
    protected int mExitDelay = -1;
    /* 当前子系统下的防区列表。*/
    private final ArrayList<BaseAlarmArea> mAlarmAreaList = new ArrayList<>();
    /*防区锁。*/
    private final Object mAlarmAreaListLock = new Object();
    /*子系统是否被选中。 */
    private boolean isSelected = false;
    /*子系统布撤防类型*/
    private int subSystemGuardType;

    private int mEnableSubSystemType;

    public LocalSubSystem() {
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(long mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public int getEnterDelay() {
        return mEnterDelay;
    }

    public void setEnterDelay(int mEnterDelay) {
        this.mEnterDelay = mEnterDelay;
    }

    public int getExitDelay() {
        return mExitDelay;
    }

    public void setExitDelay(int mExitDelay) {
        this.mExitDelay = mExitDelay;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only selecting is persisted: passing true saves mSubSystemNo against serialNo in
     * PreferenceUtils, while passing false just clears the flag and leaves the saved number as it
     * was.
     */
    public void setSelected(boolean isSelected, String serialNo) {
        this.isSelected = isSelected;
        if (isSelected) {
            PreferenceUtils.getInstance().saveAlarmHostSystemNo(this.mSubSystemNo, serialNo);
        }
    }

    public int getSubSystemGuardType() {
        return subSystemGuardType;
    }

    public void setSubSystemGuardType(int subSystemGuardType) {
        this.subSystemGuardType = subSystemGuardType;
    }

    public void addAlarmArea(BaseAlarmArea alarmArea) {
        synchronized (mAlarmAreaListLock) {
            mAlarmAreaList.add(alarmArea);
        }
    }

    /**
     * Removes only the first area whose number matches, then breaks at once, because going on with
     * the for-each over a changed ArrayList would throw ConcurrentModificationException; an
     * unknown number changes nothing.
     */
    public void deleteAlarmArea(int alarmAreaNo) {
        synchronized (mAlarmAreaListLock) {
            for (BaseAlarmArea value : mAlarmAreaList) {
                if (value.getAreaNo() == alarmAreaNo) {
                    mAlarmAreaList.remove(value);
                    break;
                }
            }
        }
    }

    /**
     * The copy is made under the lock, so callers can iterate it while other threads add or remove
     * areas; ArrayList.clone is shallow, so the BaseAlarmArea objects themselves are shared.
     */
    public ArrayList<BaseAlarmArea> getAlarmAreaListWithClone() {
        synchronized (mAlarmAreaListLock) {
            return (ArrayList<BaseAlarmArea>) mAlarmAreaList.clone();
        }
    }

    public void deleteAlarmAreaList() {
        synchronized (mAlarmAreaListLock) {
            mAlarmAreaList.clear();
        }
    }

    /**
     * 获取当前子系统的报警状态。<br>
     *     1）若有防区为报警状态，则该子系统为报警状态；<br>
     *     2）否则该子系统无报警状态。
     * @return boolean
     */
    public boolean getSystemAlarmStatus() {
        boolean systemAlarmStatus = false;

        synchronized (mAlarmAreaListLock) {
            for (BaseAlarmArea value : mAlarmAreaList) {
                if (value.getAlarmStatus() == 1) {
                    systemAlarmStatus = true;
                    break;
                }
            }
        }

        return systemAlarmStatus;
    }

    /**
     * True when some area has its tamper flag at 1 while its memory flag is 0; an area with both
     * flags at 1 does not count.
     */
    public boolean getAlarmOnlyInTamperStatus() {
        boolean alarmInTamperStatus = false;

        synchronized (mAlarmAreaListLock) {
            for (BaseAlarmArea value : mAlarmAreaList) {
                if (value.getAlarmInTamperStatus() == 1
                    && value.getAlarmInMemoryStatus() == 0) {
                    alarmInTamperStatus = true;
                    break;
                }
            }
        }

        return alarmInTamperStatus;
    }

    public void setEnableSubSystemType(int enableSubSystemType) {
        this.mEnableSubSystemType = enableSubSystemType;
    }

    public int getEnableSubSystemType() {
        return mEnableSubSystemType;
    }

    /**
     * Only the value 2 counts as enabled; the unset default 0 and any other value give false.
     */
    public boolean isSubSystemEnable() {
        return mEnableSubSystemType == 2;
    }

    /**
     * Counts areas with the tamper flag or the memory flag at 1, each area once: areas with flags
     * (1,0), (1,1) and (0,0) give 2.
     */
    public int getUnreadAlarmNum() {
        int alarmNum = 0;
        synchronized (mAlarmAreaListLock) {
            for (BaseAlarmArea area : mAlarmAreaList) {
                if (area.getAlarmInTamperStatus() == 1
                    || area.getAlarmInMemoryStatus() == 1) {
                    alarmNum++;
                }
            }
        }
        return alarmNum;
    }
}
