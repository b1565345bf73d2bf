/*
 * Holds broadcast action names and cloud-service settings: app credentials, service addresses and
 * a port. Most fields here are static but not final, so code can reassign them at runtime and
 * every later reader sees the new value. ErrorsManager broadcasts TOKEN_INVALID when it stores a
 * session or token error.
 */
package com.hikvision.ivms4520ezviz.base.constant;

public class EZVIZConstant {

    /** token失效广播名称 **/
    public static String TOKEN_INVALID = "token_invalid";
    
    public static final String PUSH_MESSAGE = "com.ezviz.push.sdk.android.intent.action.MESSAGE";
    
  //萤石服务器相关参数
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String PUSH_SECRET = "YOUR_PUSH_SECRET";
    
    public static String API_URL = "https://open.ys7.com";
    public static String WEB_URL = "https://auth.ys7.com";
    public static String HTTP_URL = "https://open.ys7.com:443/api/device/transmission";
    public static String EZVIZ_SERVER_ADDRESS = "https://open.ys7.com";
    public static int EZVIZ_SERVER_PORT = 443;
    
    /** 程序启动时，初始化或者token更新时，进行回调 **/
    public static final String  OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    /** 网络变更 **/
    public static final String  NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
}
