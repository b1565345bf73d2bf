/*
 * Switches an activity between portrait and landscape. portrait() and landscape() force an
 * orientation and lock it. An OrientationEventListener, enabled between postOnStart and
 * postOnStop, maps sensor angles to an orientation while sensor following is on. A manual choice
 * suppresses the sensor until the phone is physically turned to the chosen orientation.
 */
package com.hikvision.ivms4520ezviz.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.videogo.widget.CheckTextButton;

/**
 * 横竖屏切换：按钮强制横屏/竖屏，打开传感器时随手机方向自动切换
 */
public class ScreenOrientationHelper {
    private final Activity mActivity;
    private final CheckTextButton mButton;
    private final OrientationEventListener mOrientationListener;
    /** 是否跟随传感器 */
    private boolean mSensorEnabled = false;
    /**
     * 手动切换后锁定的方向，手机转到同一方向后解除锁定，-1 为未锁定
     */
    private int mLockedOrientation = -1;

    public ScreenOrientationHelper(Activity activity, CheckTextButton button) {
        mActivity = activity;
        mButton = button;
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                onSensorChanged(degrees);
            }
        };
    }

    public void portrait() {
        mLockedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void landscape() {
        mLockedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void enableSensorOrientation() {
        mSensorEnabled = true;
    }

    public void disableSensorOrientation() {
        mSensorEnabled = false;
    }

    public void postOnStart() {
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void postOnStop() {
        mOrientationListener.disable();
    }

    private void onSensorChanged(int degrees) {
        if (!mSensorEnabled || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        // Angles within 30° of 0 or 180 count as portrait, and angles within 30° of 90 or 270
        // count as landscape. Readings in the gaps, such as 45°, are ignored so the screen does
        // not flip back and forth near a diagonal. Both 90 and 270 map to the same landscape
        // value.
        if (degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        // 手动切换后，等手机转到同一方向再跟随传感器
        if (mLockedOrientation != -1) {
            // Example: after landscape() with the phone upright, portrait readings are skipped.
            // Near 90° the lock clears, and the next portrait reading rotates the screen again.
            if (mLockedOrientation == orientation) {
                mLockedOrientation = -1;
            }
            return;
        }
        if (mActivity.getRequestedOrientation() != orientation) {
            setOrientation(orientation);
        }
    }

    private void setOrientation(int orientation) {
        mActivity.setRequestedOrientation(orientation);
        // The button's checked state mirrors landscape, so sensor-driven changes keep it in step.
        mButton.setChecked(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
