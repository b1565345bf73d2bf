/*
 * Live-view operations on one LocalEZVIZChannel at a time: starting and stopping real play on a
 * SurfaceView, local recording, capture, video level, PTZ control, play scale, two-way voice,
 * sound and verify code. Several start and control calls return void and take a Handler, so a
 * caller gets no success flag from them directly.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.videogo.openapi.EZConstants;
import com.videogo.widget.CustomRect;

public interface ILiveViewBusiness
{
    
    void startRealPlay(SurfaceView surfaceView, LocalEZVIZChannel localChannel, Context context, final Handler handler);
    
    boolean stopRealPlay(LocalEZVIZChannel localChannel);
    
    void stopBadRealPlay(LocalEZVIZChannel localChannel);
    
    void startRecord(LocalEZVIZChannel localChannel, final Handler handler);
    
    void stopRecord(LocalEZVIZChannel localChannel);
    
    void capturePicture(LocalEZVIZChannel localChannel);
    
    void setVideoLevel(LocalEZVIZChannel localChannel, EZConstants.EZVideoLevel level, final Handler handler);
    
    void controlPTZ(LocalEZVIZChannel localChannel, EZConstants.EZPTZCommand cmd, EZConstants.EZPTZAction action,
        int speed, final Handler handler);
    
    /**
     * Returns the resulting scale from playScale and scale. The two rects are passed in by the
     * caller.
     */
    float setPlayScale(float playScale, float scale, CustomRect realRect, CustomRect oRect,
        LocalEZVIZChannel localChannel);
    
    /**
     * The two voice-talk starts take Context and channel in opposite orders, each has its own stop
     * method, and releaseVoiceTalkPlayer is separate from both stops.
     */
    boolean startVoiceTalk(LocalEZVIZChannel localChannel, final Context context, final Handler handler);
    
    boolean startVoiceTalkNew(Context context, LocalEZVIZChannel localChannel, final Handler handler);
    
    void stopVoiceTalk(LocalEZVIZChannel localChannel);
    
    void stopVoiceTalkNew(LocalEZVIZChannel localChannel);
    
    void releaseVoiceTalkPlayer(LocalEZVIZChannel localChannel);
    
    boolean openSound(LocalEZVIZChannel localChannel);
    
    boolean closeSound(LocalEZVIZChannel localChannel);
    
    void setVerifyCode(String verifyCode, LocalEZVIZChannel localChannel);
}
