// Stand-in for the SDK's error bean: an error code with its description.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode = 0;
    public String description = "";

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
