/*
 * Collects and grades a new password for the fixed "admin" account, then activates a SADP device
 * on a background thread when the user confirms. onCreate reads the extras that decide whether
 * activation really runs and how backing out is reported. mPassword is shared state: the text
 * watcher writes it, and the confirm button and ActivateTask read it. The caller receives
 * RESULT_OK with "activate_status" 0 on success, 1 on error code 252, or 2 when backing out of the
 * wifi-connecting flow. Other failures show a toast and keep the screen open so the user can
 * retry.
 */
package com.hikvision.ivms4520ezviz.controller.device.sadp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hik.mobileutility.MobileUtility;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.WidgetHelper;
import com.hikvision.ivms4520ezviz.business.sadp.SADPBusiness;
import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.component.PasswordLevelView;

/** 
* @description:  激活设备界面
*/
public class ActivateDeviceActivity extends Activity {
    /**
     * 界面元素
     */
    private TextView mUserNameValue = null; // 用户名静态显示
    private EditText mPasswordEditText = null; // 密码编辑框
    /**
     * Goes from false to true on the first focus loss or the first confirm tap and is never reset.
     * From then on, a non-positive strength shows the invalid-password hint instead of hiding it.
     */
    private boolean mPasswordLoseFocusBefore = false; // 密码输入是否失去过焦点
    private EditText mConfirmPasswordEditText = null; // 确认密码编辑框
    private View mLevelLayout = null; // 密码等级布局
    private TextView mInvalidInfoTextView = null; // 密码无效提示信息
    private PasswordLevelView mPasswordLevelView = null; // 密码等级视图
    private TextView mPasswordTextView = null; // 密码字眼提示
    private TextView mNotCompareTextView = null; // 两次密码不一致提示
    private Button mConfirmButton = null; // 确认按钮

    private Dialog mWaitDialog = null; // 激活提示

    /**
     * Written only in afterTextChanged, so it stays null until the first edit of the password
     * field.
     */
    private String mPassword = null; // 密码字符串

    private SADPDevice mSADPDevice;
    /**
     * When true, both the title back button and the system back key go through backPressed and
     * report status 2 instead of a plain cancel.
     */
    private boolean mIsFromWifiConnecting;

    /**
     * 当前添加设备是SADP设备
     */
    private boolean mIsSADPDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and findViews, because they look up views by id
        // inside it.
        setContentView(R.layout.localdevice_activate_device_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to false. mSADPDevice stays null when absent, and
            // ActivateTask then falls back to SADPDeviceInfoActivity.getDevice().
            mIsSADPDevice = intent.getBooleanExtra("from_sadp_key", false);
            mIsFromWifiConnecting = intent.getBooleanExtra("from_wifi_connecting", false);
            mSADPDevice = intent.getParcelableExtra("SADP_DEVICE");
        }

        // Order matters: setListener attaches to mLeftBtn from initView and to the fields found in
        // findViews.
        initView();
        findViews();
        setListener();
    }

    // 左按钮
    protected ImageView mLeftBtn;
    // 右按钮
    protected ImageView mRightBtn;
    // 标题
    protected TextView mTitleTv;

    /**
     * 初始化布局文件的视图
     */
    private void initView() {
        mRightBtn = (ImageView) findViewById(R.id.base_right_button);
        mLeftBtn = (ImageView) findViewById(R.id.base_left_button);
        mTitleTv = (TextView) findViewById(R.id.base_center_title);

        /** 设置返回按钮可见性为可见 **/
        mLeftBtn.setVisibility(View.VISIBLE);
        /** 设置标题 **/
        mTitleTv.setText(R.string.kDeviceActivate);
    }

    /**
     * findView
     */
    private void findViews() {
        mUserNameValue = (TextView) findViewById(R.id.username_value);
        // The user name is fixed, and the same "admin" is passed as the second argument to every
        // checkPasswordLevel call.
        mUserNameValue.setText("admin"); // 默认用户名“admin”
        mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.confirm_password_edittext);
        mInvalidInfoTextView = (TextView) findViewById(R.id.password_invalid_textview);
        mLevelLayout = (LinearLayout) findViewById(R.id.password_level_layout);
        mPasswordLevelView = (PasswordLevelView) findViewById(R.id.password_level_view);
        mPasswordTextView = (TextView) findViewById(R.id.password_level_textview);
        mNotCompareTextView = (TextView) findViewById(R.id.compare_password_textview);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);

    }

    private void setListener() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromWifiConnecting) {
                    backPressed();
                } else {
                    hideInputMethod(v);
                    // Outside the wifi-connecting flow, leaving reports RESULT_CANCELED with no
                    // status extra.
                    setResult(RESULT_CANCELED);
                    ActivateDeviceActivity.this.finish();
                }

            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the flag first makes a failing strength check below show the invalid
                // hint even if the field never lost focus.
                mPasswordLoseFocusBefore = true;
                // 密码强度检查
                int strength = MobileUtility.getInstance().checkPasswordLevel(mPassword, "admin");
                
                // Checks run in a fixed order: strength, then equality with the confirm field,
                // then activation. A valid but mismatched pair shows the mismatch hint, which is
                // hidden again only when a later confirm passes both checks.
                if (strength <= 0) {
                    // 密码无效时显示提示
                    setLevle(strength);
                } else if (!mPassword.equals(mConfirmPasswordEditText.getText().toString())) {
                    // 比较两次密码,若不相同就提示两次密码不一致
                    mNotCompareTextView.setVisibility(View.VISIBLE);
                } else {
                    hideInputMethod(v);
                    mNotCompareTextView.setVisibility(View.INVISIBLE);
                    // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of
                    // queueing it on the default serial executor.
                    new ActivateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Grades on every edit. Until the flag is set, an invalid password hides both the
                // hint and the level bar rather than showing an error while the user types.
                mPassword = s.toString();
                // 密码强度检查
                int strength = MobileUtility.getInstance().checkPasswordLevel(mPassword, "admin");
                // 设置提示显示
                setLevle(strength);
            }
        });
        // 密码输入框焦点监听
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the first loss of focus matters, because the flag never goes back to false.
                if (!hasFocus && !mPasswordLoseFocusBefore) {
                    mPasswordLoseFocusBefore = true;
                }

                // 设置提示显示
                int strength = MobileUtility.getInstance().checkPasswordLevel(mPassword, "admin");
                // Regrades on both gaining and losing focus, so leaving a weak field reveals the
                // invalid hint at once.
                setLevle(strength);
            }
        });
    }

    /**
     * back pressed
     */
    private void backPressed() {
        Intent intent = new Intent();
        // Status 2 tells the caller the user left during the wifi-connecting flow without
        // activating.
        intent.putExtra("activate_status", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    // iLevel 1：弱；2：中；3：强
    private void setLevle(int iLevel) {
        // For a non-positive strength the level bar is always hidden and the hint depends on the
        // flag. For a positive strength the hint is hidden and the bar shown.
        if (iLevel <= 0) {
            if (mPasswordLoseFocusBefore) {
                mInvalidInfoTextView.setVisibility(View.VISIBLE);
                mLevelLayout.setVisibility(View.GONE);
            } else {
                mInvalidInfoTextView.setVisibility(View.GONE);
                mLevelLayout.setVisibility(View.GONE);
            }
        } else {
            mInvalidInfoTextView.setVisibility(View.GONE); //密码有效说明，隐藏密码无效说明
            mLevelLayout.setVisibility(View.VISIBLE); // 显示密码等级图示
        }

        // Values outside 1 to 3 leave the bar and label unchanged. For example, strength 0 hides
        // the layout without resetting the old level text.
        switch (iLevel) {
        case 1:
            mPasswordLevelView.setPasswordLevel(1);
            mPasswordTextView.setText(R.string.kWeak);
            mPasswordTextView.setTextColor(0xFFFD0500);
            break;
        case 2:
            mPasswordLevelView.setPasswordLevel(2);
            mPasswordTextView.setText(R.string.kMiddle);
            mPasswordTextView.setTextColor(0xFFFE9D03);
            break;
        case 3:
            mPasswordLevelView.setPasswordLevel(3);
            mPasswordTextView.setText(R.string.kStrong);
            mPasswordTextView.setTextColor(0xFF5CDF02);
            break;
        default:
            break;
        }
    }

    /**
     * 隐藏输入法
     * 
     * @param v
     *            源视图
     */
    private void hideInputMethod(View v) {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method manager reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class ActivateTask extends AsyncTask<Object, Object, Boolean> {
        /**
         * Stays -1 unless a device activation call fails.
         */
        int errorCode = -1;

        @Override
        protected void onPreExecute() {
            // Kept in a field so onPostExecute can cancel the same dialog once the task finishes.
            mWaitDialog = WidgetHelper.showWaitDialog(ActivateDeviceActivity.this, false, false);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // When the screen was not opened for a SADP device, no device call is made and the
            // task returns true, so the caller still gets status 0.
            if (mIsSADPDevice) {
                if (null == mSADPDevice) {
                    mSADPDevice = SADPDeviceInfoActivity.getDevice();

                }
                boolean activeSuccess = SADPBusiness.getInstance().activeDevice(mPassword, mSADPDevice);
                if (!activeSuccess) {
                    // The last error is read right after the failed call, so onPostExecute sees
                    // the code from this activation attempt.
                    errorCode = ErrorsManager.getInstance().getLastError();
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is cancelled before branching, so it closes on success and on failure
            // alike.
            mWaitDialog.cancel();

            if (result) {
                Intent intent = new Intent();
                intent.putExtra("activate_status", 0);
                setResult(RESULT_OK, intent);
                ActivateDeviceActivity.this.finish();

            } else {
                // Error 252 closes the screen with status 1 for the caller to handle. Any other
                // code shows its error text and keeps the screen open so the password can be
                // retried.
                if (252 == errorCode) {
                    Intent intentFail = new Intent();
                    intentFail.putExtra("activate_status", 1);
                    setResult(RESULT_OK, intentFail);
                    ActivateDeviceActivity.this.finish();
                } else {
                    CustomToast.toastShow(ActivateDeviceActivity.this,
                            ErrorsManager.getInstance().getErrorString(errorCode), Toast.LENGTH_SHORT);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // 结果须在 finish 之前设置
        if (mIsFromWifiConnecting) {
            // The wifi-connecting flow must return status 2 instead of the default back behaviour,
            // which finishes without setting a result here.
            backPressed();
        } else {
            super.onBackPressed();
        }
    }

}
