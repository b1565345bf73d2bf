/*
 * Runs the account screen. onCreate inflates the layout, wires a view handler whose listener asks
 * for a logout confirmation, and starts a background fetch of the user's information. The fetch
 * task loads the profile and, when it names an icon, downloads that image before the result
 * reaches the handler on the UI thread. Confirming logout starts a second task that logs out off
 * the UI thread and then opens the login page.
 */
package com.hikvision.ivms4520ezviz.controller.more.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.entity.account.UserInfo;
import com.hikvision.ivms4520ezviz.view.more.account.EZVIZAccountHandlerListener;
import com.hikvision.ivms4520ezviz.view.more.account.EZVIZAccountViewHandler;

import java.io.InputStream;
import java.net.URL;

/**
 * 账号：显示用户信息，修改密码，注销
 */
public class EZVIZAccountActivity extends Activity {
    private EZVIZAccountViewHandler mAccountViewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.ezviz_account_layout, null);
        setContentView(view);
        mAccountViewHandler = new EZVIZAccountViewHandler(view);
        mAccountViewHandler.setTitleBar(getString(R.string.kAccount));
        mAccountViewHandler.setViewHandlerListener(new EZVIZAccountHandlerListener() {
            @Override
            public void requestPopLogoutDialog() {
                // Only the button labelled with the confirm string starts LogoutTask; the other
                // button has no listener and just closes the dialog.
                new AlertDialog.Builder(EZVIZAccountActivity.this).setMessage(R.string.kLogoutConfirm)
                        .setPositiveButton(R.string.kCancel, null)
                        .setNegativeButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new LogoutTask().execute();
                            }
                        })
                        .show();
            }
        });
        // Started last, after the handler exists, because onPostExecute writes straight into
        // mAccountViewHandler.
        new GetUserInfoTask().execute();
    }

    /**
     * 用户信息需要访问网络，在后台获取
     */
    private class GetUserInfoTask extends AsyncTask<Void, Void, UserInfo> {
        @Override
        protected UserInfo doInBackground(Void... params) {
            UserInfo userInfo = EZVIZAccountBusiness.getInstance().getUserInfo();
            // The icon is fetched only for a non-null profile with a non-empty icon path; any
            // download or decode failure is printed, and the profile is still returned without an
            // image.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getIconPath())) {
                try (InputStream inputStream = new URL(userInfo.getIconPath()).openStream()) {
                    userInfo.setBmUserImage(BitmapFactory.decodeStream(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return userInfo;
        }

        @Override
        protected void onPostExecute(UserInfo userInfo) {
            // Runs on the UI thread; userInfo may be null when the business call returned none.
            mAccountViewHandler.setUserInfo(userInfo);
        }
    }

    private class LogoutTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            EZVIZAccountBusiness.getInstance().logout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Called on the UI thread only after logout() has returned in the background.
            EZVIZAccountBusiness.getInstance().openLoginPage();
        }
    }
}
