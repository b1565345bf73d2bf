/*
 * Binds a device settings screen: a back button, a microphone icon, a volume seek bar with a
 * numeric label, a voice switch and a save button. initUI loads the speaker state and volume from
 * a LocalEZVIZDevice. After that, the seek bar keeps the label and the enabled flag mEnable in
 * step with the user's drag. Both buttons pass a request to the listener, cast to
 * DeviceSettingViewHandlerListener, instead of saving anything here, and
 * saveDeviceDataSyncTaskFinish applies the result to the switch. findViews must run before
 * setListeners, because setListeners uses the views that findViews looks up.
 */
package com.hikvision.ivms4520ezviz.view.device.deviceSetting;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

/**
 * 设备配置页面视图处理器
 */
public class DeviceSettingViewHandler extends BaseViewHandler implements View.OnClickListener{
    /**
     * 左侧按钮
     */
    private ImageButton mBaseLeftButton;

    /**
     * 标题
     */
    private AlwaysMarqueeTextView mBaseCenterTttle;

    /**
     * 语音开启状态图标
     */
    private ImageView mEnableIv;

    /**
     * 音量条
     */
    private SeekBar mVolumeSeekBar;

    /**
     * 音量
     */
    private TextView mVolumeTv;

    /**
     * 语音开关
     */
    private ImageView mVoiceSwitch;

    /**
     * 保存配置按钮
     */
    private Button mSaveSettingBtn;

    /**
     * 当前设备开启状态
     */
    private boolean mEnable;

    public DeviceSettingViewHandler(View rootView){
        super(rootView);
    }

    /**
     * 设置监听
     */
    @Override
    public void setListeners(){
        // Closing the screen casts the root view's context to Activity, so the root view must have
        // been inflated with an Activity context.
        mBaseLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)mRootView.getContext()).finish();
            }
        });

        mSaveSettingBtn.setOnClickListener(this);

        // The label and mEnable update at different times: the label follows every progress
        // change, while the enabled state is only worked out again when a drag ends.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 音量数值
                mVolumeTv.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 音量为0时候，音量显示为关闭状态，其他大于0为打开状态
                if (seekBar.getProgress() == 0) {
                    // The icon is only swapped when the state actually flips. For example,
                    // dragging from 40 down to 0 while enabled shows the off icon and clears
                    // mEnable, and a later drag that also ends at 0 changes nothing.
                    if (mEnable) {
                        // 如果原来是开启状态的，设置为关闭状态
                        mEnableIv.setBackgroundResource(R.mipmap.icon_microphone_off);
                    }

                    mEnable = false;
                } else {
                    if (!mEnable) {
                        // 如果原来已经是关闭状态的，就设置为开启状态
                        mEnableIv.setBackgroundResource(R.mipmap.icon_microphone_on);
                    }

                    mEnable = true;
                }
            }
        });

        mVoiceSwitch.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    @Override
    public void findViews(){
        mBaseLeftButton = (ImageButton) mRootView.findViewById(R.id.base_left_button);
        mBaseLeftButton.setVisibility(View.VISIBLE);
        mBaseCenterTttle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mBaseCenterTttle.setText(mContext.getString(R.string.kDeviceSetting));

        mSaveSettingBtn = (Button) mRootView.findViewById(R.id.save_setting_btn);
        mEnableIv = (ImageView) mRootView.findViewById(R.id.enable_pic);
        mVolumeSeekBar = (SeekBar) mRootView.findViewById(R.id.volume_seekBar);
        mVolumeTv = (TextView) mRootView.findViewById(R.id.volume);
        mVoiceSwitch = (ImageView) mRootView.findViewById(R.id.voice_switch);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            // The saved volume is parsed from the label text, not read from the seek bar, so it
            // relies on onProgressChanged or initUI having written a decimal number there.
            case R.id.save_setting_btn:
                // 读取设置
                int volume = Integer.parseInt(mVolumeTv.getText().toString());
                ((DeviceSettingViewHandlerListener) mListener).requestSaveSettingAction(mEnable, volume);
                break;

            case R.id.voice_switch:
                // Requests the opposite of the switch's current selection, with volume 0. The
                // switch is not toggled here; its selection only changes when
                // saveDeviceDataSyncTaskFinish reports success.
                if (mVoiceSwitch.isSelected()) {
                    ((DeviceSettingViewHandlerListener) mListener).requestSaveSettingAction(false, 0);
                } else {
                    ((DeviceSettingViewHandlerListener) mListener).requestSaveSettingAction(true, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化界面
     */
    public void initUI(LocalEZVIZDevice localEZVIZDevice){
        // A null device leaves every view and mEnable unchanged.
        if (localEZVIZDevice != null) {
            // 初始化开启状态
            if (localEZVIZDevice.getEnabledSpeaker()) {
                mEnable = true;
                // 设置为选中
                mEnableIv.setBackgroundResource(R.mipmap.icon_microphone_on);
                mVoiceSwitch.setSelected(true);
            } else {
                mEnable = false;
                // 设置未选中
                mEnableIv.setBackgroundResource(R.mipmap.icon_microphone_off);
                mVoiceSwitch.setSelected(false);
            }

            // The label is written first; if the seek bar listener is already set and the value
            // changes, setProgress also fires onProgressChanged, which writes the same number
            // again.
            int volume = localEZVIZDevice.getVolume();
            // 显示配置
            mVolumeTv.setText(String.valueOf(volume));
            mVolumeSeekBar.setProgress(volume);
        }
    }

    /**
     * 保存设置数据同步任务完成
     */
    public void saveDeviceDataSyncTaskFinish(Boolean success,Boolean enabled){
        // Only a successful save sets the switch to the saved state; on failure it keeps its previous
        // selection. A null success throws when it is unboxed.
        if (success) {
            mVoiceSwitch.setSelected(enabled);
        }
    }
}
