// Stand-in for the SDK's listener interfaces.
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;

public class EZOpenSDKListener {
    public interface EZPushServerListener {
        void onStartPushServerSuccess(boolean success, ErrorInfo errorInfo);
    }
}
