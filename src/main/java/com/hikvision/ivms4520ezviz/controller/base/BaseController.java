/*
 * Holds the single listener that subclasses cast to their own listener interface when they report
 * results.
 */
package com.hikvision.ivms4520ezviz.controller.base;

/**
 * 基础控制器类
 */
public class BaseController {

	protected OnBaseControllerListener mListener;

	public void setControllerListener(OnBaseControllerListener listener) {
		this.mListener = listener;
	}

}
