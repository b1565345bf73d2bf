/*
 * Immutable pair of an icon resource ID and a label, shown as one row by AddSettingGroupAdapter.
 */
package com.hikvision.ivms4520ezviz.controller.device;

/**
 * 弹出菜单的一项：图标和文字
 */
public class Item {

    private final int mIconResId;
    private final String mText;

    public Item(int iconResId, String text) {
        this.mIconResId = iconResId;
        this.mText = text;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getText() {
        return mText;
    }
}
