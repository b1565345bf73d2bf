/*
 * Hands playback of one file, named by the FILE_PATH_KEY extra, to NewLocalPlayViewHandler, which
 * owns the inflated layout, and forwards lifecycle events to it. Playback starts in onCreate; when
 * the handler asks to close, the activity shows a play-failure toast and finishes. The handler's
 * onResume is called only on a resume that follows onStop, which mOnStop tracks.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.localplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.more.image.NewLocalPlayViewHandler;
import com.hikvision.ivms4520ezviz.view.more.image.NewLocalPlayViewHandlerListener;
import com.videogo.util.Utils;

/**
 * 本地回放类，实现视频本地回放功能
 * 
 */
public class NewLocalPlayActivity extends Activity {
    /**
     * True from onStop until the next onResume; the first resume after creation does not call the
     * handler's onResume, since playback already began in onCreate.
     */
    private boolean mOnStop = false;
    private NewLocalPlayViewHandler mNewLocalPlayViewHandler;
    public static final String FILE_PATH_KEY = "file_path";
    private String mFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(this).inflate(R.layout.new_localplay_activity, null);
        setContentView(layout);
        mNewLocalPlayViewHandler = new NewLocalPlayViewHandler(layout);
        // The listener is set before initData so a close request raised while starting playback
        // already has a receiver.
        setViewHandlerListener();
        initData();
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void setViewHandlerListener() {
        mNewLocalPlayViewHandler.setViewHandlerListener(new NewLocalPlayViewHandlerListener() {
            
            @Override
            public void requestCloseActivity() {
                //播放失败，退出界面
                Utils.showToast(NewLocalPlayActivity.this, R.string.kPlayFail);
                NewLocalPlayActivity.this.finish();
            }
        });
    }

    private void initData() {
        Bundle bundle = NewLocalPlayActivity.this.getIntent().getExtras();
        mFilePath = bundle.getString(FILE_PATH_KEY);
        // Starts playback at once with the path from the intent extras.
        mNewLocalPlayViewHandler.startPlay(mFilePath, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mNewLocalPlayViewHandler.onStop();
        mOnStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOnStop) {
            mNewLocalPlayViewHandler.onResume();
        }
        mOnStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is told after the superclass has run its own teardown.
        mNewLocalPlayViewHandler.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() { // home键回桌面触发
        super.onUserLeaveHint();
        // Forwarded so the handler can react when the user leaves on their own, such as by the
        // Home key.
        mNewLocalPlayViewHandler.onUserLeaveHint();
    }
    
}
