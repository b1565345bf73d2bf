package com.hikvision.ivms4520ezviz.view.message;

import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * Requests the message view sends to the screen that hosts it.
 */
public interface MessageViewHandlerListener extends OnBaseViewHandlerListener {

    /**
     * position is the adapter position of the long-pressed item.
     */
    void requestOnItemLongClickAction(int position);

    void requestDeleteMessage(LocalEZVIZMessage localMessage);

    void requestOnItemClickAction(LocalEZVIZMessage localMessage);

    /**
     * isAddFooter is true for pull gestures and false for the retry path. count is the adapter's current
     * item count.
     */
    void requestGetAlarmMessageList(boolean isAddFooter, boolean headerRefresh, int count);

}
