// Stand-in for the SDK's web page activity: a plain sign-in page (action 0) and change-password page (action 4).
package com.videogo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;

public class EzvizWebViewActivity extends Activity {

    private static final String EXTRA_WEBVIEW_ACTION = "com.videogo.EXTRA_WEBVIEW_ACTION";
    private static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";
    private static final int ACTION_LOGIN = 0;
    private static final int ACTION_CHANGE_PASSWORD = 4;
    /** token 有效期（秒）：7 天 */
    private static final int TOKEN_EXPIRE_SECONDS = 7 * 24 * 3600;

    private EditText mAccountEt;
    private EditText mPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean changePassword = getIntent().getIntExtra(EXTRA_WEBVIEW_ACTION, ACTION_LOGIN) == ACTION_CHANGE_PASSWORD;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(changePassword ? "Change password" : "Log in");
        root.addView(title);
        if (!changePassword) {
            mAccountEt = new EditText(this);
            mAccountEt.setHint("Account");
            mAccountEt.setSingleLine(true);
            root.addView(mAccountEt);
        }
        mPasswordEt = new EditText(this);
        mPasswordEt.setHint(changePassword ? "New password" : "Password");
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(mPasswordEt);
        Button button = new Button(this);
        button.setText(changePassword ? "OK" : "Log in");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAccountEt == null) {
                    changePassword();
                } else {
                    login();
                }
            }
        });
        root.addView(button);
        setContentView(root);
    }

    private void login() {
        String account = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            mAccountEt.setError("Enter the account");
            return;
        }
        if (TextUtils.isEmpty(password.trim())) {
            mPasswordEt.setError("Enter the password");
            return;
        }
        try {
            EZCloudWorld.checkNetwork();
        } catch (BaseException e) {
            mAccountEt.setError("No network (" + e.getErrorCode() + ")");
            return;
        }
        // 登录成功：新 token 及有效期存入 SDK，再通知 app
        String token = EZCloudWorld.getInstance().signIn(account, TOKEN_EXPIRE_SECONDS);
        LocalInfo.getInstance().setUserName(account);
        EzvizAPI.getInstance().setTokenExpire(TOKEN_EXPIRE_SECONDS);
        EzvizAPI.getInstance().setAccessToken(token);
        sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION));
        finish();
    }

    private void changePassword() {
        if (TextUtils.isEmpty(mPasswordEt.getText().toString().trim())) {
            mPasswordEt.setError("Enter the new password");
            return;
        }
        // Finishes without sending the new password anywhere, unlike the SDK's page, which changes
        // it on the cloud.
        finish();
    }
}
