/*
 * Shows a selectable list of either zone types or detector types for the currently selected
 * device, and returns the tapped position to the launching screen. The launch extras choose the
 * list (TYPE 1 for zones, 2 for detectors), set its title and give the position passed to the list
 * as INDEX. When the device has a comma-separated type string, parserType turns it into display
 * labels; otherwise the labels come from the app's fixed resource array. A tap puts the position
 * under Select_Index in a RESULT_OK intent and finishes the screen.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.TypeSelectListViewHandler;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.TypeSelectListViewHandlerListener;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectListActivity extends Activity {

    private TypeSelectListViewHandler mTypeSelectListViewHandler;

    private LocalEZVIZDevice mSelectDevice;

    /**
     * 1 selects zone types and 2 selects detector types. Any other value, including the 0 left
     * when extras are missing, shows no list.
     */
    private int mType;

    /**
     * This stays null when no list applies, which is checked before the adapter is set.
     */
    private String[] mTypeArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mRoot = LayoutInflater.from(this).inflate(R.layout.type_selectlist_layout, null);
        setContentView(mRoot);
        mTypeSelectListViewHandler = new TypeSelectListViewHandler(mRoot);
        setViewHandlerListener();
        initData();
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        int index = 0;
        String title = null;
        if (mBundle != null) {
            // Missing extras leave the index at 0 and the title null, and the null title is still
            // passed to setTitle.
            index = mBundle.getInt("INDEX");
            title = mBundle.getString("TITLE");
            mType = mBundle.getInt("TYPE");
        }
        mTypeSelectListViewHandler.setTitle(title);

        mSelectDevice = EZVIZDeviceManager.getInstance().getCurrentSelectDevice();

        if (null != mSelectDevice) {
            if (mType == 1) {
                String mZoneType = mSelectDevice.getZoneType();
                // A null or empty device string falls back to the built-in zone list instead of
                // parsing nothing.
                if (mZoneType == null || mZoneType.length() <= 0) {
                    mTypeArray = this.getResources().getStringArray(R.array.zone_types);
                } else {
                    // Each token yields exactly one label, so position i in the list is the i-th
                    // token of the device string after splitting.
                    mTypeArray = this.parserType(mZoneType);
                }

            } else if (mType == 2) {
                String mDetectorType = mSelectDevice.getDetectorType();
                if (mDetectorType == null || mDetectorType.length() <= 0) {
                    mTypeArray = this.getResources().getStringArray(R.array.detector_types);
                } else {
                    mTypeArray = this.parserType(mDetectorType);
                }
            }
            if (null != mTypeArray) {
                // INDEX is passed along with the labels. Both the list shown and the position
                // returned follow this array's order.
                mTypeSelectListViewHandler.setListViewAdapter(index, mTypeArray);
            }
        }
    }

    /**
     * Splits on commas and keeps the order. Matching is exact and case-sensitive, with no
     * trimming. Unknown tokens are kept as their raw text, and duplicates appear twice. Example:
     * "panicButton,foo,smokeDetector" gives three labels, with the smoke detector label at position
     * 2.
     */
    private String[] parserType(String type) {
        // String.split drops trailing empty tokens but keeps inner ones. "panicButton," yields one
        // label, "panicButton,,delayZone" yields three with an empty middle label, and "," yields
        // an empty array that still reaches the adapter.
        String[] list_type = type.split(",");
        List<String> list = new ArrayList<String>();
        for (String temp : list_type) {
            // Zone and detector keys share this one chain, so either device string can be parsed
            // here, and a zone key found in the detector string still gets its zone label.
            if ("panicButton".equals(temp)) {
                list.add(getResources().getString(R.string.kPanicButton));
            } else if ("magneticContact".equals(temp)) {
                list.add(getResources().getString(R.string.kDoorMagneticContactor));
            } else if ("smokeDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kSmokeDetector));
            } else if ("activeInfraredDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kActiveInfraredDetector));
            } else if ("passiveInfraredDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kPassiveInfraredDetector));
            } else if ("glassBreakDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kGlassBrokenDetector));
            } else if ("vibrationDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kVibrationDetector));
            } else if ("dualTechnologyPirDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kDualTechnologyPIRDetector));
            } else if ("tripleTechnologyPirDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kTripleTechnologyPIRDetector));
            } else if ("humidityDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kHumidityDetector));
            } else if ("temperatureDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kTemperatureDetector));
            } else if ("combustibleGasDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kCombustibleGasDetector));
            } else if ("otherDetector".equals(temp)) {
                list.add(getResources().getString(R.string.kOtherDetector));
            } else if ("instantZone".equals(temp)) {
                list.add(getResources().getString(R.string.kInstantRegion));
            } else if ("24hourAudibleZone".equals(temp)) {
                list.add(getResources().getString(R.string.k24HourVoicedRegion));
            } else if ("delayZone".equals(temp)) {
                list.add(getResources().getString(R.string.kDelayRegion));
            } else if ("interiorWithDelayZone".equals(temp)) {
                list.add(getResources().getString(R.string.kInternalRegion));
            } else if ("keyswitchZone".equals(temp)) {
                list.add(getResources().getString(R.string.kKeyArmingDisarmingRegion));
            } else if ("supervisedFireZone".equals(temp)) {
                list.add(getResources().getString(R.string.kFireAlarmArmingRegion));
            } else if ("perimeterZone".equals(temp)) {
                list.add(getResources().getString(R.string.kStayRegion));
            } else if ("24hourSlientZone".equals(temp)) {
                list.add(getResources().getString(R.string.k24HourNonVoicedRegion));
            } else if ("24hourAuxiliaryAlarmIn".equals(temp)) {
                list.add(getResources().getString(R.string.k24HourAssistZone));
            } else if ("24hourVibrationAlarmIn".equals(temp)) {
                list.add(getResources().getString(R.string.k24HourShakeZone));
            } else if ("disable".equals(temp)) {
                list.add(getResources().getString(R.string.kShieldRegion));
            } else {
                list.add(temp);
            }
        }

        // The list is copied into an array of the same size, in the same order, to match
        // mTypeArray's String[] type.
        String[] typeArray = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            typeArray[i] = list.get(i);
        }

        return typeArray;
    }

    private void setViewHandlerListener() {
        mTypeSelectListViewHandler.setViewHandlerListener(new TypeSelectListViewHandlerListener() {

            @Override
            public void requestOnItemClick(int position) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                // Only the position is returned, not the label, so the caller must map it against
                // the same list order. For a parsed device string, that order is the device's
                // token order.
                mBundle.putInt("Select_Index", position);
                intent.putExtras(mBundle);
                setResult(RESULT_OK, intent);
                // Calling finish right after setResult delivers the intent to the launching
                // screen.
                finish();
            }
        });
    }
}
