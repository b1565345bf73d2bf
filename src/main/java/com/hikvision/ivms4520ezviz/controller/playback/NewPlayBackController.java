/*
 * Controller that turns UI playback requests for an EZVIZ channel into calls on the
 * PlayBackBusiness singleton, after null checks and, for capture and recording, SD card checks.
 * Searching recordings by date runs in SearchPlayBackLocalListAsyncTask, which shows a wait
 * dialog, searches in the background, toasts any error and then reports success to the
 * controller's listener. Starting and stopping playback are handed to TaskSubmitManager instead of
 * running on the caller's thread, and starting first clears PlayBackMemoryChannelManager. The
 * Context is held only weakly, so once it is gone start playback does nothing and the toasts
 * receive null.
 */
package com.hikvision.ivms4520ezviz.controller.playback;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.Toast;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.TaskSubmitManager;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.play.PlayBackBusiness;
import com.hikvision.ivms4520ezviz.controller.base.BaseController;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.PlayBackMemoryChannelManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.SDCardUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class NewPlayBackController extends BaseController {
    
    public static int WAIT_COUNT = 600;
    public static int WAIT_SPACE = 50;
    
    protected boolean mStartAction = false; // 开启动作
    
    protected boolean mStopAction = false;  // 停止动作
    
    /**
     * Held weakly so the controller does not keep the Context alive; get() may return null.
     */
    private WeakReference<Context> mContext;
    
    public NewPlayBackController(Context context) {
        mContext = new WeakReference<Context>(context);
    }
    

    /**
     * 请求搜索查询远程录像
     * 
     * @param channel
     * @param date
     */
    public void requestOnDateChanged(LocalEZVIZChannel channel, Date date) {
        // The task's constructor shows the wait dialog at once, and AsyncTask must be executed on
        // the UI thread, so call this from the UI thread; the result comes back later through the
        // listener callback, not as a return value.
        SearchPlayBackLocalListAsyncTask asyncTask = new SearchPlayBackLocalListAsyncTask(
                        channel, date, this);
        // The three nulls are ignored Void parameters; doInBackground uses only the channel and
        // date stored by the constructor.
        asyncTask.execute(null, null, null);
    }
    
    /**
     * 开始播放
     * 
     * @param localEZVIZChannel
     * @param surfaceView
     * @param handler
     */
    public void requestStartPlayBack(final LocalEZVIZChannel localEZVIZChannel,
                                      final SurfaceView surfaceView,final Handler handler) {
        if (localEZVIZChannel == null || surfaceView == null || handler == null) {
            return;
        }
        // Clears the kept channels on the caller's thread, before the new start is queued.
        PlayBackMemoryChannelManager.getInstance().clean();

        final Context wContext = mContext.get();
        // When the Context has been collected nothing is submitted, so playback silently does not
        // start.
        if (wContext != null) {
            // Starting and stopping run in request order on the app's one ordered task thread.
            TaskSubmitManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    PlayBackBusiness.getInstance().startPlayback(
                            surfaceView, localEZVIZChannel, wContext,handler);
                }
            });
        }
    }
    
    /**
     * 请求打开声音播放
     */
    public void requestOpenRemotePlaySound(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        PlayBackBusiness.getInstance().openSound(channel);
    }
    
    /**
     * 请求关闭声音播放
     */
    public void requestCloseRemotePlaySound(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        PlayBackBusiness.getInstance().closeSound(channel);
    }
    
    /**
     * 停止回放
     */
    public void requestStopPlayBack(final LocalEZVIZChannel localEZVIZChannel) {
        if (localEZVIZChannel == null) {
            return;
        }

        // Stop goes through TaskSubmitManager like start, whereas pause, resume and sound call
        // PlayBackBusiness directly on the caller's thread.
        TaskSubmitManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                PlayBackBusiness.getInstance().stopPlayback(localEZVIZChannel);
            }
        });
    }
    
    /**
     * 获取当前OSD的时间
     * 
     * @param channel
     * @return
     */
    public Calendar getOnOSDTime(LocalEZVIZChannel channel){
        // Returns null for a null channel; otherwise whatever PlayBackBusiness reports as the
        // current OSD time.
        if(channel == null){
            return null;
        }
        return PlayBackBusiness.getInstance().getOnOSDTime(channel);
    }
    
    /**
     * 请求抓拍
     * 
     * @param channel
     */
    public void requestCapturePicture(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }

        Context wContext = mContext.get();
        // 检查SD卡使用情况
        if (!SDCardUtil.isSDCardUseable()) {
            CustomToast.showToast(wContext, R.string.kSDCardDisableUse);
            return;
        }

        // Capture is refused below 10 * 1024 * 1024 = 10485760, in the units getSDCardRemainSize
        // returns, and the user gets a toast instead.
        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            CustomToast.showToast(wContext, R.string.kCaptureFailForMemory);
            return;
        }
        
        PlayBackBusiness.getInstance().capturePicture(channel);
    }
    
    /**
     * 请求开始录像
     */
    public void requestStartRecord(final LocalEZVIZChannel channel,final Handler handler) {
        if (channel == null) {
            return;
        }

         // Same SD card checks and 10485760 threshold as capture, but with record-specific
         // messages; the handler is passed through to PlayBackBusiness.startRecord.
         Context wContext = mContext.get();
        // 检查SD卡使用情况
        if (!SDCardUtil.isSDCardUseable()) {
            CustomToast.showToast(wContext, R.string.kSDCardDisableUse);
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            CustomToast.showToast(wContext, R.string.kRecordFailForMemory);
            return;
        }
        
        PlayBackBusiness.getInstance().startRecord(channel,handler);
    }
    
    /**
     * 请求停止录像
     */
    public void requestStopRecord(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        
        PlayBackBusiness.getInstance().stopRecord(channel);
    }
    
    /**
     * 请求暂停回放
     */
    public void requestPausePlayBack(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        
        PlayBackBusiness.getInstance().pausePlayBack(channel);
    }
    
    /**
     * 请求恢复播放
     */
    public void requestResumePlayBack(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        
        PlayBackBusiness.getInstance().resumePlayBack(channel);
    }
    
    /**
     * 清除回放中间保存的channel
     */
    public void clearMemoryChannel() {
        // The same cleanup requestStartPlayBack performs before each start, callable on its own.
        PlayBackMemoryChannelManager.getInstance().clean();
    }

    /**
     * 保存验证码
     */
    public void saveValidatePwd(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        // The code is read from EZOpenSDK for the channel's device serial and stored under that
        // serial only when not blank, so a blank or null code never overwrites a saved one.
        String validatePwd = EZOpenSDK.getInstance().getValidateCode(channel.getDeviceSerial());
        if (StringUtils.isNotBlank(validatePwd)) {
            PreferenceUtils.getInstance().saveValidatePwd(channel.getDeviceSerial(), validatePwd);
        }
    }
    
    /**
     * 释放播放器
     * 
     * @param channel
     */
    public void releasePlayer(LocalEZVIZChannel channel) {
        if (channel == null) {
            return;
        }
        
        PlayBackBusiness.getInstance().releasePlayer(channel);
    }
    
    
    /**
     * 
     * 搜索回放录像异步任务
     * 
     */
    public static class SearchPlayBackLocalListAsyncTask extends
            AsyncTask<Void, Void, Boolean> {
        
        private LocalEZVIZChannel mChannel; // 搜索对象

        private Date mDate;

        /**
         * Null when no Context was available at construction, which is why onPostExecute checks it
         * before dismissing.
         */
        AlertDialog mWaitDialog;

        /**
         * Error code captured in the background right after a failed search, so onPostExecute
         * shows the message for this failure rather than reading the last error again later.
         */
        protected int error = 0;

        /**
         * A static class with a weak controller reference, so a pending search does not keep the
         * controller alive.
         */
        private WeakReference<NewPlayBackController> mWeakReference;

        private Context wContext;
        
        public SearchPlayBackLocalListAsyncTask(LocalEZVIZChannel localEZVIZChannel, Date date,NewPlayBackController controller) {
            mChannel = localEZVIZChannel;
            mDate = date;
            mWeakReference = new WeakReference<NewPlayBackController>(
                    controller);
            // The Context is reached through two weak references; if either is cleared, wContext
            // stays null and no dialog is shown.
            if (mWeakReference.get() != null) {
                wContext = mWeakReference.get().mContext.get();
            }

            if (wContext != null) {
                mWaitDialog = WidgetHelper.showWaitDialog(wContext,
                        true, true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the background thread; false means the search failed.
            if (!PlayBackBusiness.getInstance().searchPlayBackLocalList(mChannel,mDate)) {
                error = ErrorsManager.getInstance().getLastError();
                return false;
            }
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean success) {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
            }
            if (!success) {
                // 获取错误描述并提示
                String errorDesc = ErrorsManager.getInstance().getErrorString(error);
                CustomToast.toastShow(wContext, errorDesc, Toast.LENGTH_SHORT);
            }
            
            // The controller's mListener must implement NewPlayBackControllerListener or this cast
            // throws; the listener hears of both success and failure, after the dialog is
            // dismissed and any error toast is shown.
            if (mWeakReference.get() != null) {
                ((NewPlayBackControllerListener)mWeakReference.get().mListener).searchPlayBackLocalListAsyncTaskOnPostExecute(success);
            }
        };
        
    }
    
}
