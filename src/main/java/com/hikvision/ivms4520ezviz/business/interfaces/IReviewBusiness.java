/*
 * Plays a LocalEZVIZChannel on a SurfaceView with local recording, picture capture and sound on or
 * off; only startPlay and the sound methods return a boolean.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;

public interface IReviewBusiness
{
    boolean startPlay(SurfaceView surfaceView, LocalEZVIZChannel item, Context context, final Handler mHandler);
    
    void stopPlay(LocalEZVIZChannel item);
    
    void startRecord(LocalEZVIZChannel item, final Handler mHandler);
    
    void stopRecord(LocalEZVIZChannel item);
    
    void capturePicture(LocalEZVIZChannel item);
    
    boolean openSound(LocalEZVIZChannel item);
    
    boolean closeSound(LocalEZVIZChannel item);
}
