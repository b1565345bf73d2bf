package com.hikvision.ivms4520ezviz.view.liveview.review;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**
 * 
 * Description:Review模式的回调函数集合类
 *
 */
public interface ReviewHandlerListener extends OnBaseViewHandlerListener {

    /**
     * 
     * Description 开启预览
     * 
     * @param playComponentViewHandler 预览播放控制类
     */
    void requestPlayStart(ReviewPlayComponentViewHandler playComponentViewHandler);

    /**
     * 
     * Description 停止预览
     * 
     * @param playComponentViewHandler 预览播放控制类
     */
    void requestPlayStop(ReviewPlayComponentViewHandler playComponentViewHandler);

    /**
     * 
     * Description 开启声音
     * 
     * @param playComponentViewHandler 预览播放控制类
     */
    void requestOpenVoice(
            ReviewPlayComponentViewHandler playComponentViewHandler);

    /**
     * 
     * Description 关闭声音
     * 
     * @param playComponentViewHandler 预览播放控制类
     */
    void requestCloseVoice(
            ReviewPlayComponentViewHandler playComponentViewHandler);

    /**
     * 
     * Description 截屏
     * 
     * @param playComponentViewHandler 预览播放控制类
     */
    void requestCapturePicture(
            ReviewPlayComponentViewHandler playComponentViewHandler);

    /**
     * 
     * Description 开始录制
     * 
     * @param playComponentViewHandler  预览播放控制类
     */
    void requestStartRecord(
            ReviewPlayComponentViewHandler playComponentViewHandler);

    /**
     * 
     * Description 停止录制
     * 
     * @param realComponentViewHandler 预览控制类
     * @param delayComponentViewHandler 播放控制类
     */
    void requestStopRecord(
            ReviewPlayComponentViewHandler realComponentViewHandler,
                           ReviewPlayComponentViewHandler delayComponentViewHandler);

    /**
     * 
     * Description 停止录制
     * 
     * @param channel 摄像头对象
     */
    void requestCloseRecord(LocalEZVIZChannel channel);

    /**
     * 
     * Description 保存验证码
     * 
     * @param verifyCode 验证码
     * @param playComponentViewHandler 预览播放控制类
     */
    void requestSetVerifyCode(String verifyCode, ReviewPlayComponentViewHandler playComponentViewHandler);
}
