package com.hikvision.ivms4520ezviz.view.liveview.review;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * 控制类监听接口
 */
public interface ReviewPlayComponentViewHandlerListener extends OnBaseViewHandlerListener {

    /**
     * 停止播放
     */
    void requestPlayStop();

    /**
     * 开启声音
     */
    void requestOpenVoice();

    /**
     * 设置加密设备的验证码
     * 
     * @param verifyCode
     *            验证码
     */
    void requestSetVerifyCode(String verifyCode);

    /**
     * 获得停止录像的监听接口
     * 
     * @param currentChannel
     *            当前的通道实体
     */
    void requestStopRealPlayRecord(LocalEZVIZChannel currentChannel);

    /**
     * 录像成功后需要进行的操作
     */
    void handleRecordSuccess();

    /**
     * 停止录像之后更新UI
     */
    void stopRecordUpdateUI();
}
