package com.hikvision.ivms4520ezviz.manager.interfaces;

import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;

import java.util.List;

/**
 * Adding, reading and one overload of cleaning all take pinnedTop.
 */
public interface IPushMessageManager {
    void cleanAllPushMessage();

    void cleanAllPushMessage(boolean pinnedTop);

    boolean addMessage(CloudMessage message, boolean pinnedTop);

    List<CloudMessage> getAllPushMsgWithClone(boolean pinnedTop);
}
