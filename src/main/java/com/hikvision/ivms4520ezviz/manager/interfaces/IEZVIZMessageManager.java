/*
 * Declares adding local EZVIZ messages one at a time or as a list, deleting them by message ID
 * strings, clearing them, and reading them back as a list.
 */
package com.hikvision.ivms4520ezviz.manager.interfaces;

import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;

import java.util.List;

public interface IEZVIZMessageManager {
    boolean addMessage(LocalEZVIZMessage localEZVIZMessage);

    boolean addMessage(List<LocalEZVIZMessage> localEZVIZMessages);

    boolean deleteMessage(List<String> msgIDList);

    boolean cleanAllMessage();

    List<LocalEZVIZMessage> getAllMsgWithClone();
}
