/*
 * Network helpers: a Wi-Fi connection check, IPv4 and subnet mask validation, and host resolution
 * for server addresses.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.hikvision.ivms4520ezviz.app.MyApplication;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * @describe: 网络状态及地址校验
 */
public class NetStatusUtil {
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * 当前是否连接的Wi-Fi
     */
    public static boolean isWifiConnect() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isIPAddressValid(String ip) {
        return ip != null && IP_PATTERN.matcher(ip).matches();
    }

    /**
     * 子网掩码：合法IP，且二进制为连续的1后接连续的0
     */
    public static boolean isSubnetMaskValid(String mask) {
        if (!isIPAddressValid(mask)) {
            return false;
        }
        long value = 0;
        for (String part : mask.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        long inverted = ~value & 0xFFFFFFFFL;
        return value != 0 && (inverted & (inverted + 1)) == 0;
    }

    /**
     * 解析服务器地址（可带协议、端口、路径）的IP，失败返回空串
     */
    public static String getInetAddress(String address) {
        String host = address.contains("://") ? Uri.parse(address).getHost() : address.split("[:/]")[0];
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
