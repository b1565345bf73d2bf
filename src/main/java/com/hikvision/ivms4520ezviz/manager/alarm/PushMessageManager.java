/*
 * Stores cloud push messages in two sorted lists, one for messages from the notifier and one for
 * all others, picked by the isFromNotifierMessage flag. Every instance method is synchronized on
 * the singleton, so a list never changes during a sort, copy or clear. Callers read the lists
 * through copies, and the notifier list also feeds a one-item display list built from its last
 * element.
 */
package com.hikvision.ivms4520ezviz.manager.alarm;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;
import com.hikvision.ivms4520ezviz.manager.interfaces.IPushMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 推送消息管理类。
 */
public class PushMessageManager implements IPushMessageManager {
    private static PushMessageManager mPushMessageManager = null;
    private LinkedList<CloudMessage> mAlarmListFromNotifier = new LinkedList<>();
    private LinkedList<CloudMessage> mAllOutsideAlarmList = new LinkedList<>();

    private PushMessageManager() {
    }

    public static PushMessageManager getInstance() {
        if (mPushMessageManager == null) {
            mPushMessageManager = new PushMessageManager();
        }

        return mPushMessageManager;
    }

    /**
     * Both branches re-sort with CloudMessage's natural order after inserting; since
     * Collections.sort is stable, inserting at the head versus appending only decides where a new
     * message lands among ones that compare equal.
     */
    @Override
    public synchronized boolean addMessage(CloudMessage message, boolean isFromNotifierMessage) {
        boolean result = false;

        if (message == null) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
        } else {
            if (isFromNotifierMessage) {
                mAlarmListFromNotifier.add(message);
                Collections.sort(mAlarmListFromNotifier);
            } else {
                mAllOutsideAlarmList.add(0, message);
                Collections.sort(mAllOutsideAlarmList);
            }

            result = true;
        }

        return result;
    }

    @Override
    public synchronized List<CloudMessage> getAllPushMsgWithClone(boolean isFromNotifierMessage) {
        if (isFromNotifierMessage) {
            return (LinkedList<CloudMessage>) mAlarmListFromNotifier.clone();
        } else {
            return (LinkedList<CloudMessage>) mAllOutsideAlarmList.clone();
        }
    }

    @Override
    public synchronized void cleanAllPushMessage(boolean isFromNotifierMessage) {
        if (isFromNotifierMessage) {
            mAlarmListFromNotifier.clear();
        } else {
            mAllOutsideAlarmList.clear();
        }
    }

    @Override
    public synchronized void cleanAllPushMessage() {
        mAlarmListFromNotifier.clear();
        mAllOutsideAlarmList.clear();
    }

    /**
     * Returns a new list holding just the last notifier message in sort order, or an empty list
     * when there is none.
     */
    public synchronized List<CloudMessage> getNotifierDsiplayAlarmInfoList() {
        List<CloudMessage> displayAlarmList = new ArrayList<>();

        if (mAlarmListFromNotifier.size() > 0) {
            CloudMessage cloudMessage = mAlarmListFromNotifier.get(mAlarmListFromNotifier.size() - 1);
            displayAlarmList.clear();
            displayAlarmList.add(cloudMessage);
        }

        return displayAlarmList;
    }
}
