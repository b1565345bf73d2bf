/*
 * Declares the callbacks a window page raises toward its owner. Every method but requestStopRecord
 * takes the PlayComponentViewHandler of the window concerned so the owner can act on that window.
 * WindowStructViewHandler calls updateControllerBarStatus after each selection change and on a tap
 * in one-window mode, and passes the current window to requestUpdateStartPlaySuccessUI but the
 * raising window to the other requests it forwards.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * @ClassName: WindowStructViewHandlerListener
 */
public interface WindowStructViewHandlerListener extends OnBaseViewHandlerListener {
    void requestStartPlay(PlayComponentViewHandler currentPlayComponentViewHandler);

    void requestUpdateRealPlayUI(PlayComponentViewHandler currentPlayComponentViewHandler);

    void requestVoiceTalkFailedUI(PlayComponentViewHandler currentPlayComponentViewHandler);

    void requestVoiceTalkStopedUI(PlayComponentViewHandler currentPlayComponentViewHandler);

    void requestVoiceTalkSucceedUI(PlayComponentViewHandler currentPlayComponentViewHandler);

    void requestUpdateStartPlaySuccessUI(PlayComponentViewHandler currentPlayComponentViewHandler);

    void requestUpdateRecordSuccessUI(PlayComponentViewHandler currentPlayComponentViewHandler);

    /**
     * The handler given is the window just selected, or the only window in one-window mode.
     */
    void updateControllerBarStatus(PlayComponentViewHandler playComponentViewHandler);

    void requestSetRealPlaySound(PlayComponentViewHandler playComponentViewHandler);

    void requestStopRealPlay(LocalEZVIZChannel channel, PlayComponentViewHandler playComponentViewHandler);

    void requestUpdateVideoModeSuccessUI(PlayComponentViewHandler playComponentViewHandler);

    /**
     * errorCode is passed through unchanged from the window's own fail callback.
     */
    void requestUpdateVideoModeFailUI(PlayComponentViewHandler playComponentViewHandler, int errorCode);

    void requestStopRecord(LocalEZVIZChannel channel);

    void requestStopRealPlayRecord(PlayComponentViewHandler playComponentViewHandler);

    /**
     * The handler passed is the window whose component raised the double click.
     */
    void requestOnDoubleClick(PlayComponentViewHandler playComponentViewHandler);

    void requestSetVerifyCode(String verifyCode, PlayComponentViewHandler playComponentViewHandler);
}
