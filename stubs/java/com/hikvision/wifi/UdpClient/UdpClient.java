// Stand-in for the Wi-Fi configuration UDP client library: keeps the native library path and loads nothing.
package com.hikvision.wifi.UdpClient;

public class UdpClient {
    private static String sLibraryPath = null;

    public static void setLoadLibraryAbsPath(String libraryPath) {
        sLibraryPath = libraryPath;
    }
}
