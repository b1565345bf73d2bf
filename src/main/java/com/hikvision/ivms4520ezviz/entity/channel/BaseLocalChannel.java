package com.hikvision.ivms4520ezviz.entity.channel;

/**
 * 通道基类
 */

/* SUPPRESS CHECKSTYLE */
public abstract class BaseLocalChannel {
}
