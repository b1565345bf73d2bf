/*
 * Builds the About screen: inflates the layout once, passes the root view to an AboutViewHandler,
 * then sets the title, the app name and the version name taken from the application singleton.
 */
package com.hikvision.ivms4520ezviz.controller.more.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.view.more.about.AboutViewHandler;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.about_layout, null);
        setContentView(view);
        AboutViewHandler aboutViewHandler = new AboutViewHandler(view);
        aboutViewHandler.setTitleBar(getString(R.string.kAbout));
        // Name and version both come from MyApplication.getInstance(), so that object must be
        // ready before this screen is created.
        aboutViewHandler.setAboutAppName(MyApplication.getInstance().getAppName());
        aboutViewHandler.setAboutVersionText(
                MyApplication.getInstance().getAppInfoInitControl().getVersionName());
    }
}
