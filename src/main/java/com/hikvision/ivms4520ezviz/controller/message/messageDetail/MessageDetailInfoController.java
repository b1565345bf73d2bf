/*
 * Forwards voice-talk start, stop and release for an alarm's channel to LiveViewBusiness, which
 * reports progress to the caller's Handler. The expected order is start, then stop, then release
 * once the end message has arrived.
 */
package com.hikvision.ivms4520ezviz.controller.message.messageDetail;

import android.content.Context;
import android.os.Handler;

import com.hikvision.ivms4520ezviz.business.play.LiveViewBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 告警详情页控制类：关联通道的语音对讲，结果通过Handler回到界面
 * </p>
 */
public class MessageDetailInfoController extends BaseController {
    /**
     * A weak reference keeps this controller from holding the Activity alive after it is
     * destroyed.
     */
    private WeakReference<Context> mWeakReferenceContext;

    public MessageDetailInfoController(Context context) {
        mWeakReferenceContext = new WeakReference<>(context);
    }

    /**
     * 开启对讲，返回false表示请求没有发出
     */
    public boolean requestStartVoiceTalk(LocalEZVIZChannel channel, Handler handler) {
        Context context = mWeakReferenceContext.get();
        // Once the context has been collected, no request is made and false is returned.
        if (context == null) {
            return false;
        }
        return LiveViewBusiness.getInstance().startVoiceTalkNew(context, channel, handler);
    }

    /**
     * 停止对讲，结束消息到达后再释放
     */
    public void requestStopVoiceTalk(LocalEZVIZChannel channel) {
        if (channel != null) {
            LiveViewBusiness.getInstance().stopVoiceTalkNew(channel);
        }
    }

    /**
     * 释放对讲播放器并清除设备的对讲状态
     */
    public void releasePlayerVoiceTalk(LocalEZVIZChannel channel) {
        LiveViewBusiness.getInstance().releaseVoiceTalkPlayer(channel);
    }
}
