package com.hikvision.ivms4520ezviz.entity.device;

/**
 * 萤石设备基类
 */

/* SUPPRESS CHECKSTYLE */
public abstract class BaseLocalEZVIZDevice {
}
