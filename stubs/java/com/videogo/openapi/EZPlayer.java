// Stand-in for the SDK's player of one camera stream: decodes no video; plays, records and talks by the state of the
// device in the cloud stand-in (online, encrypted, verify code) and reports to the app's Handler.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.widget.CustomRect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EZPlayer {
    private final Context mContext;
    private final String mUrl;
    private final EZStreamParamHelp mStreamParam;
    private boolean mReleased = false;

    public EZPlayer(Context context, String url, Application application) {
        mContext = context;
        mUrl = url;
        mStreamParam = null;
    }

    public EZPlayer(Context context, EZStreamParamHelp streamParam, Application application) {
        mContext = context;
        mUrl = null;
        mStreamParam = streamParam;
    }

    public void release() {
        stopRealPlay();
        endVoiceTalk();
        mReleased = true;
    }

    // ---- 播放、录像、对讲

    // 发给 app Handler 的消息
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    private static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
    private static final int MSG_REALPLAY_VOICETALK_STOP = 115;
    private static final int MSG_REALPLAY_CONNECTION_START = 126;

    // 错误码
    private static final int ERROR_CAMERA_NOT_EXIST = 400034;
    private static final int ERROR_VERIFY_CODE_NEEDED = 400035;
    private static final int ERROR_VERIFY_CODE_WRONG = 400036;
    private static final int ERROR_DEVICE_OFFLINE = 400901;
    private static final int ERROR_TALK_NOT_SUPPORT = 361000;
    private static final int ERROR_TALK_BUSY = 361010;
    private static final int ERROR_TALK_DEVICE_OFFLINE = 361012;

    /** 取流连接用时（毫秒），之后才报告播放结果 */
    private static final long CONNECT_MILLIS = 300;
    // 画面大小
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    /** 录像文件第一行（文件格式见 org.MediaPlayer.PlayM4.Player） */
    private static final String RECORD_FILE_MAGIC = "PLAYM4-STANDIN";

    /** 每台设备同时只有一路对讲：序列号 -> 正在对讲的播放器 */
    private static final Map<String, EZPlayer> sTalkingPlayers = new HashMap<String, EZPlayer>();

    private volatile Handler mHandler = null;
    private SurfaceHolder mSurfaceHolder = null;
    private String mPlayKey = null;
    /** 每次开始、停止播放都加一，过期的开始结果不再报告 */
    private int mPlaySession = 0;
    private boolean mPlaying = false;
    private boolean mSoundOpen = false;
    private String mRecordPath = null;
    private long mRecordStartTime = 0;
    private boolean mVoiceTalkStatus = false;

    public boolean setHandler(Handler handler) {
        mHandler = handler;
        return !mReleased;
    }

    /**
     * This stub only keeps the holder and never draws on it, whereas the SDK renders the decoded
     * video onto it.
     */
    public synchronized boolean setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        return !mReleased;
    }

    /** 加密设备的验证码；没设时用 SDK 记住的验证码 */
    public synchronized void setPlayKey(String playKey) {
        mPlayKey = playKey;
    }

    /** 立即返回，结果随后发给 Handler：102 成功，103 失败（arg1 错误码） */
    public synchronized boolean startRealPlay() {
        if (mReleased) {
            return false;
        }
        mPlaying = false;
        final int session = ++mPlaySession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(MSG_REALPLAY_CONNECTION_START, 0);
                int error = checkStream();
                synchronized (EZPlayer.this) {
                    if (session != mPlaySession) {
                        return;
                    }
                    mPlaying = error == 0;
                }
                sendMessage(error == 0 ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL, error, CONNECT_MILLIS);
            }
        }).start();
        return true;
    }

    public synchronized boolean stopRealPlay() {
        stopLocalRecord();
        mPlaySession++;
        mPlaying = false;
        mSoundOpen = false;
        return true;
    }

    /**
     * Only the flag changes here and no audio is played, unlike the SDK, which outputs the
     * stream's sound. Sound can be turned on only after a play has succeeded, and stopRealPlay
     * turns it off again.
     */
    public synchronized boolean openSound() {
        mSoundOpen = mPlaying;
        return mSoundOpen;
    }

    public synchronized boolean closeSound() {
        mSoundOpen = false;
        return mPlaying;
    }

    /** 当前画面：一种颜色写上摄像头名；没在播放时为 null */
    public Bitmap capturePicture() {
        EZCloudWorld.Device device = device();
        synchronized (this) {
            if (!mPlaying || device == null) {
                return null;
            }
        }
        // The SDK returns the frame that is on screen. This stub paints a 640x360 frame instead.
        // Its hue is the serial's hash with the sign bit masked off, modulo 360, so one device
        // always gets the same colour.
        Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.HSVToColor(new float[] {(device.serial.hashCode() & 0x7fffffff) % 360, 0.6f, 0.7f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(cameraName(device), FRAME_WIDTH / 2, FRAME_HEIGHT / 2, paint);
        return bitmap;
    }

    /** 开始录像：文件先写时长 0，停止时写上录像时长 */
    public synchronized boolean startLocalRecordWithFile(String path) {
        // The SDK writes the recorded stream. This stub writes three text lines instead: the
        // marker, the camera name and the duration in milliseconds. Recording needs a running
        // play, no record already open and a file that can be written.
        if (!mPlaying || mRecordPath != null || !writeRecordFile(path, 0)) {
            return false;
        }
        mRecordPath = path;
        mRecordStartTime = System.currentTimeMillis();
        return true;
    }

    public synchronized void stopLocalRecord() {
        if (mRecordPath != null) {
            writeRecordFile(mRecordPath, System.currentTimeMillis() - mRecordStartTime);
            mRecordPath = null;
        }
    }

    /** 改摄像头的清晰度（记在 SDK 的摄像头信息里）；设备离线等抛出错误 */
    public void setVideoLevel(EZConstants.EZVideoLevel videoLevel) throws BaseException {
        // After EZCloudWorld.checkCamera passes, this stub only stores the level in the SDK's
        // camera info, whereas the SDK also switches the stream's quality on the device.
        EZCloudWorld.getInstance().checkCamera(mStreamParam.getCameraId(), true);
        CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById(mStreamParam.getCameraId());
        if (cameraInfo != null) {
            cameraInfo.setVideoLevel(videoLevel.getVideoLevel());
        }
    }

    /** 电子放大的显示区域：替身不画视频，没有要放大的 */
    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
    }

    /** 立即返回，结果随后发给 Handler：113 成功，114 失败（arg1 错误码） */
    public boolean startVoiceTalk() {
        if (mReleased) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = beginVoiceTalk();
                sendMessage(error == 0 ? MSG_REALPLAY_VOICETALK_SUCCESS : MSG_REALPLAY_VOICETALK_FAIL, error);
            }
        }).start();
        return true;
    }

    /** 结束对讲，随后发 115 */
    public boolean stopVoiceTalk() {
        boolean talking = endVoiceTalk();
        sendMessage(MSG_REALPLAY_VOICETALK_STOP, 0);
        return talking;
    }

    /** 半双工设备上：true 说，false 听 */
    public void setVoiceTalkStatus(boolean talk) {
        // The flag is only stored, since this stub carries no audio. The SDK switches a
        // half-duplex talk between speaking and listening.
        mVoiceTalkStatus = talk;
    }

    /**
     * This stub opens no audio channel, unlike the SDK. It only claims the device's talk slot, so
     * a second player on the same serial gets 361010 until the first one stops talking or is
     * released.
     */
    private int beginVoiceTalk() {
        EZCloudWorld.Device device = device();
        if (device == null) {
            return ERROR_CAMERA_NOT_EXIST;
        }
        if (!device.online) {
            return ERROR_TALK_DEVICE_OFFLINE;
        }
        if (!device.talk) {
            return ERROR_TALK_NOT_SUPPORT;
        }
        synchronized (sTalkingPlayers) {
            EZPlayer talking = sTalkingPlayers.get(device.serial);
            if (talking != null && talking != this) {
                return ERROR_TALK_BUSY;
            }
            sTalkingPlayers.put(device.serial, this);
        }
        return 0;
    }

    private boolean endVoiceTalk() {
        synchronized (sTalkingPlayers) {
            Iterator<EZPlayer> it = sTalkingPlayers.values().iterator();
            while (it.hasNext()) {
                if (it.next() == this) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /** 取流：0 可以播放，否则错误码 */
    private int checkStream() {
        EZCloudWorld.Device device = device();
        if (device == null) {
            return ERROR_CAMERA_NOT_EXIST;
        }
        if (!device.online) {
            return ERROR_DEVICE_OFFLINE;
        }
        if (device.encrypted) {
            String key;
            synchronized (this) {
                key = TextUtils.isEmpty(mPlayKey) ? EzvizAPI.getInstance().getValidateCode(device.serial) : mPlayKey;
            }
            if (TextUtils.isEmpty(key)) {
                return ERROR_VERIFY_CODE_NEEDED;
            }
            if (!key.equals(device.verifyCode)) {
                return ERROR_VERIFY_CODE_WRONG;
            }
            // 验证通过的验证码由 SDK 记住
            EzvizAPI.getInstance().setValidateCode(device.serial, key);
        }
        return 0;
    }

    /** 播放的设备；按序列号创建的播放器看序列号，否则看摄像头 id */
    private EZCloudWorld.Device device() {
        if (mStreamParam == null) {
            return null;
        }
        if (mStreamParam.getDeviceSerial() != null) {
            return EZCloudWorld.getInstance().getDevice(mStreamParam.getDeviceSerial());
        }
        return EZCloudWorld.getInstance().getCameraDevice(mStreamParam.getCameraId());
    }

    /** 画面和录像里的摄像头名；通道号 100 以上为同一通道的延时码流 */
    private String cameraName(EZCloudWorld.Device device) {
        int channelNo;
        if (mStreamParam.getDeviceSerial() != null) {
            channelNo = mStreamParam.getChannelNo() % 100;
        } else {
            String cameraId = mStreamParam.getCameraId();
            channelNo = Integer.parseInt(cameraId.substring(cameraId.lastIndexOf('-') + 1));
        }
        return device.cameraName(channelNo);
    }

    private boolean writeRecordFile(String path, long durationMillis) {
        EZCloudWorld.Device device = device();
        if (device == null) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            writer.write(RECORD_FILE_MAGIC + "\n" + cameraName(device) + "\n" + durationMillis + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 消息在 Handler 的线程处理；失败时 obj 为 ErrorInfo */
    private void sendMessage(int what, int errorCode) {
        sendMessage(what, errorCode, 0);
    }

    private void sendMessage(int what, int errorCode, long delayMillis) {
        Handler handler = mHandler;
        if (handler != null) {
            ErrorInfo errorInfo = errorCode == 0 ? null : ErrorLayer.getErrorLayer(2, errorCode);
            handler.sendMessageDelayed(handler.obtainMessage(what, errorCode, 0, errorInfo), delayMillis);
        }
    }

    // ---- 回放（设备上的录像）：按真实时间走的回放时钟

    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;

    /** 回放所在的播放会话，不等于 mPlaySession 时没有回放 */
    private int mPlaybackSession = -1;
    /** 回放时钟：mPlaybackClockStart 时刻对应的录像时间 */
    private long mPlaybackTime = 0;
    private long mPlaybackClockStart = 0;
    private long mPlaybackStopTime = 0;
    private boolean mPlaybackPaused = false;

    /** 立即返回，结果随后发给 Handler：205 成功，206 失败（arg1 错误码）；播到 stopTime 时发 201 */
    public synchronized boolean startPlayback(final Calendar startTime, final Calendar stopTime) {
        if (mReleased || startTime == null || stopTime == null) {
            return false;
        }
        mPlaying = false;
        final int session = ++mPlaySession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = checkStream();
                synchronized (EZPlayer.this) {
                    if (session != mPlaySession) {
                        return;
                    }
                    mPlaying = error == 0;
                    if (mPlaying) {
                        mPlaybackSession = session;
                        mPlaybackTime = startTime.getTimeInMillis();
                        mPlaybackClockStart = System.currentTimeMillis();
                        mPlaybackStopTime = stopTime.getTimeInMillis();
                        mPlaybackPaused = false;
                    }
                }
                sendMessage(error == 0 ? MSG_REMOTEPLAYBACK_PLAY_SUCCUSS : MSG_REMOTEPLAYBACK_PLAY_FAIL, error);
                if (error == 0 && waitPlaybackEnd(session)) {
                    sendMessage(MSG_REMOTEPLAYBACK_PLAY_FINISH, 0);
                }
            }
        }).start();
        return true;
    }

    public synchronized boolean stopPlayback() {
        mPlaybackPaused = false;
        return stopRealPlay();
    }

    public synchronized boolean pausePlayback() {
        if (!mPlaying || mPlaybackPaused) {
            return false;
        }
        mPlaybackTime = playbackPosition();
        mPlaybackPaused = true;
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (!mPlaying || !mPlaybackPaused) {
            return false;
        }
        mPlaybackClockStart = System.currentTimeMillis();
        mPlaybackPaused = false;
        return true;
    }

    /** 在正在回放的录像内跳到 time */
    public synchronized boolean seekPlayback(Calendar time) {
        if (!mPlaying || time == null || time.getTimeInMillis() >= mPlaybackStopTime) {
            return false;
        }
        mPlaybackTime = time.getTimeInMillis();
        mPlaybackClockStart = System.currentTimeMillis();
        return true;
    }

    /** 当前回放画面的时间；没有回放时为 null */
    public synchronized Calendar getOSDTime() {
        if (mPlaybackSession != mPlaySession) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.min(playbackPosition(), mPlaybackStopTime));
        return calendar;
    }

    private long playbackPosition() {
        return mPlaybackPaused ? mPlaybackTime : mPlaybackTime + System.currentTimeMillis() - mPlaybackClockStart;
    }

    /** 等到回放播到结束时间（true），或回放被停止（false） */
    private synchronized boolean waitPlaybackEnd(int session) {
        while (session == mPlaySession) {
            long left = mPlaybackStopTime - playbackPosition();
            if (!mPlaybackPaused && left <= 0) {
                mPlaying = false;
                return true;
            }
            try {
                wait(mPlaybackPaused ? 200 : Math.min(left, 200));
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
