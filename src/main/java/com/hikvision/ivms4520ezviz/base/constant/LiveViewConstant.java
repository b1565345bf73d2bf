/*
 * Defines handler message codes for live view and playback, timing values in milliseconds, and
 * split-screen window counts. The message codes share one int space, so each must differ from the
 * others.
 */
package com.hikvision.ivms4520ezviz.base.constant;

public class LiveViewConstant {
    /** 隐藏云台方向消息 **/
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    /** 切换视频模式成功 */
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    /** 切换视频模式失败 */
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;
    /** 开启录像成功 */
    public static final int MSG_START_RECORD_SUCCESS = 107;
    /** 开启录像失败 */
    public static final int MSG_START_RECORD_FAIL = 108;
    /** 播放界面更新消息 */
    public static final int MSG_PLAY_UI_UPDATE = 200;

    /** 回放下键消失时间 */
    public static final int PLAYBACK_OSD_TIME = 2005;
    /** 回放菜单条滑动消失时间 */
    public static final int PLAYBACK_MOVE_BACK_TIME = 5000;


    /** 一分屏 **/
    public static final int           WINDOWS_MODE_ONE              = 1;
    /** 四分屏 **/
    public static final int           WINDOWS_MODE_FOUR             = 4;
    
    /**
     * Set well apart from the other message codes (105 to 108, 200, 204), so a handler can tell it
     * from them.
     */
    public static final int MSG_REMOTELIST_CONNECTION_EXCEPTION = 4012;
}
