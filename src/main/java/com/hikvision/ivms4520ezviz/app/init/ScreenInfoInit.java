/*
 * Captures display density and pixel width and height once, at construction, and exposes them.
 * Orientation, by contrast, is read from the live configuration on each call.
 */
package com.hikvision.ivms4520ezviz.app.init;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoInit {
    private float mScreenDensity;
    private int mScreenHeight;
    private int mScreenWidth;
    private Context mContext = null;

    /**
     * Metrics are read immediately, so width and height reflect the orientation at construction
     * time until a setter replaces them.
     */
    public ScreenInfoInit(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
        setScreenDensity(displayMetrics.density);
        setScreenWidth(displayMetrics.widthPixels);
        setScreenHeight(displayMetrics.heightPixels);
    }

    public void setScreenDensity(float screenDensity) {
        this.mScreenDensity = screenDensity;
    }

    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    public int getScreenWidth() {
        return this.mScreenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.mScreenHeight = screenHeight;
    }

    public int getScreenHeight() {
        return this.mScreenHeight;
    }

    public boolean isLandScape() {
        // Orientation value 2 returns true; value 1 and every other value fall through to false.
        switch (this.mContext.getResources().getConfiguration().orientation) {
            case 1:
            default:
                return false;
            case 2:
                return true;
        }
    }
}
