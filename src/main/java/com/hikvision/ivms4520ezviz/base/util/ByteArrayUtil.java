/*
 * Converts between Java strings and the fixed-size, zero-terminated byte buffers used by NET_SDK
 * structures. getValidByte cuts a buffer at its first zero byte, and convertNetSDKByteToString
 * decodes only that prefix, while convertStringToNetSDKByte encodes a string the other way. Both
 * conversions use GB2312 when the charset name is blank, and the platform default charset when the
 * name is not supported.
 */
package com.hikvision.ivms4520ezviz.base.util;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

/**
 * @describe: NET_SDK_INFO byte数组工具类，适用于SDK封装的字符串的转换
 */
public class ByteArrayUtil {
    static final int BUFFER_SIZE = 4096;

    /*************************************************** NET SDK 字符串封装的工具方法  ****************************************************/
    /**
     * 从byte[]中获取有效数据，自然断开的"\0"标为结束，适用于字符串中带有"\0"结束的情况
     *
     * @param src 原始数据
     * @return 有效数据，无有效数据时返回null
     */
    public static byte[] getValidByte(byte[] src) {
        // Counts the bytes before the first zero, or the whole array when no byte is zero; e.g.
        // {65, 66, 0, 67} gives count 2 and a copy {65, 66}. src must not be null.
        int count = 0;
        for (int i = 0; i < src.length; i++) {
            if (src[i] == 0) {
                break;
            }
            count++;
        }

        byte[] validByte = null;
        // An empty array, or one whose first byte is zero, gives null rather than an empty array.
        if (count == 0) {
            return validByte;
        } else {
            validByte = new byte[count];
            System.arraycopy(src, 0, validByte, 0, count);
            return validByte;
        }
    }

    /**
     * 将NET_SDK中的字节转为字符串，使用默认编码方式GB2312，此方法适用于返回字符串的接口调用
     *
     * @param bytes      原始字节数据
     * @param charsetStr charset 编码格式
     * @return 字符串
     */
    public static String convertNetSDKByteToString(byte[] bytes, String charsetStr) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }

        String resultStr = "";

        byte[] validByte = getValidByte(bytes);
        // A leading zero byte makes getValidByte return null, which maps to "" here.
        if (null == validByte || validByte.length <= 0) {
            return resultStr;
        }

        String chartSetStr = charsetStr;
        if (StringUtils.isBlank(chartSetStr)) {
            chartSetStr = "GB2312";
        }

        try {
            // trim also strips spaces or control padding that came before the terminator.
            resultStr = new String(validByte, chartSetStr).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            resultStr = new String(validByte).trim();
        }

        return resultStr;
    }


    /**
     * 将String转为NET_SDK中的字节数组
     *
     * @param str        原始字符串
     * @param charsetStr charset 编码格式
     * @return 字节数组
     */
    public static byte[] convertStringToNetSDKByte(String str, String charsetStr) {
        // The returned bytes carry no terminating zero; null or empty input gives a zero-length
        // array.
        if (str == null || str.length() <= 0) {
            return new byte[0];
        }

        byte[] resultByte = null;

        String chartSetStr = charsetStr;
        if (StringUtils.isBlank(chartSetStr)) {
            chartSetStr = "GB2312";
        }

        try {
            resultByte = str.getBytes(chartSetStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            resultByte = str.getBytes();
        }

        return resultByte;
    }
}
