/*
 * Holds a device's stream encryption switch and password, both changeable after construction
 * through the setters.
 */
package com.hikvision.ivms4520ezviz.business.component.play.param.p;

public class BasePCDevice
{
    private boolean mIsStreamEncryOpen = false;
    private String mStreamEncryptPwd = null;
    
    /**
     * FilePCParam passes null instead of a device object, so file playback builds none of these.
     */
    public BasePCDevice(boolean isStreamEncryptOpen, String streamEncryptPwd)
    {
        mIsStreamEncryOpen = isStreamEncryptOpen;
        mStreamEncryptPwd = streamEncryptPwd;
    }
    
    public void setStreamEncryptOpen(boolean isStreamEncryptOpen)
    {
        mIsStreamEncryOpen = isStreamEncryptOpen;
    }
    
    public boolean isStreamEncryptOpen()
    {
        return mIsStreamEncryOpen;
    }
    
    public void setStreamEncryptPwd(String streamEncryptPwd)
    {
        mStreamEncryptPwd = streamEncryptPwd;
    }
    
    public String getStreamEncryptPwd()
    {
        return mStreamEncryptPwd;
    }
    
}
