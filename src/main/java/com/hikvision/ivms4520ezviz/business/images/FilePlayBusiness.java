/*
 * Plays a local recording or picture file onto a SurfaceHolder through an IPlayComponent built by
 * PlayComponentFactory, and keeps a stop/playing/pause status beside it. startPlay must come
 * first: it parses device name and channel number from the file name and creates the player. The
 * other synchronized methods then control or query that player, each returning false or 0 when
 * none exists. The player's end callback is passed to an optional listener, and capturePictrue
 * saves a frame and registers it with ImagesManager.
 */
package com.hikvision.ivms4520ezviz.business.images;

import android.view.SurfaceHolder;

import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.business.component.play.FilePCParam;
import com.hikvision.ivms4520ezviz.business.component.play.PlayComponentFactory;
import com.hikvision.ivms4520ezviz.business.component.play.pc.IPlayComponent;
import com.hikvision.ivms4520ezviz.business.component.play.pc.JpegData;
import com.hikvision.ivms4520ezviz.business.createpicture.CaptureBusiness;
import com.hikvision.ivms4520ezviz.entity.image.Image;
import com.hikvision.ivms4520ezviz.manager.images.ImagesManager;

import java.io.File;
import java.util.Calendar;

/**
 * 功能描述：本地录像回放和图片播放功能业务类
 * 
 */
public class FilePlayBusiness
{
    private static final String TAG = "FilePlayBusiness";
    
    /**
     * startPlay and resume set PLAYING, pause sets PAUSE, and stop sets STOP; reaching the end of
     * the file changes none of them.
     */
    public static final int STAT_STOP = 0;
    public static final int STAT_PLAYING = 1;
    public static final int STAT_PAUSE = 2;
    
    private int mPlayStat = STAT_STOP;
    
    public int getPlayStatus()
    {
        return mPlayStat;
    }
    
    public interface onFilePlayEndListener
    {
        void onFilePlayEnd();
    }
    
    private onFilePlayEndListener mPlayEndListener;
    
    public void SetFilePlayEndListener(onFilePlayEndListener listener)
    {
        mPlayEndListener = listener;
    }
    
    /**
     * Null whenever no file is open; all users run under the instance lock, so stop() cannot
     * release it between another method's null check and its call.
     */
    private IPlayComponent mPlayer;
    
    private String mDeviceName;
    private int mChannelNo;
    
    public synchronized boolean startPlay(String filePathName, SurfaceHolder surfaceHolder)
    {
        if (surfaceHolder == null)
        {
            return false;
        }
        getDeviceAndChannelName(filePathName);
        mPlayer = PlayComponentFactory.createPlayComponent(new FilePCParam(surfaceHolder, filePathName));
        // The end listener is attached only after a successful start, and a failed start releases
        // the component at once and leaves mPlayer null.
        if (mPlayer.start())
        {
            mPlayer.setOnEndPlayListener(new IPlayComponent.OnEndPlayPCListener()
            {
                
                @Override
                public void onPlayEndBG()
                {
                    onFilePlayEnd();
                }
            });
            mPlayStat = STAT_PLAYING;
            return true;
        }
        mPlayer.release();
        mPlayer = null;
        return false;
    }
    
    /**
     * Does nothing, and leaves the status as it is, when no player is open.
     */
    public synchronized void stop()
    {
        if (mPlayer != null)
        {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayStat = STAT_STOP;
        }
    }
    
    public synchronized boolean pause()
    {
        if (mPlayer != null && mPlayer.pause())
        {
            mPlayStat = STAT_PAUSE;
            return true;
        }
        return false;
    }
    
    public synchronized boolean resume()
    {
        if (mPlayer != null && mPlayer.resume())
        {
            mPlayStat = STAT_PLAYING;
            return true;
        }
        return false;
    }
    
    public synchronized boolean openSound()
    {
        if (mPlayer == null)
        {
            return false;
        }
        return mPlayer.openAudio();
    }
    
    public synchronized boolean closeSound()
    {
        if (mPlayer == null)
        {
            return false;
        }
        return mPlayer.closeAudio();
    }
    
    public synchronized long getFileTime()
    {
        if (mPlayer == null)
        {
            return 0;
        }
        return mPlayer.getTotalTime();
    }
    
    public synchronized int getPlayedTime()
    {
        if (mPlayer == null)
        {
            return 0;
        }
        return mPlayer.getPlayTime();
    }
    
    /**
     * Played time over total time, e.g. 30 played of 120 gives 0.25; a total of zero or less
     * returns 0 instead of dividing.
     */
    public synchronized double getPlayProgress()
    {
        if (mPlayer != null)
        {
            long totalTime = mPlayer.getTotalTime();
            if (0 < totalTime)
            {
                return (double) mPlayer.getPlayTime() / totalTime;
            }
        }
        return 0D;
    }
    
    /**
     * Maps a fraction back to a time: total 120 and progress 0.5 request 60, the cast dropping any
     * fraction; fails when there is no player or no positive total.
     */
    public synchronized boolean setPlayProgress(double progress)
    {
        if (mPlayer != null)
        {
            long totalTime = mPlayer.getTotalTime();
            if (0 < totalTime)
            {
                return mPlayer.setPlayTime((long) (totalTime * progress));
            }
        }
        return false;
    }
    
    /**
     * 设备抓拍
     */
    public synchronized boolean capturePictrue()
    {
        if (mPlayer != null)
        {
            // The capture name comes from the device name and channel number parsed in startPlay;
            // both the full-size and thumbnail paths derive from it.
            String fileName = LocalFileUtil.getFormatedFileName(mDeviceName, mChannelNo);
            String localImageFile = LocalFileUtil.getCaptureFileFullPath(fileName, true);
            String localImageFileSmall = LocalFileUtil.getThumbnailsFileFullPath(fileName, true);
            
            JpegData jpegData = mPlayer.capture();
            if (jpegData != null && CaptureBusiness.getInstance().createPicture(jpegData, localImageFile))
            {
                // The thumbnail result is not checked; only the full-size JPEG decides the return
                // value, so true comes back even if no Image is then registered.
                CaptureBusiness.getInstance().createThumbnailsPicture(jpegData, localImageFileSmall);
                File file = new File(localImageFile);
                // The Image date text is the current time in %tF year-month-day form, while its
                // timestamp is the file's last-modified time.
                if (file.exists())
                {
                    // 添加本地抓拍到ImagesManager
                    Image image =
                        new Image(Image.ImageType.PICTURE, fileName + ".jpg", localImageFile,
                            localImageFileSmall, String.format("%tF", Calendar.getInstance()), file.lastModified());
                    ImagesManager.getInstance().addImage(image);
                }
                return true;
            }
        }
        return false;
    }
    
    private void onFilePlayEnd()
    {
        if (mPlayEndListener != null)
        {
            mPlayEndListener.onFilePlayEnd();
        }
    }
    
    // 文件名形如 设备名_通道号_xxx，从中解析设备名和通道号
    private void getDeviceAndChannelName(String filePathName)
    {
        // Example: a path ending in Front_3_0001.mp4 is cut at its last underscore to Front_3,
        // whose last underscore splits device Front from channel 3.
        int location = filePathName.lastIndexOf(File.separator);
        if (-1 == location)
        {
            return;
        }
        String fileName = filePathName.substring(location + 1);
        // No underscore or one at index 0 leaves no device part, and one ending the trimmed name
        // leaves no channel digits; either way both fields keep earlier values.
        int pos = fileName.lastIndexOf("_");
        if (pos < 1)
        {
            return;
        }
        fileName = fileName.substring(0, pos);
        pos = fileName.lastIndexOf("_");
        if (pos < 0 || pos == fileName.length() - 1)
        {
            return;
        }
        mDeviceName = fileName.substring(0, pos);
        // A non-numeric channel part is ignored, so mDeviceName is updated but mChannelNo keeps
        // its earlier value.
        try
        {
            mChannelNo = Integer.parseInt(fileName.substring(pos + 1));
        }
        catch (NumberFormatException e)
        {
        }
    }
}
