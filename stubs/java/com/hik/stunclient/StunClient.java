// Stand-in for the STUN client library: keeps the native library path and loads nothing.
package com.hik.stunclient;

public class StunClient {
    private static String sLibraryPath = null;

    public static void setLoadLibraryAbsPath(String libraryPath) {
        sLibraryPath = libraryPath;
    }
}
