/*
 * Declares the requests that live-view view handlers send to a listener, on top of the inherited
 * base view-handler callbacks. They cover sound, starting and stopping play, entering a
 * verification code, recording, picture capture, playback, voice talk, zoom, video quality, PTZ
 * control and window-mode changes. Some requests target a single play component, while others
 * target a whole window structure.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;
import com.videogo.openapi.EZConstants;
import com.videogo.widget.CustomRect;

/**
 * @Description: 实时预览
 */
public interface NewRealPlayHandlerListener extends OnBaseViewHandlerListener {

    void requestOpenPlaySound(PlayComponentViewHandler playComponentViewHandler);

    void requestClosePlaySound(PlayComponentViewHandler playComponentViewHandler);


    void requestSetRealPlaySound(WindowStructViewHandler windowStructViewHandler);

    void requestPlayStart(PlayComponentViewHandler playComponentViewHandler);

    void requestPlayStop(PlayComponentViewHandler playComponentViewHandler);
    /**
     * Stop can also be addressed by channel instead of by the handler that shows it.
     */
    void requestPlayStop(LocalEZVIZChannel LocalEZVIZChannel);

    void requestSetVerifyCode(String verifyCode, PlayComponentViewHandler playComponentViewHandler);

    void requestStartRecord(final WindowStructViewHandler windowStructViewHandler);

    /**
     * Stopping a recording can be addressed by play component, by channel or by window structure.
     */
    void requestStopRecord(PlayComponentViewHandler playComponentViewHandler);
    void requestStopRecord(LocalEZVIZChannel LocalEZVIZChannel);
    void requestStopRecord(WindowStructViewHandler windowStructViewHandler);

    void requestCapturePicture(WindowStructViewHandler windowStructViewHandler);

    void requestPlayStartOrStop(WindowStructViewHandler windowStructViewHandler);

    void requestPlayStartWindowStruct(WindowStructViewHandler windowStructViewHandler);

    void requestPlayBack(WindowStructViewHandler windowStructViewHandler);

    void requestStartVoiceTalk(WindowStructViewHandler windowStructViewHandler);

    void requestStopVoiceTalk(WindowStructViewHandler windowStructViewHandler);

    /**
     * Receives the requested scale, its upper bound, and the original and current rectangles, and
     * hands a float back to the caller.
     */
    float requestSetPlayScale(float scale, float scaleMax, CustomRect oRect, CustomRect curRect, WindowStructViewHandler windowStructViewHandler);

    void requestSetQualityMode(WindowStructViewHandler windowStructViewHandler, EZConstants.EZVideoLevel videoLevel);

    /**
     * The command and action are EZConstants enums, and the speed is a plain int.
     */
    void requestControlPTZ(WindowStructViewHandler windowStructViewHandler, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed);

    void requestPlayStopAll(WindowStructViewHandler windowStructViewHandler);

    void requestChangeWindowMode(WindowStructViewHandler windowStructViewHandler);
}
