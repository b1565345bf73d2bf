/*
 * Lists device categories, each with a string resource id for its display text; IP_CAMERA is the
 * only constant.
 */
package com.hikvision.ivms4520ezviz.controller.device;

import com.hikvision.ivms4520ezviz.R;

/**
 * 设备分类
 */
public enum DeviceCategory {
	IP_CAMERA(R.string.kAddDevice);

	private int textResId;

	/**
	 * Construction Method.
	 */
	private DeviceCategory(int resId) {
		this.textResId = resId;
	}

	public int getTextResId() {
		return textResId;
	}

}
