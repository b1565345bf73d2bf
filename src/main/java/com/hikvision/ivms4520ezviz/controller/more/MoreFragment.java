/*
 * Builds the More tab view and lets MoreViewHandler manage its widgets. The handler calls back
 * through the listener set here, which opens the account, pictures-and-videos or about screen.
 */
package com.hikvision.ivms4520ezviz.controller.more;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.more.about.AboutActivity;
import com.hikvision.ivms4520ezviz.controller.more.account.EZVIZAccountActivity;
import com.hikvision.ivms4520ezviz.controller.more.image.PictureVideoActivity;
import com.hikvision.ivms4520ezviz.view.more.MoreViewHandler;
import com.hikvision.ivms4520ezviz.view.more.MoreViewHandlerListener;

/**
 * 更多页签：账号、图片和视频、帮助、关于
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_layout, container, false);
        MoreViewHandler moreViewHandler = new MoreViewHandler(view);
        // A new handler and listener are created on every onCreateView, and neither is stored in a
        // field.
        moreViewHandler.setViewHandlerListener(new MoreViewHandlerListener() {
            @Override
            public void requestIntentToAccountActivity(Context context) {
                // startActivity is the fragment's own method, so the launch goes through the
                // fragment's host; the handler's context is used only to build the Intent.
                startActivity(new Intent(context, EZVIZAccountActivity.class));
            }

            @Override
            public void requestIntentToImageActivity(Context context) {
                startActivity(new Intent(context, PictureVideoActivity.class));
            }

            @Override
            public void requestIntentToAboutActivity(Context context) {
                startActivity(new Intent(context, AboutActivity.class));
            }
        });
        moreViewHandler.setTitleBar(getString(R.string.kMainTagMore));
        return view;
    }
}
