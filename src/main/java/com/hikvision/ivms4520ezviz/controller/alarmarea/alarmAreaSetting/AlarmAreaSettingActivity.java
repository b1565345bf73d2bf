/*
 * Edits one alarm area's settings: name, detector type, area type, entry and exit delays, and
 * associated channel. initData reads "AreaNo" and looks up the selected device's stored area. It
 * builds display-name arrays for both type lists from the device's comma-separated lists, or from
 * resource arrays, and notes the selected subsystem. updateUI then fills the view. The type and
 * channel rows open picker screens whose results return through onActivityResult and replace the
 * index fields. Save goes to the controller, whose setParamSuccess closes the screen, and the
 * overridden finish reports RESULT_OK to the caller.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.AlarmAreaSettingViewHandler;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.AlarmAreaSettingViewHandlerListener;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * AlarmAreaSettingActivity<br>
 * 配置页<br>
 */
public class AlarmAreaSettingActivity extends Activity {
    private AlarmAreaSettingViewHandler mAlarmAreaSettingViewHandler;
    private AlarmAreaSettingController mAlarmAreaSettingController;


    /**
     * Area number from the "AreaNo" extra, 0 without extras; used for the stored-area lookup and
     * passed to the channel screen so it edits the same area.
     */
    private int mAreaNo;
    /**
     * Selected positions in mAreaTypes and mDetectorTypes. They are sent to the type picker and
     * replaced by its "Select_Index" result.
     */
    private int mAreaTypeIndex;
    private int mDetectorIndex;

    private LocalEZVIZDevice mSelectDevice;
    /**
     * Last subsystem of the device marked selected, or null. When it is null, saving does nothing
     * at all.
     */
    private LocalSubSystem mSelectedSystem;
    private AlarmArea mArea;

    /**
     * Display names for the pickers and the view; both arrays stay null when no device is
     * selected, and updateUI then skips the type rows.
     */
    private String[] mDetectorTypes = null;
    private String[] mAreaTypes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(
                R.layout.alarmarea_setting_layout, null);
        setContentView(view);
        mAlarmAreaSettingViewHandler = new AlarmAreaSettingViewHandler(view);
        mAlarmAreaSettingController = new AlarmAreaSettingController(this);

        setViewHandlerListener();
        setControllerListener();

        initData();

        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void setControllerListener() {
        mAlarmAreaSettingController
                .setControllerListener(new AlarmAreaSettingControllerListener() {
                    @Override
                    public void setParamSuccess() {
                        // Leaving through finish below sets RESULT_OK, which makes the area detail
                        // screen reload.
                        AlarmAreaSettingActivity.this.finish();
                    }
                });
    }

    @Override
    public void finish() {
        // Every call of finish here, including the one after a successful save, reports RESULT_OK
        // to the caller.
        setResult(RESULT_OK);
        super.finish();
    }



    private void setViewHandlerListener() {
        mAlarmAreaSettingViewHandler
                .setViewHandlerListener(new AlarmAreaSettingViewHandlerListener() {


                    @Override
                    public void requestDetectorTypeClick() {
                        /*
                         * 探测类型
						 */
                        Intent intent = new Intent(AlarmAreaSettingActivity.this,
                                TypeSelectListActivity.class);
                        Bundle data = new Bundle();
                        // The picker receives the current index as "INDEX" and returns its choice
                        // as "Select_Index" under the request code checked in onActivityResult.
                        data.putInt("INDEX", mDetectorIndex);
                        data.putString("TITLE", getResources().getString(
                                R.string.kDetectorType));

                        data.putInt("TYPE", 2);
                        intent.putExtras(data);
                        startActivityForResult(intent, DeviceConstant.ALARMHOST_DETECTOR_TYPE);
                    }


                    @Override
                    public void requestAlarmAreaTypeClick() {
                        /*
                         * 防区类型
						 */
                        Intent intent = new Intent(AlarmAreaSettingActivity.this,
                                TypeSelectListActivity.class);
                        Bundle data = new Bundle();
                        // Same picker protocol as the detector row, but with the area-type index,
                        // its own title, TYPE 1 and its own request code.
                        data.putInt("INDEX", mAreaTypeIndex);
                        data.putString("TITLE", getResources().getString(
                                R.string.kRegionType
                        ));
                        data.putInt("TYPE", 1);
                        intent.putExtras(data);
                        startActivityForResult(intent, DeviceConstant.ALARMHOST_AREA_TYPE);
                    }


                    @Override
                    public void requestSaveSettingClick(String areaName, String detectorType,
                                                        String areaType, int enterDelay, int exitDelay) {
                        //防区配置按钮
                        if (null != mSelectedSystem) {
                            if (mSelectedSystem.getStatus() == 1) {// 子系统处于该状态时不可配置
                                CustomToast.showToast(AlarmAreaSettingActivity.this, R.string.kRegionCannotBeConfigured);
                            } else {
                                // Without a stored area nothing is sent and no message is shown;
                                // the area supplies the subsystem ID and area number for the
                                // request.
                                if (mArea != null) {
                                    // The shown type texts go out together with both name arrays,
                                    // so the arrays must be the same ones the view showed.
                                    mAlarmAreaSettingController
                                            .requestSetAreaParam(mSelectDevice, areaName,
                                                    mDetectorTypes, mAreaTypes, detectorType, areaType,
                                                    enterDelay, exitDelay,
                                                    mArea.getSubSystemID(), mArea.getAreaNo());
                                }
                            }
                        }
                    }

                    @Override
                    public void requestAssociationChannelSettingClick() {
						/*
                         * 关联通道设置
						 */
                        Intent intent = new Intent(AlarmAreaSettingActivity.this,
                                AssociationChannelSettingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("AreaNo", mAreaNo);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, DeviceConstant.ALARMHOST_ASSOCIATE_CHANNEL);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so a cancelled picker keeps the current
        // choice.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case DeviceConstant.ALARMHOST_ASSOCIATE_CHANNEL: //	通道关联
                {
                    // The name is rebuilt from mArea's associated channels, not read from the
                    // returned Intent.
                    if (mArea != null) {
                        mAlarmAreaSettingViewHandler
                                .setAssociateChannelName(getAssociateChannelName(mArea));
                    }
                }
                break;
                case DeviceConstant.ALARMHOST_DETECTOR_TYPE: // 探测类型
                {
                    if (data != null) {
                        // A missing extra gives 0, the first entry of the array.
                        mDetectorIndex = data.getIntExtra("Select_Index", 0);
                        // The view receives the whole array with the index, which matches the
                        // order the picker got.
                        mAlarmAreaSettingViewHandler.updateType(mDetectorTypes, mDetectorIndex);
                    }
                }
                break;
                case DeviceConstant.ALARMHOST_AREA_TYPE://   防区类型
                {
                    if (data != null) {
                        mAreaTypeIndex = data.getIntExtra("Select_Index", 0);
                        mAlarmAreaSettingViewHandler.updateType(mAreaTypes, mAreaTypeIndex);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * If no device is selected, mArea and both arrays stay null and updateUI only sets the title.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAreaNo = extras.getInt("AreaNo");
        }

        mSelectDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();
        if (mSelectDevice != null) {
            mArea = EZVIZDeviceManager.getInstance().queryLocalAlarmAreaFromAreaNo(mSelectDevice,
                    mAreaNo);

            // A null or empty device list falls back to the built-in resource array; the same rule
            // applies to zone types below.
            String str = mSelectDevice.getDetectorType();

            if (str != null && str.length() > 0) {
                mDetectorTypes = parserType(str);
            } else {
                mDetectorTypes = getResources().getStringArray(
                        R.array.detector_types);
            }

            str = mSelectDevice.getZoneType();
            if (str != null && str.length() > 0) {
                mAreaTypes = parserType(str);
            } else {
                mAreaTypes = getResources().getStringArray(
                        R.array.zone_types);
            }
            // 子系统列表
            ArrayList<LocalSubSystem> localSubSystems = mSelectDevice.getSubSystemListWithClone();

            // When several subsystems are marked selected, the last one in list order wins.
            for (LocalSubSystem system : localSubSystems) {

                if (system.isSelected()) {
                    mSelectedSystem = system;
                }
            }
        }

        // Runs even without a selected device, so the title is always set.
        updateUI();
    }

    /**
     * Only the title is set when mArea is null; every other row, and the keyboard request, needs a
     * stored area.
     */
    private void updateUI() {
        mAlarmAreaSettingViewHandler
                .setTitleBar(getString(R.string.kZoomSettings));
        if (mArea != null) {
            mAlarmAreaSettingViewHandler.setAreaNameTv(mArea.getAreaName());
            // A detector type outside the array falls back to the last entry. Example: type 7 with
            // 5 names shows names[4] and sets index 4. This fallback is skipped when the array is
            // empty.
            if (mDetectorTypes != null) {
                //探测类型
                if (mArea.getDetectorType() >= 0
                        && mArea.getDetectorType() < mDetectorTypes.length) {
                    // An in-range stored type indexes the array directly. Example: type 2 with 5
                    // names shows names[2] and sets mDetectorIndex to 2.
                    mAlarmAreaSettingViewHandler
                            .setTvDetectorType(mDetectorTypes[mArea.getDetectorType()], mSelectDevice,
                                    mArea);
                    mDetectorIndex = mArea.getDetectorType();
                } else if (mDetectorTypes.length > 0) {
                    mAlarmAreaSettingViewHandler.setTvDetectorType(mDetectorTypes[mDetectorTypes.length - 1], mSelectDevice, mArea);
                    mDetectorIndex = mDetectorTypes.length - 1;
                }

            }
            // A negative area type falls back to the last entry, if any. A type past the end leaves both
            // the shown text and mAreaTypeIndex unchanged.
            if (mAreaTypes != null && mArea != null) {
                //区域类型
                if (mArea.getAreaType() >= 0) {
                    // The stored type is an index into mAreaTypes. Example: type 1 with 3 names
                    // shows names[1] and sets mAreaTypeIndex to 1.
                    int areaType = mArea.getAreaType();
                    if (mAreaTypes.length > areaType) {
                        mAlarmAreaSettingViewHandler.setTvAreaType(mAreaTypes[areaType]);
                        mAreaTypeIndex = mArea.getAreaType();
                    }
                } else if (mAreaTypes.length > 0) {
                    mAlarmAreaSettingViewHandler.setTvAreaType(mAreaTypes[mAreaTypes.length - 1]);
                    mAreaTypeIndex = mAreaTypes.length - 1;
                }
            }
            // 进入/退出延时
            mAlarmAreaSettingViewHandler.setInOrOutDelayTime(mArea.getInDelay(),
                    mArea.getOutDelay(), mArea.getAreaType());

			/*
             * 默认联动通道
			 */
            mAlarmAreaSettingViewHandler
                    .setAssociateChannelName(getAssociateChannelName(mArea));

			/*
             * 软键盘默认显示
			 */
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            //显示软键盘
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // The window is asked to show the soft keyboard, and then the view handler requests it
            // through the input method service.
            mAlarmAreaSettingViewHandler.showSoftInput(imm);
        }
    }

    /**
     * 获取关联通道名称
     */
    private String getAssociateChannelName(AlarmArea area) {
        AssociatedChannel channek = null;
        // Only the first associated channel is used; an empty list leaves the channel null.
        if (area.getAssociatedChannelListWithClone().size() > 0) {
            channek = area.getAssociatedChannelListWithClone().get(0);
        }
        String channelName = null;
        if (channek != null) {
            String deviceSerial = channek.getDeviceSerial();
            int chNo = channek.getChannelNo();
            // The channel is resolved by device serial and channel number among locally stored
            // channels, so a channel that is not stored gives a null name, which is passed to the
            // view unchanged.
            LocalEZVIZChannel channelExist = EZVIZDeviceManager.getInstance()
                    .queryChannelWithSerialAndChannelNo(deviceSerial, chNo);
            if (channelExist != null) {
                channelName = channelExist.getChannelName();
            }
        }

        return channelName;
    }


    /**
     * Maps each comma-separated token to its localized name, keeping the input order. Tokens must
     * match exactly, with no trimming, and unknown ones are kept as their raw text, so positions
     * line up with the raw list. Example: "panicButton,foo,smokeDetector" yields three names.
     */
    private String[] parserType(String typeStr) {
        // String.split drops trailing empty tokens but keeps inner ones. Example: "a,,b," gives
        // three tokens, and the empty middle token is kept as an empty name.
        String[] types = typeStr.split(",");
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            // Detector and zone tokens share one table, so either device list may contain names
            // from both groups.
            if ("panicButton".equals(types[i])) {
                typeList.add(getResources().getString(R.string.kPanicButton));
            } else if ("magneticContact".equals(types[i])) {
                typeList.add(getResources().getString(R.string.kDoorMagneticContactor));
            } else if ("smokeDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kSmokeDetector));
            } else if ("activeInfraredDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kActiveInfraredDetector ));
            } else if ("passiveInfraredDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kPassiveInfraredDetector ));
            } else if ("glassBreakDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kGlassBrokenDetector ));
            } else if ("vibrationDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kVibrationDetector ));
            } else if ("dualTechnologyPirDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kDualTechnologyPIRDetector ));
            } else if ("tripleTechnologyPirDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kTripleTechnologyPIRDetector ));
            } else if ("humidityDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kHumidityDetector ));
            } else if ("temperatureDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kTemperatureDetector ));
            } else if ("combustibleGasDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kCombustibleGasDetector ));
            } else if ("otherDetector".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kOtherDetector ));
            } else if ("instantZone".equals(types[i])) {
                typeList.add(getResources().getString( R.string.kInstantRegion ));
            } else if ("24hourAudibleZone".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.k24HourVoicedRegion ));
            } else if ("delayZone".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.kDelayRegion ));
            } else if ("interiorWithDelayZone".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.kInternalRegion ));
            } else if ("keyswitchZone".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.kKeyArmingDisarmingRegion ));
            } else if ("supervisedFireZone".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.kFireAlarmArmingRegion ));
            } else if ("perimeterZone".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.kStayRegion ));
            } else if ("24hourSlientZone".equals(types[i])) {
                typeList.add(getResources().getString( R.string.k24HourNonVoicedRegion ));
            } else if ("24hourAuxiliaryAlarmIn".equals(types[i])) {
                typeList.add(getResources().getString( R.string.k24HourAssistZone ));
            } else if ("24hourVibrationAlarmIn"
                    .equals(types[i])) {
                typeList.add(getResources().getString( R.string.k24HourShakeZone ));
            } else if ("disable".equals( types[i] )) {
                typeList.add(getResources().getString( R.string.kShieldRegion ));
            } else {
                // An unknown token keeps its raw text, so the output length always equals the
                // token count.
                typeList.add(types[i]);
            }
        }
        // Copies the names into an array in token order; the saved type indices rely on this
        // order.
        String[] desTypes = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            desTypes[i] = typeList.get(i);
        }
        return desTypes;
    }
}
