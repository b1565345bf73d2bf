// Stand-in for the SDK's app-wide state: the stream server client, the server info and the Wi-Fi MAC.
package com.videogo.main;

import com.hik.CASClient.CASClient;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static AppManager mAppManager = null;

    private final CASClient mCASClient = new CASClient();
    private final List<StreamServerData> mStreamServers = new ArrayList<StreamServerData>();
    private ServerInfo mServerInfo = null;
    private String mWifiMacAddress = null;

    public static synchronized AppManager getInstance() {
        if (mAppManager == null) {
            mAppManager = new AppManager();
        }
        return mAppManager;
    }

    public CASClient getCASClientSDKInstance() {
        return mCASClient;
    }

    /** The server info, asked of the cloud the first time. */
    public synchronized ServerInfo getServerInfo() throws BaseException {
        if (mServerInfo == null) {
            mServerInfo = EzvizAPI.getInstance().getServerInfo();
        }
        return mServerInfo;
    }

    public synchronized void clearServerInfo() {
        mServerInfo = null;
    }

    /** Asks the cloud again for the server info after a network change. */
    public void refreshNetInfo() throws BaseException {
        clearServerInfo();
        getServerInfo();
    }

    public synchronized void clearAllStreamServer() {
        mStreamServers.clear();
    }

    public String getWifiMacAddress() {
        return mWifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        mWifiMacAddress = wifiMacAddress;
    }
}
