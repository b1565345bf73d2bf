/*
 * Reuses the device menu adapter for a list of subsystem Items.
 */
package com.hikvision.ivms4520ezviz.controller.subsystem;

import android.content.Context;

import com.hikvision.ivms4520ezviz.controller.device.AddSettingGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 子系统设置弹出菜单的适配器（添加防区、删除防区、子系统设置），行布局与设备列表菜单相同
 */
public class SettingGroupAdapter extends AddSettingGroupAdapter {

    public SettingGroupAdapter(Context context, int resource, List<Item> items) {
        // Copied into a list of the base Item type, since Java generics do not accept a List of
        // the subclass there.
        super(context, resource, new ArrayList<com.hikvision.ivms4520ezviz.controller.device.Item>(items));
    }
}
