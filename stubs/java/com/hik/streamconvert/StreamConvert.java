// Stand-in for the stream converter library: keeps the native library path and loads nothing.
package com.hik.streamconvert;

public class StreamConvert {
    private static String sLibraryPath = null;

    public static void setLoadLibraryAbsPath(String libraryPath) {
        sLibraryPath = libraryPath;
    }
}
