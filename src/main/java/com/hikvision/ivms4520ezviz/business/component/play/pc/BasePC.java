/*
 * Shared base for play components that drive the PlayM4 Player singleton and draw into the
 * caller's SurfaceHolder. The constructor registers the object as a surface callback and builds
 * the play-end and display callbacks that subclasses hand to the player. The player port in
 * mPlayPort and the status in mPlayStatus gate the audio, speed and capture calls, which need an
 * open port and a status of PLAY or PAUSE. Failures return false, null or -1 and leave a code for
 * getLastError.
 */
package com.hikvision.ivms4520ezviz.business.component.play.pc;

import android.view.SurfaceHolder;

import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.component.play.param.BasePCParam;
import com.hikvision.ivms4520ezviz.business.component.play.util.PCErrorCode;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public abstract class BasePC implements SurfaceHolder.Callback, IPlayComponent
{
    private static final String TAG = "BasePC";
    
    /**
     * isDisplay polls this many times with AUTO_CLOSE_UNIT_TIME_SPACE ms sleeps between checks, so
     * it waits at most 150 × 200 = 30,000 ms for the first frame.
     */
    private static final int AUTO_CLOSE_COUNT = 150;
    
    private static final int AUTO_CLOSE_UNIT_TIME_SPACE = 200;
    
    /** play os buffer size */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
    
    protected static final int PLAYSDK_PAUSE_VALUE = 1;
    protected static final int PLAYSDK_RESUME_VALUE = 0;
    
    /**
     * Status moves from STOP to START while a start is in progress, to PLAY once playback runs,
     * between PLAY and PAUSE, and back to STOP on failure or stop.
     */
    protected enum PlayStatus
    {
        START, PLAY, PAUSE, STOP;
    }
    
    // 视频流类型
    protected enum EZVIZVideoType
    {
        CAS, RTSP
    }
    
    /** 播放异常回调监听 */
    protected PlayBackExceptionPCListener mExceptionListener;
    
    /** 播放相关 */
    protected PlayStatus mPlayStatus = PlayStatus.STOP;
    
    protected EZVIZVideoType mVideoType = EZVIZVideoType.CAS;
    
    /**
     * Held by start and by the subclass start and stop so opening and closing a stream do not
     * interleave across threads.
     */
    protected final Object mStartStopPlayLock = new Object();
    
    private BasePCParam mParam = null;
    
    protected int mNetHandle = -1;
    
    private final Object mOpenClosePlaySDKLock = new Object();
    /**
     * Player port, -1 when none is open; closePlayer resets it under mOpenClosePlaySDKLock, and
     * the methods that use it test it first.
     */
    protected int mPlayPort = -1;
    
    protected int mHeadDataSize = -1;
    protected byte[] mDataHeadBuffer = null;
    
    protected PlayerCallBack.PlayerDisplayCB mPlayDisplayCB = null;
    
    /**
     * Volatile because it is written from the player's display callback and read by isDisplay's
     * polling loop, which may run on different threads.
     */
    protected volatile boolean mIsDisplay = false;
    
    /** 流量统计 */
    private long mTrafficSize = 0;
    
    private final Object mTrafficLock = new Object();
    
    /** 播放结束回调监听 */
    protected OnEndPlayPCListener mOnPlayEndListener = null;
    
    protected PlayerCallBack.PlayerPlayEndCB mPlaybackEndCB = null;
    
    /**
     * Stays -1 until the first failure and is never cleared on success, so it is meaningful only
     * right after a call reported failure.
     */
    private int mLastErrorCode = -1;
    
    private boolean mIsAudioOpen = false;
    
    /**
     * Needs a non-null param with a non-null surface holder, since it registers this object as a
     * surface callback at once; the player callbacks are built here, before any subclass
     * constructor body runs.
     */
    public BasePC(BasePCParam param)
    {
        this.mParam = param;
        
        mParam.getSurfaceHolder().addCallback(this);
        
        initBasePC();
    }
    
    protected abstract void initCP();
    
    @Override
    public boolean start()
    {
        boolean isOK = false;
        
        synchronized (mStartStopPlayLock)
        {
            if (-1 != this.mNetHandle)
            {
                setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
            }
            else
            {
                this.mPlayStatus = PlayStatus.START;
                
                if (!isSurfaceViewValid())
                {
                    this.mPlayStatus = PlayStatus.STOP;
                    setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                }
                else
                {
                    isOK = true;
                }
            }
        }
        
        return isOK;
    }
    
    @Override
    public void release()
    {
        // Only unregisters the surface callback; it does not close the player port, which
        // closePlayer or a subclass stop handles.
        mParam.getSurfaceHolder().removeCallback(this);
    }
    
    @Override
    public boolean openAudio()
    {
        boolean isOK = false;
        // Audio, speed and capture all require an open port and a status of PLAY or PAUSE; START
        // and STOP fail with ERROR_CONSECUTION_ERROR.
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            if (!Player.getInstance().playSound(mPlayPort))
            {
                // Stores the library's error code as is, without the PLAYSDK_BASE_ERROR offset
                // that slowForward and fastForward add.
                setLastError(Player.getInstance().getLastError(mPlayPort));
            }
            else
            {
                mIsAudioOpen = true;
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
    public boolean closeAudio()
    {
        boolean isOK = false;
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            // stopSound takes no port argument, unlike playSound; a failure is still looked up on
            // mPlayPort.
            if (!Player.getInstance().stopSound())
            {
                setLastError(Player.getInstance().getLastError(mPlayPort));
            }
            else
            {
                mIsAudioOpen = false;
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
    public boolean slowForward()
    {
        boolean isOK = false;
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            if (!Player.getInstance().slow(mPlayPort))
            {
                setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));
            }
            else
            {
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
    public boolean fastForward()
    {
        boolean isOK = false;
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            if (!Player.getInstance().fast(mPlayPort))
            {
                setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));
            }
            else
            {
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
    public JpegData capture()
    {
        JpegData data = null;
        
        if (-1 != mPlayPort
            && PlayStatus.STOP != mPlayStatus
            && PlayStatus.START != mPlayStatus)
        {
            // Returns null on any failure; the error is recorded either here or in
            // getPictureOnJPEG.
            data = getPictureOnJPEG(mPlayPort);
        }
        else
        {
            setLastError(LastErrorCode.ERROR_CONSECUTION_ERROR);
        }
        
        return data;
    }
    
    @Override
    public void setOnEndPlayListener(OnEndPlayPCListener listener)
    {
        // The listener is read when the play-end callback fires, so it may be set or replaced
        // after playback starts.
        mOnPlayEndListener = listener;
    }
    
    @Override
    public void setOnPlayBackExceptionListener(
        PlayBackExceptionPCListener listener)
    {
        mExceptionListener = listener;
    }
    
    protected boolean isAudioOpen()
    {
        return mIsAudioOpen;
    }
    
    @Override
    public int getLastError()
    {
        return mLastErrorCode;
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // When a surface is recreated while a port is open, the player's video window is rebound
        // to the new holder; a failure is only logged.
        if (-1 != mPlayPort && holder.getSurface().isValid())
        {
            if (!Player.getInstance()
                .setVideoWindow(mPlayPort, 0, holder))
            {
                LogUtil.warnLog(TAG, new Exception("player set video window failed!"));
            }
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
        int height)
    {
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Detaches the video window by passing a null holder so the player stops drawing into the
        // surface being torn down; this runs only while the surface still reports valid.
        if (-1 != mPlayPort && holder.getSurface().isValid())
        {
            if (!Player.getInstance()
                .setVideoWindow(mPlayPort, 0, (SurfaceHolder)null))
            {
                LogUtil.warnLog(TAG, new Exception("player release video window failed!"));
            }
        }
    }
    
    /**
     * Stops, closes and frees the port in that order, then resets mPlayPort to -1, so a second
     * call finds no port and does nothing.
     */
    protected void closePlayer()
    {
        // 关闭播放库
        synchronized (mOpenClosePlaySDKLock)
        {
            if (mPlayPort != -1)
            {
                Player.getInstance().stop(mPlayPort);
                Player.getInstance().closeStream(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
        }
    }
    
    protected BasePCParam getParam()
    {
        return mParam;
    }
    
    /**
     * Polls the surface up to 20 times with 100 ms sleeps, so it blocks for at most about 2 s and
     * returns true as soon as the surface is valid.
     */
    protected boolean isSurfaceViewValid()
    {
        boolean isValid = false;
        
        // 最多等待2S
        int nWaitCount = 20;
        for (int nIndex = 0; nIndex < nWaitCount; nIndex++)
        {
            if (mParam.getSurfaceHolder().getSurface().isValid())
            {
                isValid = true;
                break;
            }
            
            try
            {
                // An interrupt is caught and printed and the loop goes on; catching
                // InterruptedException clears the thread's interrupt flag.
                Thread.sleep(100l);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        
        return isValid;
    }
    
    /**
     * Blocks the calling thread for up to 150 sleeps of 200 ms; the flag is checked after each
     * sleep, so even an already-set flag returns true only after 200 ms.
     */
    protected boolean isDisplay()
    {
        boolean isDisplay = false;
        
        for (int nIndex = 0; nIndex < AUTO_CLOSE_COUNT; nIndex++)
        {
            try
            {
                Thread.sleep(AUTO_CLOSE_UNIT_TIME_SPACE);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            if (mIsDisplay)
            {
                isDisplay = true;
                break;
            }
        }
        
        return isDisplay;
    }
    
    protected void setDisplay(boolean isDisplay)
    {
        mIsDisplay = isDisplay;
    }
    
    protected void setLastError(int errorCode)
    {
        mLastErrorCode = errorCode;
    }
    
    /**
     * CAS, RTSP and play library codes are stored as the matching PCErrorCode base plus the raw
     * code, e.g. library error 7 becomes PLAYSDK_BASE_ERROR + 7.
     */
    protected void setLastErrorCAS(int errCode)
    {
        mLastErrorCode = PCErrorCode.CAS_BASE_ERROR + errCode;
    }
    
    protected void setLastErrorRTSP(int errCode)
    {
        mLastErrorCode = PCErrorCode.RTSP_BASE_ERROR + errCode;
    }
    
    protected void setLastErrorPlaySDK(int errCode)
    {
        mLastErrorCode = PCErrorCode.PLAYSDK_BASE_ERROR + errCode;
    }
    
    /**
     * The end callback forwards to mOnPlayEndListener if one is set, and the display callback
     * raises mIsDisplay; neither fires until a subclass registers it with the player.
     */
    private void initBasePC()
    {
        mPlaybackEndCB = new PlayerCallBack.PlayerPlayEndCB()
        {
            @Override
            public void onPlayEnd(int nPort)
            {
                if (null != mOnPlayEndListener)
                {
                    mOnPlayEndListener.onPlayEndBG();
                }
            }
        };
        
        mPlayDisplayCB = new PlayerCallBack.PlayerDisplayCB()
        {
            @Override
            public void onDisplay(int nPort, byte[] data, int width,
                int height, int length, int isStandardYV12, int type,
                int reserved)
            {
                setDisplay(true);
            }
        };
    }
    
    private void addTraffic(int trafficSize)
    {
        synchronized (this.mTrafficLock)
        {
            this.mTrafficSize += trafficSize;
        }
    }
    
    /**
     * Reads the current picture size, allocates 3 × width × height / 2 bytes and asks the library
     * to encode the current frame into it; returns null with a PLAYSDK-offset error on failure.
     */
    private JpegData getPictureOnJPEG(int port)
    {
        JpegData data = null;
        
        Player.MPInteger picWidth = new Player.MPInteger();
        Player.MPInteger picHeight = new Player.MPInteger();
        Player.getInstance()
            .getPictureSize(port, picWidth, picHeight);
        
        // A 704-wide picture reporting 288 or 240 rows has its height doubled, e.g. 704 × 288
        // becomes 704 × 576, and JpegData reports that doubled height.
        if (704 == picWidth.value && 288 == picHeight.value)
        {
            picHeight.value *= 2;
        }
        else if (704 == picWidth.value && 240 == picHeight.value)
        {
            picHeight.value *= 2;
        }
        
        // jpeg压缩
        byte[] jpegBuffer = new byte[3 * picWidth.value * picHeight.value / 2];
        Player.MPInteger jpegSize = new Player.MPInteger();
        // For 704 × 576 the buffer is 3 × 704 × 576 / 2 = 608,256 bytes; getJPEG writes the
        // encoded length into jpegSize, so only the first jpegSize bytes hold the image.
        if (!Player.getInstance()
            .getJPEG(port, jpegBuffer,
                jpegBuffer.length, jpegSize))
        {
            setLastErrorPlaySDK(Player.getInstance()
                .getLastError(port));
        }
        else
        {
            data = new JpegData();
            data.jpegBuffer = jpegBuffer;
            data.jpegSize = jpegSize.value;
            data.picWidth = picWidth.value;
            data.picHeight = picHeight.value;
        }
        
        return data;
    }
}
