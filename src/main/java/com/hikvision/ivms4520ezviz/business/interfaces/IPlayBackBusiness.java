/*
 * Playback of recordings for a LocalEZVIZChannel: getOnOSDTime reads a time,
 * searchPlayBackLocalList searches a given day, and start, stop, seek, pause and resume drive
 * playback on a SurfaceView, alongside recording, capture, sound, video level and player release.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.videogo.openapi.EZConstants;

import java.util.Calendar;
import java.util.Date;

public interface IPlayBackBusiness
{
    
    Calendar getOnOSDTime(LocalEZVIZChannel item);
    
    boolean searchPlayBackLocalList(LocalEZVIZChannel item, Date day);
    
    boolean startPlayback(SurfaceView surfaceView, LocalEZVIZChannel item, Context context, final Handler handler);
    
    boolean stopPlayback(LocalEZVIZChannel item);
    
    /**
     * Takes no position argument, so any seek target is not passed through this call.
     */
    boolean seekPlayback(LocalEZVIZChannel item);
    
    void pausePlayBack(LocalEZVIZChannel item);
    
    void resumePlayBack(LocalEZVIZChannel item);
    
    void startRecord(LocalEZVIZChannel item, final Handler handler);
    
    void stopRecord(LocalEZVIZChannel item);
    
    void capturePicture(LocalEZVIZChannel item);
    
    boolean openSound(LocalEZVIZChannel item);
    
    boolean closeSound(LocalEZVIZChannel item);
    
    void setVideoLevel(LocalEZVIZChannel item, EZConstants.EZVideoLevel level, final Handler handler);
    
    void releasePlayer(LocalEZVIZChannel item);
    
    void stopBadRealPlay(LocalEZVIZChannel item);
    
}
