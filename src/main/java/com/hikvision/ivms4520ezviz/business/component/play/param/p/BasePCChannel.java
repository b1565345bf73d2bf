/*
 * Holds a channel number and stream type, both -1 unless the constructor sets them; only the
 * stream type can be changed afterwards.
 */
package com.hikvision.ivms4520ezviz.business.component.play.param.p;

public class BasePCChannel
{
    private int mChannelNo = -1;
    private int mChannelStreamType = -1;
    
    public BasePCChannel(int channelNo, int streamType)
    {
        mChannelNo = channelNo;
        mChannelStreamType = streamType;
    }
    
    public void setStreamType(int streamType)
    {
        mChannelStreamType = streamType;
    }
    
    public int getStreamType()
    {
        return mChannelStreamType;
    }
    
    public int getChannelNo()
    {
        return mChannelNo;
    }
    
}
