/*
 * Plays a local file through the PlayM4 Player on the surface from its FilePCParam. start opens a
 * port, registers callbacks, opens the file and starts playback under mStartStopPlayLock, leaving
 * status PLAY, and stop marks STOP and closes the port. pause and resume toggle between PLAY and
 * PAUSE, and seeking turns a time into a frame number from the file's total time and frame count.
 * Failures return false or -1 and record an error code.
 */
package com.hikvision.ivms4520ezviz.business.component.play.pc;

import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.component.play.FilePCParam;
import com.hikvision.ivms4520ezviz.business.component.play.param.BasePCParam;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class FilePC extends BasePC
{
    private PlayerCallBack.PlayerFileRefCB mPlayerFileRefCB = null;
    
    public FilePC(BasePCParam param)
    {
        super(param);
        
        // BasePC's constructor does not call initCP, so the file-reference callback is created
        // here, after the base callbacks exist.
        initCP();
    }
    
    @Override
    protected void initCP()
    {
        // The callback does nothing, but it must exist: openPlayerFile registers it and aborts
        // start if registration fails.
        mPlayerFileRefCB = new PlayerCallBack.PlayerFileRefCB()
        {
            @Override
            public void onFileRefDone(int nPort)
            {
            
            }
        };
    }
    
    @Override
    public boolean start()
    {
        synchronized (mStartStopPlayLock)
        {
            return openPlayerFile();
        }
    }
    
    @Override
    public void stop()
    {
        synchronized (mStartStopPlayLock)
        {
            // Status goes to STOP even when no port is open; only an open port is closed and the
            // surface callback removed, and a later start registers it again.
            this.mPlayStatus = PlayStatus.STOP;
            
            if (mPlayPort >= 0)
            {
                // 关闭播放库
                closePlayer();
                
                // 取消Surface的监听
                getParam().getSurfaceHolder().removeCallback(this);
            }
        }
    }
    
    @Override
    public boolean pause()
    {
        boolean isOK = false;
        // Pause is accepted only from PLAY and resume only from PAUSE; both go through
        // Player.pause with the pause or resume flag and change status only on success.
        if (-1 != mPlayPort && PlayStatus.PLAY == mPlayStatus)
        {
            if (!Player.getInstance()
                .pause(mPlayPort, PLAYSDK_PAUSE_VALUE))
            {
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
            }
            else
            {
                mPlayStatus = PlayStatus.PAUSE;
                isOK = true;
            }
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return isOK;
    }
    
    @Override
    public boolean resume()
    {
        boolean isOK = false;
        if (-1 != mPlayPort && PlayStatus.PAUSE == mPlayStatus)
        {
            if (!Player.getInstance()
                .pause(mPlayPort, PLAYSDK_RESUME_VALUE))
            {
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
            }
            else
            {
                mPlayStatus = PlayStatus.PLAY;
                isOK = true;
            }
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return isOK;
    }
    
    @Override
    public boolean setPlayTime(long time)
    {
        boolean isOK = false;
        // Seeks by proportion: e.g. time 30,000 of a 120,000 total gives 0.25, and with 3,000
        // total frames the player jumps to frame 750; time uses the same unit as getTotalTime.
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            long totalTime = getTotalTime();
            // A total time of zero or less returns false without a new error here; getTotalTime
            // has already recorded one when the library returned -1.
            if (totalTime > 0)
            {
                // 播放比例
                double scaling = (double)time / totalTime;
                
                // 帧数
                int frameNum = (int)(scaling * getTotalFrames());
                
                if (!Player.getInstance().setCurrentFrameNum(mPlayPort,
                    frameNum))
                {
                    setLastErrorPlaySDK(Player.getInstance()
                        .getLastError(mPlayPort));
                }
                else
                {
                    isOK = true;
                }
            }
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return isOK;
    }
    
    @Override
    public long getTotalTime()
    {
        long totalTime = -1;
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            // The file length as the library reports it; -1 signals failure and records the
            // library error.
            totalTime = Player.getInstance().getFileTime(mPlayPort);
            if (-1 == totalTime)
            {
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
            }
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return totalTime;
    }
    
    @Override
    public int getPlayTime()
    {
        int playTime = -1;
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            playTime = Player.getInstance().getPlayedTime(mPlayPort);
            if (-1 == playTime)
            {
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
            }
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return playTime;
    }
    
    @Override
    public void setOnPlayBackExceptionListener(
        PlayBackExceptionPCListener listener)
    {
        
    }
    
    @Override
    public void setOnOSDTimeListener(OnOSDTimePCListener listener)
    {
        
    }
    
    @Override
    protected FilePCParam getParam()
    {
        return (FilePCParam)super.getParam();
    }
    
    private int getTotalFrames()
    {
        int frameNum = -1;
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            // Frame count from the library, -1 on failure; setPlayTime multiplies it by the seek
            // proportion.
            frameNum = Player.getInstance().getFileTotalFrames(mPlayPort);
            if (-1 == frameNum)
            {
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
            }
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return frameNum;
    }
    
    /**
     * Steps run in order: wait up to about 2 s for a valid surface, reject if a port is already
     * open, mark START, register the surface callback, get a port, set the file-reference
     * callback, open the file, play into the holder and set the end callback.
     */
    private boolean openPlayerFile()
    {
        boolean isOK = false;
        final FilePCParam param = getParam();
        
        if (!isSurfaceViewValid())
        {
            setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
        }
        else if (-1 != mPlayPort)
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        else
        {
            this.mPlayStatus = PlayStatus.START;
            
            // Registers again the surface callback that stop removes, so surface recreation
            // reaches this object after a restart.
            param.getSurfaceHolder().addCallback(this);
            
            mPlayPort = Player.getInstance().getPort();
            if (-1 == mPlayPort)
            {
                this.mPlayStatus = PlayStatus.STOP;
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
            }
            else if (!Player.getInstance()
                .setFileRefCB(mPlayPort, mPlayerFileRefCB))
            {
                this.mPlayStatus = PlayStatus.STOP;
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
            else if (!Player.getInstance()
                .openFile(mPlayPort, param.getFilePath()))
            {
                this.mPlayStatus = PlayStatus.STOP;
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
            else if (!Player.getInstance()
                .play(mPlayPort, param.getSurfaceHolder()))
            {
                this.mPlayStatus = PlayStatus.STOP;
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
                Player.getInstance().closeFile(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
            else if (!Player.getInstance()
                .setFileEndCB(mPlayPort, mPlaybackEndCB))
            {
                this.mPlayStatus = PlayStatus.STOP;
                setLastErrorPlaySDK(Player.getInstance()
                    .getLastError(mPlayPort));
                Player.getInstance().stop(mPlayPort);
                Player.getInstance().closeFile(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
            else
            {
                // Only when every step succeeded does status reach PLAY, which unlocks the audio,
                // speed, seek and capture methods.
                mPlayStatus = PlayStatus.PLAY;
                isOK = true;
            }
        }
        
        return isOK;
    }
}
