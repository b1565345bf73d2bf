/*
 * Callbacks NewRealPlayController sends after casting mListener: talk started or not started,
 * control-bar loading before play, and the end of a stop-record with the refresh flag passed
 * through.
 */
package com.hikvision.ivms4520ezviz.controller.liveview;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;
import com.hikvision.ivms4520ezviz.view.liveview.PlayComponentViewHandler;

public interface NewRealPlayControllerListener extends OnBaseControllerListener {

    //更新开始对讲的UI
    public void updateStartVoiceTalkUI();

    //更新开始对讲结束后的UI
    public void updateStartVoiceTalkUIFinish();

    //更新播放控制条的加载UI
    void requestPlayControlBarLoadingUI();

    //请求更新停止录像结束后的UI
    void requestUpdateStopRecordFinishUI(PlayComponentViewHandler playComponentViewHandler, boolean needRefreshUI);
}
