/*
 * Builds one live-view page with either one video window or four, wraps each window's layout in a
 * PlayComponentViewHandler, and tracks which of them is current. Tapping a window, or calling
 * setCurrentPlayComponentViewHandler with its 1-based index, marks it selected by background and
 * select status, re-registers the forwarding listener on it and tells the owning listener to
 * refresh the controller bar. The forwarding listener turns each window's requests into
 * WindowStructViewHandlerListener calls that also name the window, so the owner knows which one to
 * act on. Channels go in through setChannel for the current window or setChannelList in window
 * order.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.LiveViewConstant;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WindowStructViewHandler
 */
public class WindowStructViewHandler extends BaseViewHandler implements View.OnClickListener {

    /**
     * Starts as the only window in one-window mode or as window 1 in four-window mode; stays null
     * for any other mode, which also leaves no listener registered.
     */
    private PlayComponentViewHandler mCurrentPlayComponentViewHandler;// 当前操作分屏的PlayComponentViewHandler
    private PlayComponentViewHandler mPlayComponentViewHandler1;// 分屏画面一Handler
    private PlayComponentViewHandler mPlayComponentViewHandler2;// 分屏画面二Handler
    private PlayComponentViewHandler mPlayComponentViewHandler3;// 分屏画面三Handler
    private PlayComponentViewHandler mPlayComponentViewHandler4;// 分屏画面四Handler
    /**
     * Holds windows 1 to 4 in order in four-window mode and stays empty in one-window mode;
     * setChannelList indexes into it.
     */
    private List<PlayComponentViewHandler> mPlayComponentViewHandlerList;
    private RelativeLayout mRl1;// 分屏画面一布局
    private RelativeLayout mRl2;// 分屏画面二布局
    private RelativeLayout mRl3;// 分屏画面三布局
    private RelativeLayout mRl4;// 分屏画面四布局
    /**
     * Only changed through setCurrentWindowMode; the layout choice goes by mModel instead.
     */
    private int mCurrentWindowModel;// 当前分屏模式
    private int mPageNo;// 当前所在页码
    /**
     * Fixed at construction; initLayout reads it to pick which layout ids to look up.
     */
    private int mModel; // 当前分屏模式

    /**
     * The order matters: initLayout must assign the current window before setViewHandlerLister,
     * which does nothing while it is null. rootView must contain play_windows_layout_rl for
     * one-window mode or rl1 to rl4 for four-window mode.
     */
    public WindowStructViewHandler(View rootView, int pageNo, int mode) {
        super(rootView);
        mPageNo = pageNo;
        mModel = mode;

        initLayout();
        setViewHandlerLister();
    }

    /**
     * Attaches a new forwarding listener to whichever window is current at call time;
     * setWindowStatus calls it again after each switch so the newly selected window also forwards.
     * Every callback casts mListener to WindowStructViewHandlerListener, so the listener this
     * handler holds must implement that interface or the first callback throws ClassCastException.
     */
    private void setViewHandlerLister() {
        if (mCurrentPlayComponentViewHandler != null) {
            mCurrentPlayComponentViewHandler
                    .setViewHandlerListener(new PlayComponentViewHandlerListener() {
                        // Each callback passes on the window this listener was registered on,
                        // captured here at registration, even if another window is current later.
                        // Only the start-success callback passes on the current window, whose
                        // sound and title the screen shows.
                        private final PlayComponentViewHandler mSourcePlayComponentViewHandler =
                                mCurrentPlayComponentViewHandler;

                        @Override
                        public void requestSetRealPlaySound() {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestSetRealPlaySound(mSourcePlayComponentViewHandler);
                        }

                        @Override
                        public void requestStopRealPlay(LocalEZVIZChannel channel) {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestStopRealPlay(channel, mSourcePlayComponentViewHandler);
                        }

                        @Override
                        public void requestUpdateVideoModeSuccessUI() {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestUpdateVideoModeSuccessUI(mSourcePlayComponentViewHandler);
                        }

                        @Override
                        public void requestUpdateVideoModeFailUI(int errorCode) {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestUpdateVideoModeFailUI(mSourcePlayComponentViewHandler, errorCode);
                        }

                        @Override
                        public void requestUpdateRecordSuccessUI() {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestUpdateRecordSuccessUI(mSourcePlayComponentViewHandler);
                        }

                        @Override
                        public void requestUpdateStartPlaySuccessUI() {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestUpdateStartPlaySuccessUI(mCurrentPlayComponentViewHandler);
                        }

                        @Override
                        public void requestStopRealPlayRecord() {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestStopRealPlayRecord(mSourcePlayComponentViewHandler);
                        }

                        @Override
                        public void requestOnDoubleClickAction() {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestOnDoubleClick(mSourcePlayComponentViewHandler);
                        }

                        // Only the channel is forwarded here; the owner is not told which window
                        // asked.
                        @Override
                        public void requestStopRecord(LocalEZVIZChannel channel) {
                            ((WindowStructViewHandlerListener) mListener).requestStopRecord(channel);
                        }

                        @Override
                        public void requestSetVerifyCode(String verifyCode) {
                            ((WindowStructViewHandlerListener) mListener)
                                    .requestSetVerifyCode(verifyCode, mSourcePlayComponentViewHandler);
                        }
                    });
        }
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Created before the mode check so it is never null, even in one-window mode where it
        // stays empty.
        mPlayComponentViewHandlerList = new ArrayList<PlayComponentViewHandler>();
        // Any mode other than these two constants leaves every window field null.
        if (mModel == LiveViewConstant.WINDOWS_MODE_ONE) {
            RelativeLayout relativeLayout = (RelativeLayout) mRootView.findViewById(R.id.play_windows_layout_rl);
            // The single window is current from the start and gets no select status or background.
            mCurrentPlayComponentViewHandler = new PlayComponentViewHandler(relativeLayout);
            // Clicks on it reach onClick, which reports this window to the listener without
            // changing any selection.
            relativeLayout.setOnClickListener(this);
        } else if (mModel == LiveViewConstant.WINDOWS_MODE_FOUR) {
            mPlayComponentViewHandlerList.clear();
            mRl1 = (RelativeLayout) mRootView.findViewById(R.id.rl1);
            mPlayComponentViewHandler1 = new PlayComponentViewHandler(mRl1);
            mPlayComponentViewHandlerList.add(mPlayComponentViewHandler1);
            // Window 1 starts selected with the highlighted background and select status true,
            // while windows 2 to 4 get the plain background and false.
            mCurrentPlayComponentViewHandler = mPlayComponentViewHandler1;
            mPlayComponentViewHandler1.setSelectStatus(true);
            mRl1.setBackgroundResource(R.drawable.surface_bg_content_select);
            mRl2 = (RelativeLayout) mRootView.findViewById(R.id.rl2);
            mPlayComponentViewHandler2 = new PlayComponentViewHandler(mRl2);
            mPlayComponentViewHandlerList.add(mPlayComponentViewHandler2);
            mPlayComponentViewHandler2.setSelectStatus(false);
            mRl2.setBackgroundResource(R.drawable.surface_bg_content);

            mRl3 = (RelativeLayout) mRootView.findViewById(R.id.rl3);
            mPlayComponentViewHandler3 = new PlayComponentViewHandler(mRl3);
            mPlayComponentViewHandlerList.add(mPlayComponentViewHandler3);
            mPlayComponentViewHandler3.setSelectStatus(false);
            mRl3.setBackgroundResource(R.drawable.surface_bg_content);
            mRl4 = (RelativeLayout) mRootView.findViewById(R.id.rl4);
            mPlayComponentViewHandler4 = new PlayComponentViewHandler(mRl4);
            mPlayComponentViewHandlerList.add(mPlayComponentViewHandler4);
            mPlayComponentViewHandler4.setSelectStatus(false);
            mRl4.setBackgroundResource(R.drawable.surface_bg_content);

            //set click listener.
            mRl1.setOnClickListener(this);
            mRl2.setOnClickListener(this);
            mRl3.setOnClickListener(this);
            mRl4.setOnClickListener(this);

        }
    }

    /**
     * 得到根布局的View
     *
     * @return RootView
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * 给当前mCurrentPlayComponentViewHandler 设置channel
     */
    public void setChannel(LocalEZVIZChannel channel) {
        // Goes to whichever window is selected at the time; in four-window mode that is window 1
        // until another is chosen.
        mCurrentPlayComponentViewHandler.setChannel(channel);
    }

    /**
     * 给分屏模式下的各个分屏设置channel
     */
    public void setChannelList(List<LocalEZVIZChannel> localEZVIZChannelList) {
        // Channel i goes to window i+1, so the list must not be longer than the window list: at
        // most four in four-window mode and none in one-window mode, where any entry throws
        // IndexOutOfBoundsException. With three channels, windows 1 to 3 get them and window 4
        // keeps what it had.
        for (int i = 0; i < localEZVIZChannelList.size(); i++) {
            mPlayComponentViewHandlerList.get(i).setChannel(localEZVIZChannelList.get(i));
        }
    }

    /**
     * 设置当前分屏模式
     *
     * @param windowMode
     */
    public void setCurrentWindowMode(int windowMode) {
        this.mCurrentWindowModel = windowMode;
    }

    /**
     * 得到当前分屏模式
     *
     * @return
     */
    public int getCurrentWindowModel() {
        // Returns 0 until setCurrentWindowMode is called, since nothing else assigns it.
        return mCurrentWindowModel;
    }

    /**
     * 得到PlayComponentViewHandler
     *
     * @return
     */
    public List<PlayComponentViewHandler> getPlayComponentViewHandlerList() {
        // Returns the held list itself, so changes made by the caller are seen by setChannelList.
        return mPlayComponentViewHandlerList;
    }

    /**
     * 获取当前选中画面PlayComponentViewHandler
     *
     * @return PlayComponentViewHandler
     */
    public PlayComponentViewHandler getCurrentPlayComponentViewHandler() {
        return mCurrentPlayComponentViewHandler;
    }

    /**
     * 设置当前分屏画面显示handler
     *
     * @param windowIndex 当前分屏序号
     */
    public void setCurrentPlayComponentViewHandler(int windowIndex) {
        // The index is 1-based; values outside 1 to 4 fall to default and change nothing, so the
        // current window and controller bar stay as they were.
        switch (windowIndex) {
            case 1:
                setWindowStatus(1);
                break;
            case 2:
                setWindowStatus(2);
                break;
            case 3:
                setWindowStatus(3);
                break;
            case 4:
                setWindowStatus(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void findViews() {
    }

    @Override
    public void onClick(View v) {
        // Ids rl1 to rl4 come from four-window mode and change the selection;
        // play_windows_layout_rl belongs to one-window mode, where there is nothing to switch, so
        // that click just asks the owner to refresh the controller bar for the one window.
        switch (v.getId()) {
            case R.id.rl1:
                setWindowStatus(1);
                break;
            case R.id.rl2:
                setWindowStatus(2);
                break;
            case R.id.rl3:
                setWindowStatus(3);
                break;
            case R.id.rl4:
                setWindowStatus(4);
                break;
            case R.id.play_windows_layout_rl:
                ((WindowStructViewHandlerListener) mListener)
                        .updateControllerBarStatus(mCurrentPlayComponentViewHandler);
        }
    }

    /**
     * 设置分屏状态刷新
     *
     * @param windowIndex 当前分屏序号
     */
    private void setWindowStatus(int windowIndex) {
        // Uses mRl1 to mRl4 and the four window handlers, which only the four-window branch of
        // initLayout assigns, so call it only on a four-window page. Each case resets all four
        // backgrounds and select states so exactly one window is highlighted, then re-registers
        // the forwarding listener before telling the owner, so the controller bar is refreshed for
        // a window that already forwards its events.
        switch (windowIndex) {
            case 1:
                mCurrentPlayComponentViewHandler = mPlayComponentViewHandler1;
                mRl1.setBackgroundResource(R.drawable.surface_bg_content_select);
                mRl2.setBackgroundResource(R.drawable.surface_bg_content);
                mRl3.setBackgroundResource(R.drawable.surface_bg_content);
                mRl4.setBackgroundResource(R.drawable.surface_bg_content);

                mPlayComponentViewHandler1.setSelectStatus(true);
                mPlayComponentViewHandler2.setSelectStatus(false);
                mPlayComponentViewHandler3.setSelectStatus(false);
                mPlayComponentViewHandler4.setSelectStatus(false);

                // 更新颜色之后重新注册新的对象的监听事件
                setViewHandlerLister();
                ((WindowStructViewHandlerListener) mListener)
                        .updateControllerBarStatus(mCurrentPlayComponentViewHandler);
                break;
            case 2:
                mCurrentPlayComponentViewHandler = mPlayComponentViewHandler2;
                mRl1.setBackgroundResource(R.drawable.surface_bg_content);
                mRl2.setBackgroundResource(R.drawable.surface_bg_content_select);
                mRl3.setBackgroundResource(R.drawable.surface_bg_content);
                mRl4.setBackgroundResource(R.drawable.surface_bg_content);

                mPlayComponentViewHandler1.setSelectStatus(false);
                mPlayComponentViewHandler2.setSelectStatus(true);
                mPlayComponentViewHandler3.setSelectStatus(false);
                mPlayComponentViewHandler4.setSelectStatus(false);

                // 更新颜色之后重新注册新的对象的监听事件
                setViewHandlerLister();
                ((WindowStructViewHandlerListener) mListener)
                        .updateControllerBarStatus(mCurrentPlayComponentViewHandler);
                break;
            case 3:
                // Example: tapping rl3 while window 1 is current runs this case, which makes
                // handler 3 current, highlights rl3, gives rl1 the plain background and then
                // updates the controller bar for window 3.
                mCurrentPlayComponentViewHandler = mPlayComponentViewHandler3;
                mRl1.setBackgroundResource(R.drawable.surface_bg_content);
                mRl2.setBackgroundResource(R.drawable.surface_bg_content);
                mRl3.setBackgroundResource(R.drawable.surface_bg_content_select);
                mRl4.setBackgroundResource(R.drawable.surface_bg_content);

                mPlayComponentViewHandler1.setSelectStatus(false);
                mPlayComponentViewHandler2.setSelectStatus(false);
                mPlayComponentViewHandler3.setSelectStatus(true);
                mPlayComponentViewHandler4.setSelectStatus(false);

                // 更新颜色之后重新注册新的对象的监听事件
                setViewHandlerLister();
                ((WindowStructViewHandlerListener) mListener)
                        .updateControllerBarStatus(mCurrentPlayComponentViewHandler);
                break;
            case 4:
                mCurrentPlayComponentViewHandler = mPlayComponentViewHandler4;
                mRl1.setBackgroundResource(R.drawable.surface_bg_content);
                mRl2.setBackgroundResource(R.drawable.surface_bg_content);
                mRl3.setBackgroundResource(R.drawable.surface_bg_content);
                mRl4.setBackgroundResource(R.drawable.surface_bg_content_select);

                mPlayComponentViewHandler1.setSelectStatus(false);
                mPlayComponentViewHandler2.setSelectStatus(false);
                mPlayComponentViewHandler3.setSelectStatus(false);
                mPlayComponentViewHandler4.setSelectStatus(true);

                // 更新颜色之后重新注册新的对象的监听事件
                setViewHandlerLister();
                ((WindowStructViewHandlerListener) mListener)
                        .updateControllerBarStatus(mCurrentPlayComponentViewHandler);
                break;
            default:
                break;
        }
    }

    /**
     * The page number given at construction; nothing here changes it afterwards.
     */
    public int getPageNo() {
        return mPageNo;
    }
}
