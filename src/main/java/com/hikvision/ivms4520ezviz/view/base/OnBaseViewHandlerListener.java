package com.hikvision.ivms4520ezviz.view.base;

/**
 * 与view控制类通信的接口，view控制类通过此接口向控制中心传递信息
 * @see BaseViewHandler
 */
public interface OnBaseViewHandlerListener {
}
