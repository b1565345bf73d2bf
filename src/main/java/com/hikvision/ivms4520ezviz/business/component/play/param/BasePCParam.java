/*
 * Bundles what a play component is built from: the surface holder to draw on plus optional device
 * and channel settings, all fixed at construction. BasePC registers itself on the holder in its
 * constructor, so the holder must not be null, while file playback passes null device and channel.
 */
package com.hikvision.ivms4520ezviz.business.component.play.param;

import android.view.SurfaceHolder;

import com.hikvision.ivms4520ezviz.business.component.play.param.p.BasePCChannel;
import com.hikvision.ivms4520ezviz.business.component.play.param.p.BasePCDevice;

public class BasePCParam
{
    private SurfaceHolder mSurfaceHolder = null;
    private BasePCDevice mDevice = null;
    private BasePCChannel mChannel = null;
    
    public BasePCParam(SurfaceHolder sfHolder, BasePCDevice device,
        BasePCChannel channel)
    {
        mSurfaceHolder = sfHolder;
        
        mDevice = device;
        
        mChannel = channel;
    }
    
    public SurfaceHolder getSurfaceHolder()
    {
        return mSurfaceHolder;
    }
    
    public BasePCDevice getPCDevice()
    {
        return mDevice;
    }
    
    public BasePCChannel getPCChannel()
    {
        return mChannel;
    }
}
