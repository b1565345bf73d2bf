package com.hikvision.ivms4520ezviz.manager.interfaces;

import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;

import java.util.List;

/**
 * Adding, reading and one overload of cleaning all take isFromNotifierMessage, which picks the
 * list of messages that came through a notification.
 */
public interface IPushMessageManager {
    void cleanAllPushMessage();

    void cleanAllPushMessage(boolean isFromNotifierMessage);

    boolean addMessage(CloudMessage message, boolean isFromNotifierMessage);

    List<CloudMessage> getAllPushMsgWithClone(boolean isFromNotifierMessage);
}
