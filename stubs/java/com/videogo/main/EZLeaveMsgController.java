// Stand-in for the SDK's voice-message downloader; the messages live in the cloud, which is not served here.
package com.videogo.main;

import android.os.Handler;

import com.videogo.openapi.bean.EZLeaveMessage;

public class EZLeaveMsgController {
    private static EZLeaveMsgController mController = null;

    public interface EZLeaveMsgGetDataCb {
    }

    public static synchronized EZLeaveMsgController getInstance() {
        if (mController == null) {
            mController = new EZLeaveMsgController();
        }
        return mController;
    }

    /** Starts fetching the message's data; false since no cloud answers here. */
    public boolean getLeaveMessageData(Handler handler, EZLeaveMessage leaveMessage, EZLeaveMsgGetDataCb callback) {
        return false;
    }
}
