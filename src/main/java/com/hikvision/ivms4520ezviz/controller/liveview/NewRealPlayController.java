/*
 * Runs live view for one or four play windows: each public request checks the window's handler,
 * channel, Handler and play status, then calls the LiveViewBusiness singleton. Quality, capture,
 * record, talk and PTZ work runs on new threads, while play start and stop are queued on
 * TaskSubmitManager. Play status 3 gates sound, capture, record, PTZ and stop-record, and status 2
 * marks a window that is already stopped. Window mode 1 acts on the current window and mode 4 on
 * every listed window. UI feedback goes through the window handlers and through mListener cast to
 * NewRealPlayControllerListener, so a listener of that type must be set before calling open,
 * stop-record or talk.
 */
package com.hikvision.ivms4520ezviz.controller.liveview;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.TaskSubmitManager;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.play.LiveViewBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.MemoryChannelManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.liveview.PlayComponentViewHandler;
import com.hikvision.ivms4520ezviz.view.liveview.WindowStructViewHandler;
import com.videogo.openapi.EZConstants;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.SDCardUtil;
import com.videogo.widget.CustomRect;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewRealPlayController extends BaseController {

    /**
     * Held weakly so the controller does not keep the context alive; openLivePlay and
     * requestStartVoiceTalk read it on each call and return early once it has been collected.
     */
    private WeakReference<Context> mWeakReferenceContext;

    public NewRealPlayController(Context context) {
        mWeakReferenceContext = new WeakReference<>(context);
    }

    /**
     * 开启直播
     */
    public boolean openLivePlay(PlayComponentViewHandler playComponentViewHandler) {
        // Returns false for a null window, a collected context, a null channel, a missing surface
        // or Handler, or a failed network check. An offline channel shows the offline text and
        // still returns true. The control-bar loading UI is requested before the channel is
        // checked, so a null channel returns false after that UI was already requested.
        if (playComponentViewHandler == null) {
            return false;
        }
        final Context context = mWeakReferenceContext.get();
        if (context == null) {
            return false;
        }
        ((NewRealPlayControllerListener) mListener).requestPlayControlBarLoadingUI();
        final LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return false;
        }
        if (channel.getIsOnlineState() == 1) {//通道在线
            //实时播放开始之前，先把指定的播放窗口中原来播放的停止掉
            if (playComponentViewHandler.getPlayStatus() != 2) {
                // Any window not already at status 2 is closed first, which stops its recording
                // and queues a stream stop ahead of the start queued below, on the same worker.
                closeLivePlay(playComponentViewHandler);
            }
            playComponentViewHandler.requestRealPlayLoadingUI();

            final SurfaceView surface = playComponentViewHandler.getSurfaceView();
            if (surface == null) {
                return false;
            }

            final Handler handler = playComponentViewHandler.getHandler();
            if (handler == null) {
                return false;
            }

            //开始播放
            if (!startRealPlay(surface, channel, context, handler)) {
                // startRealPlay fails only on its network check, after it sets
                // ERROR_NETWORK_NOT_REACHABLE, so the text shown here is read back from that last
                // error.
                int lastError = ErrorsManager.getInstance().getLastError();
                String lastErrorDescription = ErrorsManager.getInstance().getErrorString(lastError);
                playComponentViewHandler.setRealPlayFailUI(lastErrorDescription);
                return false;
            }
        } else {
            //通道不在线
            playComponentViewHandler.setRealPlayFailUI(context.getResources().getString(R.string.kCameralOffline));
        }
        // True only means the start was queued or the offline text was shown; playback itself
        // proceeds asynchronously.
        return true;
    }

    /**
     * 停止播放
     */
    public void closeLivePlay(PlayComponentViewHandler playComponentViewHandler) {
        //如果指定的播放窗口已经被停止播放的话，不需要再停止播放
        if (playComponentViewHandler == null || playComponentViewHandler.getPlayStatus() == 2) {
            return;
        }
        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel != null) {
            //如果正在录像，先请求停止录像
            if (playComponentViewHandler.isRecordStatus()) {
                // Recording is stopped while the status is still 3, because requestStopRecord
                // ignores a window that is not at status 3; setting status 2 first would skip the
                // stop. False is passed through to the listener's stop-record callback.
                requestStopRecord(playComponentViewHandler, false);
            }
            // This only queues the stop, so the UI update and status 2 below take effect before
            // the worker has actually stopped the stream.
            stopRealPlay(channel);
            playComponentViewHandler.closeLivePlayUpdateUI();
            // Status 2 makes later close calls return at the first check and lets openLivePlay
            // skip its extra close.
            playComponentViewHandler.setPlayStatus(2);
        }
    }

    /**
     * Only queues a stream stop: no window UI, play status or recording is touched.
     */
    public void closeLivePlay(LocalEZVIZChannel channel) {
        if (channel != null) {
            stopRealPlay(channel);
        }
    }

    /**
     * 停止指定通道的录像
     */
    public void requestStopRecord(LocalEZVIZChannel channel) {
        // Stops recording directly, without checking or updating any window's record flag or play
        // status.
        if (channel != null) {
            LiveViewBusiness.getInstance().stopRecord(channel);
        }
    }

    /**
     * 关闭全部的直播
     */
    public boolean closeAllLivePlay(WindowStructViewHandler windowStructViewHandler) {
        if (windowStructViewHandler == null) {
            return false;
        }
        //先停止录像
        requestStopRecord(windowStructViewHandler, false);

        // Modes other than 1 or 4 close nothing and still return true; false comes only from a
        // null structure or a null list in mode 4.
        int windowMode = windowStructViewHandler.getCurrentWindowModel();
        if (windowMode == 1) {
            //一分屏模式
            closeLivePlay(windowStructViewHandler.getCurrentPlayComponentViewHandler());
        } else if (windowMode == 4) {
            //四分屏模式
            List<PlayComponentViewHandler> playComponentViewHandlerList = windowStructViewHandler.getPlayComponentViewHandlerList();
            if (playComponentViewHandlerList == null) {
                return false;
            }
            for (PlayComponentViewHandler playComponentViewHandler : playComponentViewHandlerList) {
                closeLivePlay(playComponentViewHandler);
            }
        }
        return true;
    }


    /**
     * 设置声音
     */
    public void requestSetRealPlaySound(WindowStructViewHandler windowStructViewHandler) {
        if (windowStructViewHandler == null) {
            return;
        }
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return;
        }
        final LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        //如果目前播放状态不是播放状态，不能请求打开实时的声音和关闭实时声音
        if (playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }
        //切换实时声音的开关状态
        if (playComponentViewHandler.isSoundOpen()) {
            //目前当前声音的打开状态，点击之后先关闭声音
            if (LiveViewBusiness.getInstance().closeSound(channel)) {
                // The flag changes only when the business call reports success, so a failed toggle
                // leaves the window's sound state as it was.
                playComponentViewHandler.setSoundOpen(false);
            }
        } else {
            //目前当前声音的关闭状态，点击之后先打开声音
            if (LiveViewBusiness.getInstance().openSound(channel)) {
                playComponentViewHandler.setSoundOpen(true);
            }
        }
    }

    /**
     * 设置清晰度
     */
    public void requestSetQualityMode(WindowStructViewHandler windowStructViewHandler, final EZConstants.EZVideoLevel qulityMode) {
        if (windowStructViewHandler == null) {
            return;
        }
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return;
        }
        final LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        final Handler handler = playComponentViewHandler.getHandler();
        if (handler == null) {
            return;
        }
        // Nothing happens unless the window is playing. The wait dialog is shown on the calling
        // thread, and the quality change runs on a new thread with the window's Handler; this
        // method itself reports no result.
        if (playComponentViewHandler.getPlayStatus() == 3) {
            playComponentViewHandler.showWaitDialog();
            //开启线程进行清晰度设置
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LiveViewBusiness.getInstance().setVideoLevel(channel, qulityMode, handler);
                }
            }).start();
        }
    }

    /**
     * 抓拍截图
     */
    public void requestCapturePicture(WindowStructViewHandler windowStructViewHandler) {
        if (windowStructViewHandler == null) {
            return;
        }
        Context context = mWeakReferenceContext.get();
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return;
        }
        final LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        if (playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }

        // Same gating as recording: the window must be playing, the SD card must be usable, and at
        // least 10 * 1024 * 1024 = 10,485,760 bytes must be free, otherwise a toast is shown and
        // nothing is captured.
        if (!SDCardUtil.isSDCardUseable()) {
            CustomToast.showToast(context, R.string.kSDCardDisableUse);
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            CustomToast.showToast(context, R.string.kCaptureFailForMemory);
            return;
        }

        //抓拍闪动画
        playComponentViewHandler.takePictureFlash();
        //抓拍图片
        //抓拍也是复杂耗时的操作，要放入子线程去完成
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flash plays before this thread starts, and the capture call receives no
                // Handler, so this method has no result to hand back.
                LiveViewBusiness.getInstance().capturePicture(channel);
            }
        }).start();
    }

    /**
     * 开始录像
     */
    public void requestStartRecord(WindowStructViewHandler windowStructViewHandler) {
        if (windowStructViewHandler == null) {
            return;
        }
        Context context = mWeakReferenceContext.get();
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return;
        }
        final LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        final Handler handler = playComponentViewHandler.getHandler();
        if (handler == null) {
            return;
        }
        if (playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }

        if (!SDCardUtil.isSDCardUseable()) {
            CustomToast.showToast(context, R.string.kSDCardDisableUse);
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            CustomToast.showToast(context, R.string.kRecordFailForMemory);
            return;
        }

        //视频录像(复杂耗时操作，放入子线程)
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The window's record flag is never set here, while requestStopRecord acts only
                // once that flag is true.
                LiveViewBusiness.getInstance().startRecord(channel, handler);
            }
        }).start();

    }

    /**
     * Fans out the same way as closeAllLivePlay: the current window in mode 1, each listed window
     * in mode 4, nothing in other modes; each window is filtered again by the overload below.
     */
    public void requestStopRecord(WindowStructViewHandler windowStructViewHandler, boolean needRefreshUI) {
        if (windowStructViewHandler == null) {
            return;
        }
        int windowMode = windowStructViewHandler.getCurrentWindowModel();
        if (windowMode == 1) {
            //一分屏模式
            PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
            requestStopRecord(playComponentViewHandler, needRefreshUI);
        } else if (windowMode == 4) {
            //四分屏模式
            List<PlayComponentViewHandler> playComponentViewHandlerList = windowStructViewHandler.getPlayComponentViewHandlerList();
            if (playComponentViewHandlerList == null) {
                return;
            }
            for (PlayComponentViewHandler playComponentViewHandler : playComponentViewHandlerList) {
                requestStopRecord(playComponentViewHandler, needRefreshUI);
            }
        }
    }

    /**
     * 停止录像
     */
    public void requestStopRecord(PlayComponentViewHandler playComponentViewHandler, boolean needRefreshUI) {
        // Acts only on a window that is recording and playing. The business stop runs
        // synchronously on the caller's thread, then the record UI and flag are reset and the
        // listener is called with needRefreshUI unchanged.
        if (playComponentViewHandler == null) {
            return;
        }
        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        if (!playComponentViewHandler.isRecordStatus()) {
            return;
        }
        if (playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }
        //停止录像
        LiveViewBusiness.getInstance().stopRecord(channel);
        playComponentViewHandler.updateStopRecordUI();
        playComponentViewHandler.setRecordStatus(false);
        ((NewRealPlayControllerListener) mListener).requestUpdateStopRecordFinishUI(playComponentViewHandler, needRefreshUI);
    }


    /**
     * 开启对讲
     */
    public void requestStartVoiceTalk(WindowStructViewHandler windowStructViewHandler, final LocalEZVIZChannel channel, final Handler handler) {
        // Talk starts only for an online channel on a device with a usable SD card; any other case
        // returns without any listener callback.
        if (channel == null || handler == null) {
            return;
        }
        Context context = mWeakReferenceContext.get();
        if (context == null) {
            return;
        }
        if (!SDCardUtil.isSDCardUseable()) {
            return;
        }
        if (channel.getIsOnlineState() == 1) {
            //开启对讲的时候，如果当前设备的声音是打开的，需要先关闭当前设备的声音
            if (windowStructViewHandler != null) {
                PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
                // When the current window is playing with sound on, the sound is closed and the
                // change is flagged so requestStopVoiceTalk can reopen it afterwards.
                if (playComponentViewHandler != null && playComponentViewHandler.isSoundOpen() && playComponentViewHandler.getPlayStatus() == 3) {
                    requestClosePlaySound(playComponentViewHandler);
                    playComponentViewHandler.setSoundStatusChange(true);
                }
            }

            // True from startVoiceTalk only means the talk thread was launched; on no network, or
            // a device with stored talk state 1, the listener gets the finish callback instead.
            if (startVoiceTalk(channel, context, handler)) {
                ((NewRealPlayControllerListener) mListener).updateStartVoiceTalkUI();
            } else {
                ((NewRealPlayControllerListener) mListener).updateStartVoiceTalkUIFinish();
            }
        }
    }

    private boolean startVoiceTalk(final LocalEZVIZChannel channel, final Context context, final Handler handler) {
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        }
        // A stored voice-talk state of 1 for this device serial blocks the start without setting
        // any last error.
        if (PreferenceUtils.getInstance().getDeviceVoiceTalkState(channel.getDeviceSerial()) == 1) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiveViewBusiness.getInstance().startVoiceTalk(channel, context, handler);
            }
        }).start();
        return true;
    }

    /**
     * 关闭对讲
     */
    public void requestStopVoiceTalk(LocalEZVIZChannel channel, WindowStructViewHandler windowStructViewHandler) {
        // The talk is stopped before the window check, so a null structure still ends the talk but
        // skips the sound restore.
        if (channel == null) {
            return;
        }
        LiveViewBusiness.getInstance().stopVoiceTalk(channel);
        if (windowStructViewHandler == null) {
            return;
        }
        //对讲结束后，如果对讲前声音状态和对讲结束后声音状态不一致，要恢复之前的状态
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        // The restore toggles from the current state. For example, if talk closed the sound,
        // isSoundOpen is now false, so the sound is reopened. Both helpers need status 3, so if
        // the window stopped playing meanwhile nothing changes, yet the flag is still cleared.
        if (playComponentViewHandler != null && playComponentViewHandler.isSoundStatusChange()) {
            if (playComponentViewHandler.isSoundOpen()) {
                requestClosePlaySound(playComponentViewHandler);
            } else {
                requestOpenPlaySound(playComponentViewHandler);
            }
            playComponentViewHandler.setSoundStatusChange(false);
        }
    }

    /**
     * 设置播放屏幕的缩放大小
     */
    public float requestSetPlayScale(float x, float y, CustomRect startRect,
                                     CustomRect endRect, WindowStructViewHandler windowStructViewHandler) {

        // Returns 1, meaning no scaling, when no window or channel is available; otherwise it
        // returns the scale reported by the business layer.
        if (windowStructViewHandler == null) {
            return 1;
        }
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return 1;
        }
        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return 1;
        }
        //设置解码库播放缩放画面
        return LiveViewBusiness.getInstance().setPlayScale(x, y, startRect, endRect, channel);
    }


    public void requestControlPTZ(WindowStructViewHandler windowStructViewHandler, final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action, final int speed) {
        if (windowStructViewHandler == null) {
            return;
        }
        PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return;
        }
        final LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        final Handler handler = playComponentViewHandler.getHandler();
        if (handler == null) {
            return;
        }
        // PTZ goes only to a playing window; command, action and speed pass through unchanged, and
        // the window's Handler is handed to the PTZ call on the new thread.
        if (playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiveViewBusiness.getInstance().controlPTZ(channel, command, action, speed, handler);
            }
        }).start();
    }

    /**
     * The boolean from each openLivePlay is ignored, so in mode 4 one failing window does not keep
     * the others from opening.
     */
    public void openLivePlayWindowStruct(WindowStructViewHandler windowStructViewHandler) {
        if (windowStructViewHandler == null) {
            return;
        }
        if (windowStructViewHandler.getCurrentWindowModel() == 1) {
            //一分屏
            PlayComponentViewHandler playComponentViewHandler = windowStructViewHandler.getCurrentPlayComponentViewHandler();
            openLivePlay(playComponentViewHandler);
        } else if (windowStructViewHandler.getCurrentWindowModel() == 4) {
            //四分屏
            List<PlayComponentViewHandler> playComponentViewHandlerList = windowStructViewHandler.getPlayComponentViewHandlerList();
            if (playComponentViewHandlerList == null) {
                return;
            }
            for (PlayComponentViewHandler playComponentViewHandler : playComponentViewHandlerList) {
                openLivePlay(playComponentViewHandler);
            }
        }
    }

    private boolean startRealPlay(final SurfaceView surface, final LocalEZVIZChannel channel, final Context context, final Handler handler) {
        // Returns false only when the network is down; otherwise the start is queued and true is
        // returned before anything plays.
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        }
        // Start and stop run in submission order on one worker, so a restart never reuses the
        // player that the stop before it releases.
        TaskSubmitManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LiveViewBusiness.getInstance().startRealPlay(surface, channel, context, handler);
            }
        });
        return true;
    }

    private void stopRealPlay(final LocalEZVIZChannel channel) {
        // Returns at once, so callers that update the UI right after may show a stopped window
        // before this queued stop has run.
        TaskSubmitManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LiveViewBusiness.getInstance().stopRealPlay(channel);
            }
        });
    }

    public void clearMemoryChannel() {
        // Cleans the shared MemoryChannelManager singleton, so it affects every user of that
        // manager, not just this controller.
        MemoryChannelManager.getInstance().clean();
    }


    /**
     * Sets the sound on rather than toggling it as requestSetRealPlaySound does; it needs status
     * 3, and the flag is set only on success.
     */
    public void requestOpenPlaySound(PlayComponentViewHandler playComponentViewHandler) {
        if (playComponentViewHandler == null) {
            return;
        }
        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        //如果通道为空或者目前播放状态不是播放状态，不能请求打开实时的声音和关闭实时声音
        if (channel == null || playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }
        //目前当前声音的关闭状态，点击之后先打开声音
        if (LiveViewBusiness.getInstance().openSound(channel)) {
            playComponentViewHandler.setSoundOpen(true);
        }
    }

    /**
     * Counterpart of requestOpenPlaySound: it forces the sound off for a playing window and clears
     * the flag only when the close succeeds.
     */
    public void requestClosePlaySound(PlayComponentViewHandler playComponentViewHandler) {
        if (playComponentViewHandler == null) {
            return;
        }
        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        //如果通道为空或者目前播放状态不是播放状态，不能请求打开实时的声音和关闭实时声音
        if (channel == null || playComponentViewHandler.getPlayStatus() != 3) {
            return;
        }
        //目前当前声音的打开状态，点击之后先关闭声音
        if (LiveViewBusiness.getInstance().closeSound(channel)) {
            playComponentViewHandler.setSoundOpen(false);
        }
    }

    /**
     * The code is stored on the channel before replay, so the close-then-start in openLivePlay
     * runs with it; a null window or channel drops the code.
     */
    public void requestSetVerifyCode(String verifyCode, PlayComponentViewHandler playComponentViewHandler) {
        if (playComponentViewHandler == null) {
            return;
        }
        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
        if (channel == null) {
            return;
        }
        //保存验证码
        channel.setVerifyCode(verifyCode);
        //设置完成后请求播放
        openLivePlay(playComponentViewHandler);
    }

    /**
     * Releases only the voice-talk player for this channel; the live stream is left running.
     */
    public void releasePlayer(LocalEZVIZChannel channel) {
        LiveViewBusiness.getInstance().releaseVoiceTalkPlayer(channel);
    }


}
