/*
 * Callbacks PlayComponentViewHandler makes to its owner through mListener: double taps, entered
 * verify codes, requests to stop recording or playback, and UI updates after play, record and
 * video-mode results.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface PlayComponentViewHandlerListener extends OnBaseViewHandlerListener {
    void requestOnDoubleClickAction();
    void requestSetVerifyCode(String verifyCode);
    void requestStopRecord(LocalEZVIZChannel channel);
    void requestStopRealPlayRecord();
    void requestUpdateVideoModeSuccessUI();
    void requestUpdateVideoModeFailUI(int code);
    void requestUpdateStartPlaySuccessUI();
    void requestStopRealPlay(LocalEZVIZChannel channel);
    void requestUpdateRecordSuccessUI();
    void requestSetRealPlaySound();
}
