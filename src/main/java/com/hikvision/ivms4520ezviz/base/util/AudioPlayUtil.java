/*
 * Plays the shutter sound for captures and recording starts from one SoundPool, loaded once in the
 * app-wide singleton. A request made before loading finishes is remembered and played when the
 * load callback reports success. playAudioFile and the load callback lock the same instance, so
 * the loaded and pending flags change together.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.hikvision.ivms4520ezviz.R;

/**
 * 抓拍、录像提示音
 */
public class AudioPlayUtil {
    private static final String TAG = "AudioPlayUtil";
    /** 抓拍音效 */
    public static final int CAPTURE_SOUND = 0;
    /** 开始录像音效（与抓拍同一音效文件） */
    public static final int RECORD_SOUND = 1;

    private static AudioPlayUtil mSingleton = null;

    private final SoundPool mSoundPool;
    private final int mShutterSoundId;
    /** 音效加载完成前的播放请求，加载完成后补播 */
    private boolean mLoaded = false;
    private boolean mPending = false;

    public static synchronized AudioPlayUtil getInstance(Context context) {
        if (mSingleton == null) {
            // The application context is kept so that no Activity is held by this singleton.
            mSingleton = new AudioPlayUtil(context.getApplicationContext());
        }
        return mSingleton;
    }

    private AudioPlayUtil(Context context) {
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                synchronized (AudioPlayUtil.this) {
                    mLoaded = status == 0;
                    // Several requests made before loading collapse into one playback. A nonzero
                    // status leaves mLoaded false, so later requests are only marked pending.
                    if (mLoaded && mPending) {
                        play();
                    }
                    mPending = false;
                }
            }
        });
        mShutterSoundId = mSoundPool.load(context, R.raw.paizhao, 1);
    }

    /**
     * 播放音效，失败只记日志
     */
    public synchronized void playAudioFile(int which) {
        if (which != CAPTURE_SOUND && which != RECORD_SOUND) {
            return;
        }
        if (mLoaded) {
            play();
        } else {
            mPending = true;
        }
    }

    private void play() {
        try {
            // Full volume on both channels, priority 0, no loop and normal rate.
            mSoundPool.play(mShutterSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        } catch (Exception e) {
            CustomLog.e(TAG, "play: " + e);
        }
    }
}
