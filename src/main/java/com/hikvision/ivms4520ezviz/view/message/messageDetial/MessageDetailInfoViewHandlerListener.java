/*
 * Callbacks the detail-screen view handler makes when the user picks review, playback, talk start
 * or stop, or the content area, and when the alarm picture fails to load.
 */
package com.hikvision.ivms4520ezviz.view.message.messageDetial;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;
import com.videogo.universalimageloader.core.assist.FailReason;

public interface MessageDetailInfoViewHandlerListener extends OnBaseViewHandlerListener {
    void requestIntentToReviewActivity();

    void requestIntentToPlayBackActivity();

    void requestStartVoiceTalk();

    void requestStopVoiceTalk();

    void requestOnLoadingFailed(FailReason reason);

    void requestContentRlClick();
}
