// Stand-in for the SDK's global switches that the app and the SDK set and read.
package com.videogo.constant;

public class Config {
    public static boolean LOGGING = false;
    public static boolean ENABLE_STUB = false;
    public static boolean SHOW_WEBVIEW_BACK_BUTTON = false;
    public static boolean SHOW_CUSTOM_LOGO = false;
}
