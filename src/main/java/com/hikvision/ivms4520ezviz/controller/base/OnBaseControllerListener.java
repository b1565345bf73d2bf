package com.hikvision.ivms4520ezviz.controller.base;

/**
 * 控制器基类的事件监听接口，所有控制器的事件监听接口都必须继承这个基类接口。
 */
public interface OnBaseControllerListener {

}
