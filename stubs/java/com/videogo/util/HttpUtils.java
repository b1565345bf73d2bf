// Stand-in for the SDK's HTTP layer to the cloud, which is not served here: every request fails with no network.
package com.videogo.util;

import android.content.Context;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;

import java.util.Map;

public class HttpUtils {
    /** The code that the app reads as "please check the network". */
    public static final int ERROR_NETWORK_NOT_REACHABLE = 120006;

    private static HttpUtils mHttpUtils = null;

    public static void init(Context context) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
    }

    public static HttpUtils getInstance() {
        return mHttpUtils;
    }

    /** Posts the form to the url and returns the body; raises BaseException (undeclared) since no server answers. */
    public String post(String url, Map<String, String> params) {
        ErrorInfo errorInfo = ErrorLayer.getErrorLayer(1, ERROR_NETWORK_NOT_REACHABLE);
        errorInfo.description = "network not reachable: " + url;
        throw HttpUtils.<RuntimeException>throwUnchecked(new BaseException(errorInfo.description, errorInfo));
    }

    // rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
