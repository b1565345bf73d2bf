/*
 * Contract of a play component: start and stop, pause and resume, audio, speed, seeking, time
 * queries, frame capture and listener setup, with failures reported through return values and
 * getLastError.
 */
package com.hikvision.ivms4520ezviz.business.component.play.pc;

public interface IPlayComponent
{
    /** 播放结束监听 */
    public interface OnEndPlayPCListener
    {
        /**
         * 播放结束
         */
        void onPlayEndBG();
    }
    
    /** OSD时间监听 */
    public interface OnOSDTimePCListener
    {
        /**
         * OSD时间
         */
        void onOSDTimeBG(long osdTime);
    }
    
    public interface PlayBackExceptionPCListener
    {
        /**
         * 播放发生异常时的回调（播放库）
         */
        void onPlayBackExceptionBG();
    }
    
    public boolean start();
    
    public void stop();
    
    public void release();
    
    public boolean pause();
    
    public boolean resume();
    
    public boolean openAudio();
    
    public boolean closeAudio();
    
    public boolean setPlayTime(long time);
    
    public boolean slowForward();
    
    public boolean fastForward();
    
    public long getTotalTime();
    
    public int getPlayTime();
    
    public JpegData capture();
    
    public void setOnEndPlayListener(OnEndPlayPCListener listener);
    
    public void setOnOSDTimeListener(OnOSDTimePCListener listener);
    
    public void setOnPlayBackExceptionListener(
        PlayBackExceptionPCListener listener);
    
    /**
     * Returns the code left by the most recent failed call; BasePC does not clear it on success,
     * so it is meaningful only right after a failure.
     */
    public int getLastError();
}
