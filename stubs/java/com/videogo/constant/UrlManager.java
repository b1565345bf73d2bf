// Stand-in for the SDK's URL manager: builds full URLs of the cloud's paths on the current server address.
package com.videogo.constant;

import android.content.Context;

import com.videogo.util.LocalInfo;

public class UrlManager {
    private static UrlManager mUrlManager = null;

    public static void init(Context context) {
        if (mUrlManager == null) {
            mUrlManager = new UrlManager();
        }
    }

    public static UrlManager getInstance() {
        return mUrlManager;
    }

    /** The path itself when it is already a full URL, else the path on the current server address. */
    public String getUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return LocalInfo.getInstance().getServAddr() + path;
    }
}
