/*
 * Drives the live-view screen by binding a title bar, a ViewPager of play windows and a bottom
 * control bar, and by turning taps, page swipes and PTZ drags into requests on mListener cast to
 * NewRealPlayHandlerListener. initWindowGroupViews has to run before most actions do anything. It
 * builds the one-window and four-window handler lists and the shared
 * WindowStructViewHandlerListener, and it sets mCurrentWindowStructViewHandler, which almost every
 * request passes on. Results come back through that listener's callbacks and through public
 * methods such as updateStartPlayUI, which repaint buttons and labels. The quality, PTZ and talk
 * panels are PopupWindows whose fields are set to null when they close, and the control bar hides
 * itself ten seconds after each showing via mDelayHandler.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.ScreenOrientationHelper;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.liveview.StubPlayer;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses mRootView, mContext and mListener, which are not declared in this class; the class is also
 * the click listener for the main control-bar buttons wired in setListeners.
 */
public class NewRealPlayHandler extends BaseViewHandler implements OnClickListener {

    private static final String TAG = "NewRealPlayHandler";
    /**
     * Mode values that are also passed to WindowStructViewHandler as its mode and compared with
     * getCurrentWindowModel() in updateWindowGroupViews.
     */
    private static final int WINDOWS_MODE_ONE = 1;
    private static final int WINDOWS_MODE_FOUR = 4;
    
    /**
     * 标题栏
     */
    private View mTitleBar;
    /**
     * 标题栏左键
     */
    private ImageButton mBaseLeftButton;
    /**
     * 标题栏中间控件
     */
    private AlwaysMarqueeTextView mBaseCenterTttle;
    /**
     * 播放窗口
     */
    private ViewPager mViewPage;
    /**
     * 播放风格窗口一/四分屏切换
     */
    private int mCurrentWindowMode = WINDOWS_MODE_ONE;
    /**
     * 播放窗口-监听器
     */
    private WindowStructViewHandlerListener mWindowStructViewHandlerListener;
    /**
     * 播放窗口-列表
     */
    protected ArrayList<WindowStructViewHandler> mWindowStructViewHandlerListOne;
    /**
     * 播放窗口-列表
     */
    protected ArrayList<WindowStructViewHandler> mWindowStructViewHandlerListFor;
    /**
     * 关联通道
     */
    private LocalEZVIZChannel mAssociateChannel;
    /**
     * Set by initWindowGroupViews; updateInitUi reads it without a null check, and
     * openTalkPopupWindow returns early while it is null.
     */
    private LocalEZVIZDevice mCurrentDevice;
    /**
     * 画质切换弹出框
     */
    private PopupWindow mQualityPopupWindow = null;
    /**
     * 云台面板
     */
    private ViewGroup mPtzPopupWindowLayoutView;
    /**
     * 对讲面板
     */
    private ViewGroup mTalkPopupWindowLayoutView;
    /**
     * Talk panel window; closeTalkPopupWindow sets it to null, and while it is non-null
     * updatePortraitUI shows it again after a rotation.
     */
    private PopupWindow mTalkPopupWindow = null;
    
    /**
     * 当前窗口实例
     */
    private WindowStructViewHandler mCurrentWindowStructViewHandler;
    /**
     * 播放控制按钮
     */
    private ImageView mRealplayIb;
    /**
     * Decides whether a tap on the record button asks to stop or to start. The record success
     * callback copies it from the stub, and both record-UI reset methods set it to false.
     */
    private boolean mRecordStatus;
    private TextView mRecordingTv;
    /**
     * 打开或关闭声音
     */
    private ImageView mSoundIb;
    /**
     * 画质切换
     */
    private Button mQualityBtn;
    /**
     * 切换窗口模式一/四分屏
     */
    private ImageView mChangeModel;
    /**
     * 横竖屏切换按钮
     */
    private ImageView mCheckTextButton;
    /**
     * 自动切换横竖屏[Landscape/Portrait]操作类
     */
    private ScreenOrientationHelper mScreenOrientationHelper;

    /**
     * 播放窗口
     */
    private LinearLayout mRealPlayPageLy;
    /**
     * Play area whose height updatePortraitUI sets to three quarters of the screen width and
     * updateLandscapeUI stretches to fill the parent.
     */
    private RelativeLayout mRealPlayPlayRl;
    /**
     * 回放按钮
     */
    private Button mPlaybackRecordFileBtn;
    /**
     * 抓图按钮
     */
    private LinearLayout mTakePicturell;
    /**
     * 录制按钮
     */
    private LinearLayout mTakeRecordll;
    /**
     * 对讲按钮
     */
    private LinearLayout mTakeTalkll;
    /**
     * 云台按钮
     */
    private LinearLayout mTakePtzll;
    
    /**
     * 控制View
     */
    private RelativeLayout mRealplayControlRl;
    /**
     * 延迟隐藏控制View
     */
    private Handler mDelayHandler;
    /**
     * 任务
     */
    private Runnable mDelayHandlerRunnable;
    /**
     * 控制区域
     */
    private View mRealplayControlArea;

    /**
     * Arrow images inside the PTZ panel. Each openPtzPopupWindow call reassigns them,
     * changeDirection shows one at a time, and finger-up hides them all.
     */
    private ImageView mUpIv;
    private ImageView mDownIv;
    private ImageView mLeftIv;
    private ImageView mRightIv;

    /**
     * PTZ panel window; stays non-null across a landscape dismiss so that portrait can show it
     * again (see mPtzPopupWindowLayoutViewOpenStatue).
     */
    private PopupWindow mPtzPopupWindow = null;
    /**
     * Slot (1 to 4) on a four-window page that updateWindowGroupViews selects before starting
     * playback in four-window mode.
     */
    private int mSelectIndex = 1;

    /**
     * Last component reported through updateControllerBarStatus; used to move sound from the old
     * component to the new one, and to toggle the control bar when the same component is tapped
     * again.
     */
    private PlayComponentViewHandler mLastPlayComponentViewHandler;
    /**
     * Talk-time timer and its task, created by updateTalkTime and cancelled and set to null by
     * closeTalkTime.
     */
    private Timer mTimer;
    private TimerTask mUpdateTimerTask;
    private TextView mTalkTime;
    /**
     * Seconds of the current talk; it is incremented on the UI thread and reset to 0 by
     * closeTalkTime.
     */
    private int voiceTime = 0;
    private Button mTalkBackControlBtn;
    /**
     * updateLandscapeUI sets this to true just before dismissing the PTZ window, so the dismiss
     * listener keeps mPtzPopupWindow for updatePortraitUI to show again; updatePortraitUI sets it
     * back to false.
     */
    private boolean mPtzPopupWindowLayoutViewOpenStatue;
    /**
     * 记录当前分辨率
     */
    private Rect mRealPlayRect;
    /**
     * One click handler shared by the buttons inside the PTZ, quality and talk popups; both talk
     * buttons end the talk and notify the listener.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ptz_close_btn:
                closePtzPopupWindow();
                break;
            case R.id.quality_hd_btn:
                setQualityMode(EZVideoLevel.VIDEO_LEVEL_HD);
                break;
            case R.id.quality_balanced_btn:
                setQualityMode(EZVideoLevel.VIDEO_LEVEL_BALANCED);
                break;
            case R.id.quality_flunet_btn:
                setQualityMode(EZVideoLevel.VIDEO_LEVEL_FLUNET);
                break;
            case R.id.talkback_close_btn:
            case R.id.talkback_control_btn:
                closeTalkPopupWindow(true, false);
                break;
            default:
                break;
            }
        }
    };


    /**
     * Only hands the root view to BaseViewHandler. setListeners dereferences fields that findViews
     * assigns, so findViews has to run before it.
     */
    public NewRealPlayHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        mBaseCenterTttle.setText(mContext.getString(R.string.kLiveView));
        // Back stops every player in the current window struct and then finishes the hosting
        // Activity, to which the root view's context is cast.
        mBaseLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((NewRealPlayHandlerListener) mListener).requestPlayStopAll(mCurrentWindowStructViewHandler);
                Activity activity = (Activity) mRootView.getContext();
                activity.finish();
            }        
        });
        
        // 实时预览播放按钮
        mRealplayIb.setOnClickListener(this);
        // 开启声音按钮
        mSoundIb.setOnClickListener(this);
        // 码流设置按钮
        mQualityBtn.setOnClickListener(this);
        // 单四分屏切换
        mChangeModel.setOnClickListener(this);
        // 横竖屏切换按钮
        mCheckTextButton.setOnClickListener(this);
        // 监听界面显示/隐藏变化
        mRealPlayPageLy.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout pass fills the rect; later passes, including those after a
                // rotation, leave it unchanged.
                if (null == mRealPlayRect) {
                    mRealPlayRect = new Rect();
                    // 获取程序显示的区域（除系统占用的地方）
                    ((Activity) mRootView.getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(mRealPlayRect);
                }
            }
        });
        // 回放按钮
        mPlaybackRecordFileBtn.setOnClickListener(this);
        // 抓图按钮
        mTakePicturell.setOnClickListener(this);
        // 录制按钮
        mTakeRecordll.setOnClickListener(this);
        // 对讲按钮
        mTakeTalkll.setOnClickListener(this);
        // 云台按钮
        mTakePtzll.setOnClickListener(this);
        // 底部隐藏区域
        mRealplayControlRl.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        // Looks up every control; the title bar and the view pager are also resized later by the
        // orientation methods.
        mTitleBar = mRootView.findViewById(R.id.title_bar);
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        // 标题栏中间View
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        // 播放窗口
        mViewPage = (ViewPager) mRootView.findViewById(R.id.liveview_play_viewpage);
        // 播放按钮
        mRealplayIb = (ImageView) mRootView.findViewById(R.id.realplay_play_btn);
        // 声音控制按钮
        mSoundIb = (ImageView) mRootView.findViewById(R.id.realplay_sound_btn);
        // 画质设置按钮
        mQualityBtn = (Button) mRootView.findViewById(R.id.realplay_quality_btn);
        // 单四分屏折换
        mChangeModel = (ImageView) mRootView.findViewById(R.id.change_model);
        // 横竖屏按钮
        mCheckTextButton = (ImageView) mRootView.findViewById(R.id.fullscreen_button);

        // 播放窗口
        mRealPlayPageLy = (LinearLayout) mRootView.findViewById(R.id.realplay_page_ly);
        // 播放区域
        mRealPlayPlayRl = (RelativeLayout) mRootView.findViewById(R.id.realplay_play_rl);
        /**
         * 回放按钮
         */
        mPlaybackRecordFileBtn = (Button) mRootView.findViewById(R.id.playback_recordfile_btn);
        /**
         * 抓图按钮
         */
        mTakePicturell = (LinearLayout) mRootView.findViewById(R.id.realplay_previously_btn_ly);
        /**
         * 录制按钮
         */
        mTakeRecordll = (LinearLayout) mRootView.findViewById(R.id.realplay_video_container_ly);
        /**
         * 对讲按钮
         */
        mTakeTalkll = (LinearLayout) mRootView.findViewById(R.id.realplay_talk_btn_ly);
        /**
         * 云台按钮
         */
        mTakePtzll = (LinearLayout) mRootView.findViewById(R.id.realplay_ptz_btn_ly);
        
        // 自动切换横竖屏[Landscape/Portrait]操作类
        Activity activity = (Activity) mRootView.getContext();
        // The helper gets a fresh CheckTextButton that is never added to the layout, and
        // sensor-driven rotation stays off until onStart enables it.
        mScreenOrientationHelper = new ScreenOrientationHelper(activity, new CheckTextButton(mContext));
        mScreenOrientationHelper.disableSensorOrientation();

        // 显示/隐藏控制View
        mRealplayControlRl = (RelativeLayout) mRootView.findViewById(R.id.realplay_control_rl);
        // 延迟隐藏控制View
        mDelayHandler = new Handler();
        // 控制区域
        mRealplayControlArea = mRootView.findViewById(R.id.realplay_control_area);
        // 录制状态显示
        mRecordingTv = (TextView) mRootView.findViewById(R.id.recording_tv);
    }

    @Override
    public void onClick(View arg0) {
        // Each button id maps to one request on the listener; most requests pass
        // mCurrentWindowStructViewHandler, which is null until initWindowGroupViews has run.
        switch (arg0.getId()) {
        case R.id.realplay_play_btn:
            // Only the play button guards against a missing window struct; the other cases pass it
            // to the listener as it is.
            if (mCurrentWindowStructViewHandler != null) {
                ((NewRealPlayHandlerListener) mListener).requestPlayStartOrStop(mCurrentWindowStructViewHandler);
            }
            break;
        case R.id.realplay_sound_btn:
            ((NewRealPlayHandlerListener) mListener).requestSetRealPlaySound(mCurrentWindowStructViewHandler);
            break;
        case R.id.realplay_quality_btn:
            openQualityPopupWindow(mQualityBtn); 
            break;
        case R.id.change_model:
            changeModel();
            break;
        // Passing false makes onConfigurationChanged ignore its configuration argument and toggle
        // the orientation itself, so null is accepted here.
        case R.id.fullscreen_button:
            onConfigurationChanged(null, false);
            break;
        // Tapping the control bar restarts its ten-second hide timer instead of hiding it.
        case R.id.realplay_control_rl:
            delayHindControlRl();
            break;
        // onStop first stops playback, marks the component stopped and closes the PTZ and talk
        // panels, and only then is playback of recordings requested.
        case R.id.playback_recordfile_btn:
            onStop();
            ((NewRealPlayHandlerListener) mListener).requestPlayBack(mCurrentWindowStructViewHandler);
            break;
        case R.id.realplay_previously_btn_ly:
            ((NewRealPlayHandlerListener) mListener).requestCapturePicture(mCurrentWindowStructViewHandler);
            break;
        case R.id.realplay_video_container_ly:
            // mRecordStatus picks stop or start; it is updated only when the listener reports back
            // through the record callbacks.
            if (mRecordStatus) {
                ((NewRealPlayHandlerListener) mListener).requestStopRecord(mCurrentWindowStructViewHandler);
            } else {
                ((NewRealPlayHandlerListener) mListener).requestStartRecord(mCurrentWindowStructViewHandler);
            }
            break;
        // Both talk ids only request a talk start; the talk panel opens later, from the success
        // callbacks.
        case R.id.realplay_talk_btn_ly:
        case R.id.realplay_full_talk_btn:
            ((NewRealPlayHandlerListener) mListener).requestStartVoiceTalk(mCurrentWindowStructViewHandler);
            break;
        case R.id.realplay_ptz_btn_ly:
            openPtzPopupWindow(mRealPlayPageLy);
            break;
        default:
            break;
        }
    }

    /**
     * With flage true the UI follows newConfig, and a null newConfig changes nothing. With flage
     * false, newConfig is ignored and the current orientation is toggled: portrait turns to
     * landscape and anything else turns to portrait, rotating through the helper before the layout
     * is updated.
     */
    public void onConfigurationChanged(Configuration newConfig, boolean flage) {
        if (flage) {
            if (newConfig != null) {
                // 坚屏
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    updatePortraitUI();
                }
                // 横屏
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    updateLandscapeUI();
                }
            }
        } else {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 切换到横屏
                mScreenOrientationHelper.landscape();
                updateLandscapeUI();
            } else {
                // 切换到竖屏
                mScreenOrientationHelper.portrait();
                updatePortraitUI();
            }
        }
    }

    /**
     * Portrait UI 响应
     */
    private void updatePortraitUI() {
        // 显示ActionBar
        mTitleBar.setVisibility(View.VISIBLE);
        // Current screen metrics are stored in LocalInfo before they are read back for the size of
        // the play area.
        LocalInfo info = LocalInfo.getInstance();
        // 获取显示参数
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // 设置参数
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        info.setScreenWidthHeight(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);

        // The portrait play area is three quarters of the screen width tall, a 4:3 box; for
        // example, a 1080-pixel-wide screen gives 810 pixels. A width of zero falls back to 242dp.
        int widthPixels = info.getScreenWidth() * 3 / 4;
        if (widthPixels == 0) {
            widthPixels = Utils.dip2px(mContext, 242);
        }

        // 显示区域的高度
        mRealPlayPlayRl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                widthPixels));
        // The pager gets the same height, so play windows fill the area exactly.
        mViewPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widthPixels));
        // 放大按钮
        mCheckTextButton.setBackgroundResource(R.drawable.preview_enlarge_selector);
        // 显示下面的按钮区域
        delayHindControlRl();
        // 设置清晰度
        setVideoLevel();

        // A PTZ window kept by the landscape dismiss is shown again at the bottom, and the flag is
        // cleared so a later dismiss sets the field to null as usual.
        if (null != mPtzPopupWindow) {
            mPtzPopupWindow.showAtLocation(mRealPlayPageLy, Gravity.BOTTOM, 0, 0);
            mPtzPopupWindow.update();
            mPtzPopupWindowLayoutViewOpenStatue = false;
        }

        // The talk window has no dismiss listener, so its field survives the landscape dismiss and
        // it is shown again here.
        if (null != mTalkPopupWindow) {
            mTalkPopupWindow.showAtLocation(mRealPlayPageLy, Gravity.BOTTOM, 0, 0);
            mTalkPopupWindow.update();
        }
    }

    /**
     * Landscape UI响应
     */
    private void updateLandscapeUI() {

        // 隐藏云台
        if (null != mPtzPopupWindow) {
            // Set before dismiss so the dismiss listener leaves mPtzPopupWindow in place for
            // portrait.
            mPtzPopupWindowLayoutViewOpenStatue = true;
            mPtzPopupWindow.dismiss();
        }

        if (null != mTalkPopupWindow) {
            mTalkPopupWindow.dismiss();
        }

        // 隐藏ActionBar
        mTitleBar.setVisibility(View.GONE);
        // 覆盖整屏
        mRealPlayPlayRl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // In landscape the pager fills the whole play area while the title bar is gone.
        mViewPage
                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 缩小按钮
        mCheckTextButton.setBackgroundResource(R.drawable.preview_ennor_selector);

        // 横竖切换后控制器显示10秒
        delayHindControlRl();
    }

    /**
     * Shows the control bar and arms a single runnable that hides it, and any open quality popup,
     * ten seconds later. The pending runnable is removed first, so repeated calls push the hide
     * further out instead of stacking hides. Each call also refreshes the quality label and the
     * sound icon.
     */
    private void delayHindControlRl() {
        // 显示按钮区域
        mRealplayControlRl.setVisibility(View.VISIBLE);
        // 如果runble还为空，需要去初始化参数
        if (mDelayHandlerRunnable == null) {
            // Created once on the first call and reused afterwards, so removeCallbacks can find
            // the pending instance.
            mDelayHandlerRunnable = new Runnable() {
                @Override
                public void run() {
                    // 隐藏控制View
                    mRealplayControlRl.setVisibility(View.GONE);

                    if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
                        mQualityPopupWindow.dismiss();
                    }
                }
            };
        } else {
            // 移除执行对象
            mDelayHandler.removeCallbacks(mDelayHandlerRunnable);
        }
        // 设置隐藏的延迟时间
        mDelayHandler.postDelayed(mDelayHandlerRunnable, 1000 * 10);

        // 设置码流状态
        setVideoLevel();

        // 设置声音图标
        updateSoundFinishUI();
    }

    /**
     * 单四分屏
     */
    private void changeModel() {
        // Flips the mode and the icon. The listener receives the window struct from before the
        // flip, and mCurrentWindowStructViewHandler is not changed here. Double-tapping a play
        // window also comes here.
        if (mCurrentWindowMode == WINDOWS_MODE_FOUR) {
            mCurrentWindowMode = WINDOWS_MODE_ONE;
            mChangeModel.setImageResource(R.drawable.change_screen_selector_one);
            ((NewRealPlayHandlerListener) mListener).requestChangeWindowMode(mCurrentWindowStructViewHandler);
        } else {
            mCurrentWindowMode = WINDOWS_MODE_FOUR;
            mChangeModel.setImageResource(R.drawable.change_screen_selector);
            ((NewRealPlayHandlerListener) mListener).requestChangeWindowMode(mCurrentWindowStructViewHandler);
        }
    }

    /**
     * 云台控制
     * @param anchor
     */
    private void openPtzPopupWindow(View anchor) {

        // Without a selected component no panel opens.
        PlayComponentViewHandler playComponentViewHandler = getPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return;
        }

        // Any open PTZ panel is dismissed first, so only one exists at a time.
        closePtzPopupWindow();

        // The play scale is reset to 1 through the listener before the panel appears, and the
        // listener's return value replaces mPlayScale.
        mPlayScale = ((NewRealPlayHandlerListener) mListener).requestSetPlayScale(mPlayScale, 1, null,null,
                mCurrentWindowStructViewHandler);

        // 一个自定义的布局
        mPtzPopupWindowLayoutView = (ViewGroup) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_realplay_ptz_wnd, null, true);
        // 关闭按钮
        ImageButton ptzCloseBtn = (ImageButton) mPtzPopupWindowLayoutView.findViewById(R.id.ptz_close_btn);
        ptzCloseBtn.setOnClickListener(mOnPopWndClickListener);

        // 云台控制
        RelativeLayout ptzSlip = (RelativeLayout) mPtzPopupWindowLayoutView.findViewById(R.id.ptz_slip);
        // Drags on this area drive PTZ movement through mOnTouchListener.
        ptzSlip.setOnTouchListener(mOnTouchListener);
        // 上
        mUpIv = (ImageView) mPtzPopupWindowLayoutView.findViewById(R.id.ptz_up);
        // 下
        mDownIv = (ImageView) mPtzPopupWindowLayoutView.findViewById(R.id.ptz_down);
        // 左
        mLeftIv = (ImageView) mPtzPopupWindowLayoutView.findViewById(R.id.ptz_left);
        // 右部分
        mRightIv = (ImageView) mPtzPopupWindowLayoutView.findViewById(R.id.ptz_right);

        // 实例化
        int realplayControlAreaHeight = mRealplayControlArea.getHeight();
        // The panel height matches the control area's current height, which getHeight reports as 0
        // before that area has been laid out.
        mPtzPopupWindow = new PopupWindow(mPtzPopupWindowLayoutView, LayoutParams.MATCH_PARENT,
                realplayControlAreaHeight, true);

        // On older platform versions a PopupWindow reacts to outside touches only when it has a
        // background, hence the empty BitmapDrawable.
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画效果
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        // 获取焦点
        mPtzPopupWindow.setFocusable(true);
        // 使其聚集
        mPtzPopupWindow.setOutsideTouchable(true);
        // 显示
        mPtzPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // 监听
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unless the dismissal came from updateLandscapeUI, the field is cleared; the
                // following closePtzPopupWindow then finds null and does nothing more.
                if (!mPtzPopupWindowLayoutViewOpenStatue) {
                    mPtzPopupWindow = null;
                    closePtzPopupWindow();
                }
            }
        });
        mPtzPopupWindow.update();
    }

    /**
     * Safe to call repeatedly: it only acts while a window is stored, and it clears the field
     * afterwards.
     */
    private void closePtzPopupWindow() {

        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
        }
    }

    /**
     * Builds the quality menu on each call. The button for the current level is disabled and its
     * name is shown on mQualityBtn, levels the stub's capability marks as 0 are hidden, and the
     * popup height drops by 30dp from 105dp for each hidden button.
     */
    private void openQualityPopupWindow(View anchor) {
        closeQualityPopupWindow();
        // 一个自定义的布局
        ViewGroup layoutView = (ViewGroup) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.realplay_quality_items, null,
                true);
        Button hdButton = (Button) layoutView.findViewById(R.id.quality_hd_btn);
        hdButton.setOnClickListener(mOnPopWndClickListener);

        Button balancedButton = (Button) layoutView.findViewById(R.id.quality_balanced_btn);
        balancedButton.setOnClickListener(mOnPopWndClickListener);

        Button flunetButton = (Button) layoutView.findViewById(R.id.quality_flunet_btn);
        flunetButton.setOnClickListener(mOnPopWndClickListener);

        PlayComponentViewHandler playComponentViewHandler = getPlayComponentViewHandler();
        // With no selected component or channel nothing is shown, and the inflated layout is
        // discarded.
        if (playComponentViewHandler != null && playComponentViewHandler.getChannel() != null) {
            StubPlayer stub = playComponentViewHandler.getStub();
            if (stub.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                flunetButton.setEnabled(false);
                mQualityBtn.setText(R.string.quality_flunet);
            } else if (stub.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                balancedButton.setEnabled(false);
                mQualityBtn.setText(R.string.quality_balanced);
            } else if (stub.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                hdButton.setEnabled(false);
                mQualityBtn.setText(R.string.quality_hd);
            } 

            // The capability is read as three dash-separated integers for fluent, balanced and HD,
            // in that order, where 0 hides that button; for example "1-0-1" hides balanced and
            // leaves 105-30=75dp.
            String capability= stub.getCapability();
            int height = 105;
            if (capability != null && capability.length() > 0) {
                String[] split = capability.split("-");
                try {
                    if (Integer.parseInt(split[0]) == 0) {
                        flunetButton.setVisibility(View.GONE);
                        height -= 30;
                    } else {
                        flunetButton.setVisibility(View.VISIBLE);
                    }

                    if (Integer.parseInt(split[1]) == 0) {
                        balancedButton.setVisibility(View.GONE);
                        height -= 30;
                    } else {
                        balancedButton.setVisibility(View.VISIBLE);
                    }

                    if (Integer.parseInt(split[2]) == 0) {
                        hdButton.setVisibility(View.GONE);
                        height -= 30;
                    } else {
                        hdButton.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // Without capability data, fluent and HD are offered, balanced is hidden, and the
                // height is fixed at 75dp for the two buttons.
                flunetButton.setVisibility(View.VISIBLE);
                balancedButton.setVisibility(View.GONE);
                hdButton.setVisibility(View.VISIBLE);
                height = 75;
            }

            // 实例化
            height = Utils.dip2px(mContext, height);
            mQualityPopupWindow = new PopupWindow(layoutView, LayoutParams.WRAP_CONTENT, height, true);
            mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 监听
            mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mQualityPopupWindow = null;
                    closeQualityPopupWindow();
                }
            });
            try {
                // 设置位置
                mQualityPopupWindow.showAsDropDown(anchor, 0, -(height
                        + anchor.getHeight() + Utils.dip2px(mContext, 8)));
            } catch (Exception e) {
                 e.printStackTrace();
                // If showing fails, the popup is closed and the field cleared, so no unshown
                // window stays stored.
                closeQualityPopupWindow();
            }
        }
    }

    /**
     * Turns drags on the PTZ slip area into PTZ start and stop requests. Finger-down records the
     * start point. On each move, the larger axis of the offset picks a direction, and only a
     * change of direction sends a new start through changeDirection. Finger-up stops the last
     * direction, hides the arrows and resets the direction.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        int direction = 0;// 0 default, 1 up, 2, down , 3 left, 4 right
        float startX;
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false, so the event is not consumed, when the component, its channel, its
            // handler or the channel's live player is missing; no drag is tracked then.
            boolean ret = true;
            int action = event.getAction();
            PlayComponentViewHandler playComponentViewHandler = getPlayComponentViewHandler();
            if (playComponentViewHandler == null) {
                return !ret;
            }
            LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
            if (channel == null) {
                return !ret;
            }

            if (playComponentViewHandler.getHandler() == null) {
                return !ret;
            }

            if (channel.getLiveViewPlayer() == null) {
                return !ret;
            }
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                case R.id.ptz_slip:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                default:
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                case R.id.ptz_slip:
                    // Finger-up sends STOP for whichever direction was last started, at the same
                    // speed 3; a tap without movement leaves direction at 0 and sends nothing.
                    if (direction == 1) {
                        ((NewRealPlayHandlerListener) mListener).requestControlPTZ(
                                mCurrentWindowStructViewHandler, EZPTZCommand.EZPTZCommandUp,
                                EZPTZAction.EZPTZActionSTOP, 3);
                    } else if (direction == 2) {
                        ((NewRealPlayHandlerListener) mListener).requestControlPTZ(
                                mCurrentWindowStructViewHandler, EZPTZCommand.EZPTZCommandDown,
                                EZPTZAction.EZPTZActionSTOP, 3);
                    } else if (direction == 3) {
                        ((NewRealPlayHandlerListener) mListener).requestControlPTZ(
                                mCurrentWindowStructViewHandler, EZPTZCommand.EZPTZCommandLeft,
                                EZPTZAction.EZPTZActionSTOP, 3);
                    } else if (direction == 4) {
                        ((NewRealPlayHandlerListener) mListener).requestControlPTZ(
                                mCurrentWindowStructViewHandler, EZPTZCommand.EZPTZCommandRight,
                                EZPTZAction.EZPTZActionSTOP, 3);
                    }
                    mUpIv.setVisibility(View.GONE);
                    mDownIv.setVisibility(View.GONE);
                    mLeftIv.setVisibility(View.GONE);
                    mRightIv.setVisibility(View.GONE);

                    // Reset so the next drag's first move always counts as a change and sends a
                    // new start.
                    direction = 0;
                    break;

                default:
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (v.getId()) {
                case R.id.ptz_slip:
                    // View现在是被Touch的状态
                    int cx = (int) (event.getX() - startX);
                    int cy = (int) (event.getY() - startY);

                    int speed = 3;
                    int curDirection = 0;
                    if (Math.abs(cx) > Math.abs(cy)) {
                        if (cx > 0) {
                            curDirection = 4;// right
                        } else {
                            curDirection = 3;// left
                        }
                    } else {
                        if (cy > 0) {
                            curDirection = 2;// down
                        } else {
                            curDirection = 1;// up
                        }

                    }

                    // Continuous moves in the same direction send nothing; only a switch, such as
                    // right to down, sends a new START.
                    if (direction != curDirection) {
                        direction = curDirection;

                        changeDirection(direction, playComponentViewHandler, speed);
                    }
                    v.invalidate();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
            return ret;
        }

    };

    /**
     * Like closePtzPopupWindow, it acts only while a window is stored and clears the field.
     */
    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * Returns the selected component of the current window struct, or null when either one is
     * missing; callers treat null as nothing to act on.
     */
    private PlayComponentViewHandler getPlayComponentViewHandler() {
        if (mCurrentWindowStructViewHandler == null) {
            return null;
        }
        PlayComponentViewHandler playComponentViewHandler = mCurrentWindowStructViewHandler
                .getCurrentPlayComponentViewHandler();
        if (playComponentViewHandler == null) {
            return null;
        }
        return playComponentViewHandler;
    }

    /**
     * Connectivity is checked first. When offline, a toast is shown and no request is sent;
     * otherwise the listener receives the chosen level for the current window struct.
     */
    private void setQualityMode(EZVideoLevel videoLevel) {
        // 判断是否有网络连接
        if (!ConnectionDetector.isNetworkAvailable(mContext)) {
            CustomToast.showToast(mContext, R.string.kRealPlaySetFailNetwork);
            return;
        }
        ((NewRealPlayHandlerListener) mListener).requestSetQualityMode(
                mCurrentWindowStructViewHandler,
                videoLevel);
    }

    /**
     * Skips dismiss while the Activity is finishing and prints any exception that dismiss throws;
     * callers clear their fields whatever happens here.
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        if (popupWindow != null) {
            Activity activity = (Activity) mRootView.getContext();
            if (!activity.isFinishing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Shows the stop icon and puts the selected component's channel name in the title, when there
     * is one.
     */
    public void updateStartPlayUI() {
        mRealplayIb.setBackgroundResource(R.drawable.play_stop_selector);
        // 更新标题中的camera名称
        PlayComponentViewHandler playComponentViewHandler = getPlayComponentViewHandler();
        if (playComponentViewHandler != null) {
            LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
            if (channel != null) {
                // 播放窗口
                mBaseCenterTttle.setText(channel.getChannelName());
            }
        }
    }

    public void updateClosePlayUI() {
        mRealplayIb.setBackgroundResource(R.drawable.play_play_selector);
    }

    /**
     * 根据设备初始化布局
     * @param dev
     * @param channel
     */
    public void initWindowGroupViews(LocalEZVIZDevice dev, LocalEZVIZChannel channel) {
        // The control bar is shown even when dev is null and nothing else happens.
        delayHindControlRl();
        if (dev != null) {
            mCurrentDevice = dev;
            mAssociateChannel = channel;
            List<LocalEZVIZChannel> channels;
            
            // An associated channel limits the windows to that one channel; otherwise every
            // channel from getEZVIZChannelListWithClone is used.
            if (channel != null) {
                channels = new ArrayList<LocalEZVIZChannel>();
                channels.add(channel);
            } else {
                channels = dev.getEZVIZChannelListWithClone();
            }
            
            // A null or empty channel list leaves the pager and both lists unchanged.
            if (channels != null && channels.size() != 0) {
                int channelCount = channels.size();
                
                if (mWindowStructViewHandlerListOne == null) {
                    mWindowStructViewHandlerListOne = new ArrayList<WindowStructViewHandler>();
                }
                // 初始化WindowStructViewHandler
                if (mWindowStructViewHandlerListOne.size() == 0) {
                    WindowStructViewHandler svh;
                    LayoutInflater inflate = LayoutInflater.from(mContext);
                    // One single-window page per channel, with pages indexed from 0 in
                    // channel-list order.
                    for (int i = 0; i < channelCount; i++) {
                        View rootView = inflate.inflate(R.layout.play_windows_layout, null);
                        svh = new WindowStructViewHandler(rootView, i, WINDOWS_MODE_ONE);
                        svh.setChannel(channels.get(i));
                        svh.setCurrentWindowMode(WINDOWS_MODE_ONE);
                        mWindowStructViewHandlerListOne.add(svh);
                    }
                }
                if (mWindowStructViewHandlerListFor == null) {
                    mWindowStructViewHandlerListFor = new ArrayList<WindowStructViewHandler>();
                }
                if (mWindowStructViewHandlerListFor.size() == 0) {
                    WindowStructViewHandler svh;
                    LayoutInflater inflate = LayoutInflater.from(mContext);
                    // Four channels per page, rounded up: 10 channels give 10/4=2 plus 1 for the
                    // remainder, so 3 pages, and the last page holds channels 9 and 10 and two
                    // null slots.
                    int pageNo = channelCount / 4;
                    if (channelCount % 4 != 0) {
                        pageNo++;
                    }
                    // k walks the channel list across all pages while m fills four slots per page;
                    // slots past the end stay null.
                    for (int j = 0, k = 0; j < pageNo; j++) {
                        View rootView = inflate.inflate(R.layout.play_four_windows_layout, null);
                        svh = new WindowStructViewHandler(rootView, j, WINDOWS_MODE_FOUR);
                        List<LocalEZVIZChannel> cs = new ArrayList<LocalEZVIZChannel>();
                        for (int m = 0; m < 4; m++, k++) {
                            if (k < channelCount) {
                                cs.add(channels.get(k));
                            } else {
                                cs.add(null);
                            }
                        }
                        svh.setChannelList(cs);
                        svh.setCurrentWindowMode(WINDOWS_MODE_FOUR);
                        mWindowStructViewHandlerListFor.add(svh);
                    }
                }
                // 定义窗口处理监听器 （播放、声音等）等。。。
                mWindowStructViewHandlerListener = new WindowStructViewHandlerListener() {

                    // Called with the component the user selected. Sound moves from the previous
                    // component to it, the play button shows play for status 2 and stop otherwise,
                    // and a repeat tap on the same component hides a visible bar or shows a hidden
                    // one, while a different component always shows the bar.
                    @Override
                    public void updateControllerBarStatus(PlayComponentViewHandler playComponentViewHandler) {
                        if (mLastPlayComponentViewHandler != null
                                && mLastPlayComponentViewHandler != playComponentViewHandler) {
                            ((NewRealPlayHandlerListener) mListener)
                                    .requestClosePlaySound(mLastPlayComponentViewHandler);
                            ((NewRealPlayHandlerListener) mListener)
                                    .requestOpenPlaySound(playComponentViewHandler);
                        }
                        // 2: 已停止
                        if (playComponentViewHandler.getPlayStatus() == 2) {
                            mRealplayIb.setBackgroundResource(R.drawable.play_play_selector);
                        } else {
                            mRealplayIb.setBackgroundResource(R.drawable.play_stop_selector);
                        }
                        if (playComponentViewHandler.equals(mLastPlayComponentViewHandler)) {
                            if (mRealplayControlRl.getVisibility() == View.VISIBLE) {
                                mRealplayControlRl.setVisibility(View.GONE);
                            } else {
                                delayHindControlRl();
                            }
                        } else {
                            delayHindControlRl();
                        }
                        mLastPlayComponentViewHandler = playComponentViewHandler;

                        LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
                        if (channel != null) {
                            mBaseCenterTttle.setText(channel.getChannelName());
                        }
                    }

                    // The component argument is not passed on; the sound request goes out for the
                    // current window struct.
                    @Override
                    public void requestSetRealPlaySound(PlayComponentViewHandler playComponentViewHandler) {
                        ((NewRealPlayHandlerListener) mListener).requestSetRealPlaySound(
                                mCurrentWindowStructViewHandler);
                    }

                    @Override
                    public void requestStopRealPlay(LocalEZVIZChannel channel, PlayComponentViewHandler stub) {
                        // A null channel sends nothing. Otherwise the play icon is reset, that
                        // channel is stopped, and the record label is reset without the
                        // saved-to-album toast.
                        if (channel != null) {
                            mRealplayIb.setBackgroundResource(R.drawable.play_play_selector);
                            ((NewRealPlayHandlerListener) mListener).requestPlayStop(channel);
                            requestUpdateRecordUIByPlayFail(stub, false);
                        }
                    }

                    // Restarts a playing component (status 3) so the new level takes effect: stop,
                    // pause the calling thread for 500 ms, then start. A component in any other
                    // status keeps its state.
                    @Override
                    public void requestUpdateVideoModeSuccessUI(PlayComponentViewHandler stubInfo) {
                        closeQualityPopupWindow();
                        // 3: 播放中
                        if (stubInfo.getPlayStatus() == 3) {
                            ((NewRealPlayHandlerListener) mListener).requestPlayStop(stubInfo);
                            SystemClock.sleep(500);
                            ((NewRealPlayHandlerListener) mListener).requestPlayStart(stubInfo);
                        }
                    }

                    @Override
                    public void requestUpdateVideoModeFailUI(PlayComponentViewHandler stubInfo, int errorCode) {
                        // The quality label is re-read from the stub so it shows the level that is
                        // actually active, and the error code goes into the toast.
                        closeQualityPopupWindow();
                        setVideoLevel();
                        CustomToast.showToast(mContext, R.string.kRealPlaySetVideoModeFail, errorCode);
                    }

                    @Override
                    public void requestUpdateRecordSuccessUI(PlayComponentViewHandler stubInfo) {
                        // Label text, color and icon follow the stub's record state; the bounds
                        // are set because setCompoundDrawables uses the drawable's own bounds.
                        if (!stubInfo.isRecordStatus()) {
                            mRecordingTv.setText(R.string.record);
                            mRecordingTv.setTextColor(Color.parseColor("#9E9FA1"));
                            
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_recording_nor);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            }
                            mRecordingTv.setCompoundDrawables(null, drawable, null, null);
                        } else {
                            mRecordingTv.setText(R.string.kRecoding);
                            mRecordingTv.setTextColor(Color.parseColor("#ffa800"));

                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_recording_sel);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            }
                            mRecordingTv.setCompoundDrawables(null, drawable, null, null);
                        }
                        
                        // Follows the stub, so the next tap on the record button sends a stop
                        // request only while recording.
                        mRecordStatus = stubInfo.isRecordStatus();
                    }

                    @Override
                    public void requestUpdateRealPlayUI(PlayComponentViewHandler stubInfo) {
                    }

                    @Override
                    public void requestUpdateStartPlaySuccessUI(PlayComponentViewHandler stubInfo) {
                        // After a start succeeds, the quality label, sound, play icon, ten-second
                        // bar and title all follow the started component.
                        if (stubInfo != null) {
                            setVideoLevel();
                            ((NewRealPlayHandlerListener) mListener).requestOpenPlaySound(stubInfo);
                            mRealplayIb.setBackgroundResource(R.drawable.play_stop_selector);
                            // 控制器显示10秒
                            delayHindControlRl();
                            LocalEZVIZChannel channel = stubInfo.getChannel();
                            if (channel != null) {
                                mBaseCenterTttle.setText(channel.getChannelName());
                            }
                        }
                    }

                    @Override
                    public void requestStopRealPlayRecord(PlayComponentViewHandler stubInfo) {
                        ((NewRealPlayHandlerListener) mListener).requestStopRecord(stubInfo);
                    }

                    // Opens the talk panel with animation and disables the talk button until a
                    // stopped callback enables it again.
                    @Override
                    public void requestVoiceTalkSucceedUI(PlayComponentViewHandler stub) {
                        openTalkPopupWindow(mRealPlayPageLy, true);
                        // 对讲按钮处于不可用状态
                        mTakeTalkll.setEnabled(false);
                    }

                    @Override
                    public void requestVoiceTalkStopedUI(PlayComponentViewHandler stub) {
                        mTakeTalkll.setEnabled(true);
                        // 开启声音
                        ((NewRealPlayHandlerListener) mListener).requestSetRealPlaySound(
                                mCurrentWindowStructViewHandler);
                    }

                    @Override
                    public void requestVoiceTalkFailedUI(PlayComponentViewHandler stub) {
                        closeTalkPopupWindow(true, false);
                    }

                    @Override
                    public void requestStartPlay(PlayComponentViewHandler stubInfo) {
                        ((NewRealPlayHandlerListener) mListener).requestPlayStart(stubInfo);
                    }

                    @Override
                    public void requestOnDoubleClick(PlayComponentViewHandler stubInfo) {
                        changeModel();
                    }

                    @Override
                    public void requestSetVerifyCode(String verifyCode, PlayComponentViewHandler stub) {
                        ((NewRealPlayHandlerListener) mListener).requestSetVerifyCode(verifyCode, stub);
                    }

                    @Override
                    public void requestStopRecord(LocalEZVIZChannel channel) {
                        ((NewRealPlayHandlerListener) mListener).requestStopRecord(channel);
                    }
                };
                
                // The adapter and the current window struct both come from the list for the
                // current mode, starting at page 0.
                PlayWindowsPagerAdapter playViewPageAdapter = null;
                if (mCurrentWindowMode == WINDOWS_MODE_ONE) {
                    playViewPageAdapter = new PlayWindowsPagerAdapter(mWindowStructViewHandlerListOne,
                            mWindowStructViewHandlerListener);
                    mCurrentWindowStructViewHandler = mWindowStructViewHandlerListOne.get(0);
                } else if (mCurrentWindowMode == WINDOWS_MODE_FOUR) {
                    playViewPageAdapter = new PlayWindowsPagerAdapter(mWindowStructViewHandlerListFor,
                            mWindowStructViewHandlerListener);
                    mCurrentWindowStructViewHandler = mWindowStructViewHandlerListFor.get(0);
                }
                mViewPage.setAdapter(playViewPageAdapter);
                mViewPage.setCurrentItem(0);
                // Each call installs a new page listener with fresh swipe state.
                mViewPage.setOnPageChangeListener(new MyOnPageChangeListener());
                updateInitUi();
            }
        }
    }

    /**
     * Infers swipe direction from the pixel offset while dragging. When a page is selected, it
     * asks the listener to stop all players on the neighbouring page just left, then makes the new
     * page current and starts its window struct.
     */
    class MyOnPageChangeListener implements OnPageChangeListener {

        private boolean left = false;
        private boolean right = false;
        private boolean isScrolling = false;
        /**
         * Pixel offset from the previous onPageScrolled call; -1 before the first call.
         */
        private int lastValue = -1;

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            // Only offsets seen while dragging change the flags, but lastValue is updated on every
            // call, so the next comparison uses the latest offset.
            if (isScrolling) {
                // Example: offsets 300 then 200 set right, 200 then 300 set left, and equal
                // offsets clear both.
                if (lastValue > arg2) {// 递减，向右侧滑动
                    right = true;
                    left = false;
                } else if (lastValue < arg2) {// 递增，向左侧滑动
                    right = false;
                    left = true;
                } else if (lastValue == arg2) {
                    right = left = false;
                }
            }
            lastValue = arg2;
        }

        @Override
        public void onPageSelected(int position) {
            // With left set, the page before the new one (position-1) is stopped, clamped to 0 on
            // the first page; for example, landing on page 2 stops page 1.
            if (left) {
                int temp = position - 1;
                if (position == 0) {
                    temp = position;
                }
                if (mCurrentWindowMode == WINDOWS_MODE_ONE) {
                    ((NewRealPlayHandlerListener) mListener)
                            .requestPlayStopAll(mWindowStructViewHandlerListOne.get(temp));
                } else if (mCurrentWindowMode == WINDOWS_MODE_FOUR) {
                    ((NewRealPlayHandlerListener) mListener)
                            .requestPlayStopAll(mWindowStructViewHandlerListFor.get(temp));
                }
            }

            // With right set, the page after the new one (position+1) is stopped, clamped to the
            // last index on the last page.
            if (right) {
                int temp = position + 1;
                if (mCurrentWindowMode == WINDOWS_MODE_ONE) {
                    if (position == mWindowStructViewHandlerListOne.size() - 1) {
                        temp = position;
                    }
                    ((NewRealPlayHandlerListener) mListener)
                            .requestPlayStopAll(mWindowStructViewHandlerListOne.get(temp));
                } else if (mCurrentWindowMode == WINDOWS_MODE_FOUR) {
                    if (position == mWindowStructViewHandlerListFor.size() - 1) {
                        temp = position;
                    }
                    ((NewRealPlayHandlerListener) mListener)
                            .requestPlayStopAll(mWindowStructViewHandlerListFor.get(temp));
                }
            }

            // The new page becomes current in either mode before its players are asked to start.
            if (mCurrentWindowMode == WINDOWS_MODE_ONE) {
                mCurrentWindowStructViewHandler = mWindowStructViewHandlerListOne.get(position);
            } else if (mCurrentWindowMode == WINDOWS_MODE_FOUR) {
                mCurrentWindowStructViewHandler = mWindowStructViewHandlerListFor.get(position);
            }
            ((NewRealPlayHandlerListener) mListener).requestPlayStartWindowStruct(mCurrentWindowStructViewHandler);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the dragging state counts as scrolling; settling and idle clear it, so offsets
            // during the settle animation leave the flags as the drag set them.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }

        }
    }

    /**
     * Same effect as the success callback, plus a refresh of the sound icon.
     */
    public void handleVoiceTalkSucceed() {
        openTalkPopupWindow(mRealPlayPageLy, true);
        mTakeTalkll.setEnabled(false);
        updateSoundFinishUI();
    }

    public void handleVoiceTalkStoped() {
        mTakeTalkll.setEnabled(true);
        updateSoundFinishUI();
    }

    public void handleVoiceTalkFailed() {
        // Passes true, so the listener is asked to stop voice talk for the current window struct.
        closeTalkPopupWindow(true, false);
    }

    /**
     * Forces portrait when started in landscape; the portrait layout is applied in both cases.
     */
    public void initWindow() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientationHelper.portrait();
        }
        updatePortraitUI();
    }

    /**
     * Removes every pending callback and message on mDelayHandler, including the hide runnable,
     * and drops the orientation helper; onStart and onStop check the helper for null.
     */
    public void onDestroy() {
        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        mScreenOrientationHelper = null;
    }

    private void updateInitUi() {
        if (mCurrentWindowMode == WINDOWS_MODE_ONE) {
            mChangeModel.setImageResource(R.drawable.change_screen_selector_one);
        } else {
            mChangeModel.setImageResource(R.drawable.change_screen_selector);
        }

        // The talk button's enabled state follows the device's talk support.
        if (mCurrentDevice.getSupportTalkStatus()) {
            // 对讲按钮是否可用
            mTakeTalkll.setEnabled(true);
        } else {
            // 对讲按钮是否可用
            mTakeTalkll.setEnabled(false);
        }
    }

    private void openTalkPopupWindow(View anchor, boolean anim) {
        // Needs both an anchor and a device; without either, nothing opens.
        if (anchor == null || mCurrentDevice == null) {
            return;
        }
        WeakReference<View> anchorRef = new WeakReference<View>(anchor);

        // Closes any existing panel without notifying the listener, which also cancels the talk
        // timer and resets it to 00:00.
        closeTalkPopupWindow(false, false);

        mTalkPopupWindowLayoutView = (ViewGroup) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.realplay_talkback_wnd, null, true);
        // The content view is made focusable so it can take the Back key; Back ends the talk and
        // notifies the listener, and returning false lets other handlers see the key as well.
        mTalkPopupWindowLayoutView.setFocusable(true);
        mTalkPopupWindowLayoutView.setFocusableInTouchMode(true);
       
        mTalkPopupWindowLayoutView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    closeTalkPopupWindow(true, false);
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        ImageButton talkbackCloseBtn = (ImageButton) mTalkPopupWindowLayoutView
                .findViewById(R.id.talkback_close_btn);
        talkbackCloseBtn.setOnClickListener(mOnPopWndClickListener);

        mTalkBackControlBtn = (Button) mTalkPopupWindowLayoutView.findViewById(R.id.talkback_control_btn);
        mTalkBackControlBtn.setOnClickListener(mOnPopWndClickListener);
        mTalkTime = (TextView) mTalkPopupWindowLayoutView.findViewById(R.id.voice_talk_time);
        // Starts the timer as soon as the panel is built, at 00:00.
        updateTalkTime();

        // 实例化
        int realplayControlAreaHeight = mRealplayControlArea.getHeight();
        // closeTalkPopupWindow above always clears the field, so a new window is created here on
        // each call.
        if (mTalkPopupWindow == null) {
            mTalkPopupWindow = new PopupWindow(mTalkPopupWindowLayoutView,
                    LayoutParams.MATCH_PARENT, realplayControlAreaHeight, true);
        }
        if (anim) {
            mTalkPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        }
        // With focusable off, the window behind keeps input focus and receives touches outside the
        // panel.
        mTalkPopupWindow.setFocusable(false);
        mTalkPopupWindow.setOutsideTouchable(false);
       
        View anchorView = anchorRef.get();
        // The panel is shown only when the anchor read back from the reference is non-null.
        if (anchorView != null) {
            mTalkPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            mTalkPopupWindow.update();
        }
    }

    /**
     * Starts a Timer that fires after one second and every second after that. Each run posts to
     * the UI thread to increment voiceTime and show it as minutes and seconds within the hour; for
     * example, 3725 gives 3725%3600=125, so 02:05.
     */
    private void updateTalkTime() {
        mTimer = new Timer();
        mTalkTime.setText("00:00");
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                Activity activity = (Activity) mRootView.getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        voiceTime++;
                        int m = (voiceTime % 3600) / 60;
                        int s = (voiceTime % 3600) % 60;
                        String time = String.format(Locale.CHINA, "%02d:%02d", m, s);
                        mTalkTime.setText(time);
                    }
                });
            }
        };
        // Delay and period are both one second, so the first change from 00:00 to 00:01 happens
        // one second after opening.
        mTimer.schedule(mUpdateTimerTask, 1000, 1000);
    }

    /**
     * Dismisses and clears the talk window and resets the timer. Only with callbackTag true is the
     * listener asked to stop voice talk for the current window struct.
     */
    public void closeTalkPopupWindow(boolean callbackTag, boolean isFullScreen) {
        if (mTalkPopupWindow != null) {
            dismissPopWindow(mTalkPopupWindow);
            mTalkPopupWindow = null;
        }
        closeTalkTime();

        if (callbackTag) {
            ((NewRealPlayHandlerListener) mListener).requestStopVoiceTalk(mCurrentWindowStructViewHandler);
        }
    }

    /**
     * Cancels both the Timer and its task, clears them and sets the counter and label back to
     * zero; the label is touched only when it exists.
     */
    private void closeTalkTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
        voiceTime = 0;
        if (mTalkTime != null) {
            mTalkTime.setText("00:00");
        }
    }

    /**
     * Play scale sent to and returned from requestSetPlayScale when the PTZ panel opens; it starts
     * at 1.
     */
    private float mPlayScale = 1.0f;
    /**
     * 设置清晰流畅度状态
     */
    private void setVideoLevel() {
        // Copies the stub's level onto the quality button; a level matching none of the three
        // leaves the text as it was.
        PlayComponentViewHandler playComponentViewHandler = getPlayComponentViewHandler();
        if (playComponentViewHandler != null) {
            StubPlayer stubInfo = playComponentViewHandler.getStub();
            if (stubInfo.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                mQualityBtn.setText(R.string.quality_flunet);
            } else if (stubInfo.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                mQualityBtn.setText(R.string.quality_balanced);
            } else if (stubInfo.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                mQualityBtn.setText(R.string.quality_hd);
            }
        }
    }

    public void onStart(LocalEZVIZDevice device) {
        // For a device whose online status is 0, the current window struct is stopped and its
        // selected component shows the camera-offline text. Otherwise the struct is stopped, the
        // thread pauses for 500 ms, and the struct is started again.
        if (device != null && device.getOnlineStatus() == 0) {
            if (mCurrentWindowStructViewHandler != null) {
                ((NewRealPlayHandlerListener) mListener).requestPlayStopAll(mCurrentWindowStructViewHandler);
                PlayComponentViewHandler currentPlayComponentViewHandler = getPlayComponentViewHandler();
                if (currentPlayComponentViewHandler != null) {
                    currentPlayComponentViewHandler.setRealPlayFailUI(mContext.getResources().getString(
                            R.string.kCameralOffline));
                }
            }
        } else {
            if (mCurrentWindowStructViewHandler != null) {
                ((NewRealPlayHandlerListener) mListener).requestPlayStopAll(mCurrentWindowStructViewHandler);
                SystemClock.sleep(500);
                ((NewRealPlayHandlerListener) mListener)
                        .requestPlayStartWindowStruct(mCurrentWindowStructViewHandler);
            }
        }
        // The play icon is then synced with the component's status, and sensor rotation is
        // switched back on.
        updateControlBar();

        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.enableSensorOrientation();
            mScreenOrientationHelper.postOnStart();
        }
    }

    /**
     * Shows play for status 2 and stop for any other status; does nothing without a window struct
     * or selected component.
     */
    private void updateControlBar() {
        if (mCurrentWindowStructViewHandler == null) {
            return;
        }
        PlayComponentViewHandler currentPlayComponentViewHandler = mCurrentWindowStructViewHandler
                .getCurrentPlayComponentViewHandler();
        if (currentPlayComponentViewHandler == null) {
            return;
        }

        // 2: 已停止
        if (currentPlayComponentViewHandler.getPlayStatus() == 2) {
            mRealplayIb.setBackgroundResource(R.drawable.play_play_selector);
        } else {
            mRealplayIb.setBackgroundResource(R.drawable.play_stop_selector);
        }
    }

    public void onPause() {
        // Only the quality popup is closed on pause; the PTZ and talk panels stay until onStop.
        closeQualityPopupWindow();
    }

    public void onStop() {
        // Tells the component the activity stopped, requests a stop-all and marks the component as
        // status 2. It then closes the PTZ and talk panels, notifying the listener to stop talk,
        // and passes the stop on to the orientation helper.
        if (mCurrentWindowStructViewHandler != null) {
            PlayComponentViewHandler currentPlayComponentViewHandler = mCurrentWindowStructViewHandler
                    .getCurrentPlayComponentViewHandler();
            if (currentPlayComponentViewHandler != null) {
                currentPlayComponentViewHandler.requestUpdateActivityOnStop();
                ((NewRealPlayHandlerListener) mListener).requestPlayStopAll(mCurrentWindowStructViewHandler);
                // 2: 已停止
                mCurrentWindowStructViewHandler.getCurrentPlayComponentViewHandler().setPlayStatus(2);
            }
        }

        closePtzPopupWindow();

        closeTalkPopupWindow(true, false);

        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStop();
        }
    }

    /**
     * The sound icon is updated only while the component is playing (status 3); otherwise it keeps
     * its current look.
     */
    public void updateSoundFinishUI() {
        if (mCurrentWindowStructViewHandler == null) {
            return;
        }
        PlayComponentViewHandler mComponentViewHandler = mCurrentWindowStructViewHandler
                .getCurrentPlayComponentViewHandler();
        if (mComponentViewHandler == null) {
            return;
        }
        // 3: 播放中
        if (mComponentViewHandler.getPlayStatus() != 3) {
            return;
        }
        if (mComponentViewHandler.isSoundOpen()) {
            mSoundIb.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
        } else {
            mSoundIb.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
        }
    }

    /**
     * Label, color and icon follow the stub's record state, but mRecordStatus is set to false
     * either way, so the next record tap asks to start.
     */
    public void requestUpdateStopRecordFinishUI(PlayComponentViewHandler stub, boolean saveToAlbum) {
        if (stub == null) {
            return;
        }

        if (saveToAlbum) {
            CustomToast.showToast(mContext, R.string.kSavedToVolume);
        }

        if (!stub.isRecordStatus()) {
            mRecordingTv.setText(R.string.record);
            mRecordingTv.setTextColor(Color.parseColor("#9E9FA1"));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_recording_nor);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mRecordingTv.setCompoundDrawables(null, drawable, null, null);
        } else {
            mRecordingTv.setText(R.string.kRecoding);
            mRecordingTv.setTextColor(Color.parseColor("#ffa800"));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_recording_sel);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mRecordingTv.setCompoundDrawables(null, drawable, null, null);
        }
        mRecordStatus = false;
    }

    /**
     * Only a stub still marked as recording has its label reset to the idle look, and the flag is
     * cleared in every case.
     */
    public void requestUpdateRecordUIByPlayFail(PlayComponentViewHandler stub, boolean saveToAlbum) {
        if (stub == null) {
            return;
        }

        if (saveToAlbum) {
            CustomToast.showToast(mContext, R.string.kSavedToVolume);
        }

        if (stub.isRecordStatus()) {
            mRecordingTv.setText(R.string.record);
            mRecordingTv.setTextColor(Color.parseColor("#9E9FA1"));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.btn_recording_nor);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mRecordingTv.setCompoundDrawables(null, drawable, null, null);
        }
        mRecordStatus = false;
    }

    /**
     * Disables the talk button while a talk start is pending; the finish method below enables it
     * again with an error toast.
     */
    public void requestUpdateStartVoiceTalkUI() {
        mTakeTalkll.setEnabled(false);
    }

    public void requestUpdateStartVoiceTalkUIFinish() {
        CustomToast.showToast(mContext, R.string.kStartVoiceTalkError);
        mTakeTalkll.setEnabled(true);
    }
    
    /**
     * For codes 1 to 4 (up, down, left, right) it shows only that arrow, passes the component an
     * index 0 to 3 in the same order and sends a PTZ START at the given speed; any other code does
     * nothing.
     */
    private void changeDirection(int direction, PlayComponentViewHandler playComponentViewHandler, int speed){
        if (direction == 1) {
            mUpIv.setVisibility(View.VISIBLE);
            mDownIv.setVisibility(View.GONE);
            mLeftIv.setVisibility(View.GONE);
            mRightIv.setVisibility(View.GONE);

            playComponentViewHandler.setPtzDirectionIv(0, 0);
            ((NewRealPlayHandlerListener) mListener).requestControlPTZ(mCurrentWindowStructViewHandler,
                    EZPTZCommand.EZPTZCommandUp, EZPTZAction.EZPTZActionSTART, speed);
        } else if (direction == 2) {
            mUpIv.setVisibility(View.GONE);
            mDownIv.setVisibility(View.VISIBLE);
            mLeftIv.setVisibility(View.GONE);
            mRightIv.setVisibility(View.GONE);

            playComponentViewHandler.setPtzDirectionIv(1, 0);
            ((NewRealPlayHandlerListener) mListener).requestControlPTZ(mCurrentWindowStructViewHandler,
                    EZPTZCommand.EZPTZCommandDown, EZPTZAction.EZPTZActionSTART, speed);
        } else if (direction == 3) {
            mUpIv.setVisibility(View.GONE);
            mDownIv.setVisibility(View.GONE);
            mLeftIv.setVisibility(View.VISIBLE);
            mRightIv.setVisibility(View.GONE);

            playComponentViewHandler.setPtzDirectionIv(2, 0);
            ((NewRealPlayHandlerListener) mListener).requestControlPTZ(mCurrentWindowStructViewHandler,
                    EZPTZCommand.EZPTZCommandLeft, EZPTZAction.EZPTZActionSTART, speed);
        } else if (direction == 4) {
            mUpIv.setVisibility(View.GONE);
            mDownIv.setVisibility(View.GONE);
            mLeftIv.setVisibility(View.GONE);
            mRightIv.setVisibility(View.VISIBLE);

            playComponentViewHandler.setPtzDirectionIv(3, 0);
            ((NewRealPlayHandlerListener) mListener).requestControlPTZ(mCurrentWindowStructViewHandler,
                    EZPTZCommand.EZPTZCommandRight, EZPTZAction.EZPTZActionSTART, speed);
        }
    }

    /**
     * Switches the pager to the other mode while keeping the selected channel. Coming from
     * one-window mode, it picks the four-window page and slot holding that channel; coming from
     * four-window mode, it picks that channel's single page. Playback starts on the new struct
     * only in the cases that set request.
     */
    public void updateWindowGroupViews() {
        if (mCurrentWindowStructViewHandler != null) {
            PlayComponentViewHandler playComponentViewHandler = mCurrentWindowStructViewHandler
                    .getCurrentPlayComponentViewHandler();
            if (playComponentViewHandler != null) {
                LocalEZVIZChannel channel = playComponentViewHandler.getChannel();
                if (channel != null) {
                    int channelNo = channel.getChannelNo();

                    boolean request = false;

                    if (mCurrentWindowStructViewHandler.getCurrentWindowModel() == WINDOWS_MODE_ONE) {
                        // Channel numbers are taken as 1-based: channel 6 gives 6/4=1 remainder 2,
                        // so page 2 slot 2, and channel 8 gives 8/4=2 remainder 0, so page 2 slot
                        // 4.
                        int selectPageNo = channelNo / 4;
                        int selectIndex = channelNo % 4;
                        if (selectIndex == 0) {
                            selectIndex = 4;
                        } else {
                            selectPageNo++;
                        }

                        PlayWindowsPagerAdapter playViewPageAdapter = new PlayWindowsPagerAdapter(
                                mWindowStructViewHandlerListFor, mWindowStructViewHandlerListener);
                        mViewPage.setAdapter(playViewPageAdapter);

                        int currentPageNo = mCurrentWindowStructViewHandler.getPageNo();
                        // With an associated channel, the four-window list has a single page.
                        if (mAssociateChannel != null) {
                            selectPageNo = 1;
                        }
                        mCurrentWindowStructViewHandler = mWindowStructViewHandlerListFor.get(selectPageNo - 1);
                        // request is set when the page number of the struct being left is 3 or
                        // less.
                        if (currentPageNo <= 3) {
                            request = true;
                        }
                        // Without an associated channel the computed slot is kept; with one, the
                        // single page's first slot is used.
                        if (mAssociateChannel == null) {
                            mSelectIndex = selectIndex;
                        } else {
                            mSelectIndex = 1;
                        }
                        mViewPage.setCurrentItem(selectPageNo - 1);
                    } else if (mCurrentWindowStructViewHandler.getCurrentWindowModel() == WINDOWS_MODE_FOUR) {
                        PlayWindowsPagerAdapter playViewPageAdapter = new PlayWindowsPagerAdapter(
                                mWindowStructViewHandlerListOne, mWindowStructViewHandlerListener);
                        mViewPage.setAdapter(playViewPageAdapter);
                        // Channel n maps to single-window page n-1 when that many pages exist,
                        // otherwise to page 0; for example, channel 3 with 5 pages selects index
                        // 2.
                        if (mWindowStructViewHandlerListOne.size() > channelNo - 1) {
                            mCurrentWindowStructViewHandler = mWindowStructViewHandlerListOne.get(channelNo - 1);
                        } else {
                            mCurrentWindowStructViewHandler = mWindowStructViewHandlerListOne.get(0);
                        }
                        // Playback is requested here for channel 1 or whenever a channel is
                        // associated.
                        if (channelNo == 1) {
                            request = true;
                        }
                        if (mAssociateChannel != null) {
                            request = true;
                        }
                        mViewPage.setCurrentItem(channelNo - 1);
                    }
                    updateInitUi();
                    if (request) {
                        // In four-window mode, the slot from mSelectIndex is made the current
                        // component before the struct is started.
                        if (mCurrentWindowStructViewHandler.getCurrentWindowModel() == WINDOWS_MODE_FOUR) {
                            mCurrentWindowStructViewHandler
                                    .setCurrentPlayComponentViewHandler(mSelectIndex);
                        }
                        ((NewRealPlayHandlerListener) mListener).requestPlayStartWindowStruct(
                                mCurrentWindowStructViewHandler);
                    }
                }
            }
        }
    }
}
