/*
 * Declares the callbacks a playback screen's view handler sends to its owner: start, pause, stop
 * and seek requests on a given SurfaceView, sound toggling, picture capture, recording, the date
 * picker, leaving the screen, and reading the current OSD time as a Calendar.
 */
package com.hikvision.ivms4520ezviz.view.playback;

import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

import java.util.Calendar;

/**
 * Extends OnBaseViewHandlerListener, so an implementer must also provide the base handler
 * callbacks.
 */
public interface NewPlayBackViewHandlerListener extends OnBaseViewHandlerListener {

    /**
     * 功能描述：请求开始播放
     *
     * @param surface
     */
    void requestStartPlayBack(SurfaceView surface);

    /**
     * 功能描述：请求播放/暂停
     * @param surface
     */
    void requestPlayStartOrPause(SurfaceView surface);

    /**
     * 功能描述：请求结束播放
     */
    void requestPlayStartOrStop(SurfaceView surface);

    /**
     * 功能描述：请求调整播放进度
     *
     * @param surface
     */
    void requestSeekPlayback(SurfaceView surface);

    /**
     * 功能描述：返回OSD时间
     *
     * @return
     */
    Calendar getOnOSDTime();

    /**
     * 功能描述：请求改变媒体播放声音 on/off
     */
    void requestSetRealPlaySound();

    /**
     * 功能描述：请求抓图回放图片
     */
    void requestCapturePicture();

    /**
     * 功能描述：请求录像回放
     */
    void requestRecordingAction();

    /**
     * 功能描述：退出回放
     */
    void finishActivity();

    /**
     * 功能描述：弹出日历选择窗口
     */
    void requestShowDatePicker();
}
