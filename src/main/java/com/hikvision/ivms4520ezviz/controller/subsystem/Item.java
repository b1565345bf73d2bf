/*
 * Subclass of the device menu item with the same icon and text constructor; it adds nothing.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

/**
 * 子系统设置弹出菜单的一项：图标和文字，与设备列表的菜单项相同
 */
public class Item extends com.hikvision.ivms4520ezviz.controller.device.Item {

    public Item(int iconResId, String text) {
        super(iconResId, text);
    }
}
