/*
 * Initializes the HCNetSDK network library when init is called, then applies its ability path,
 * local config, connect time and file logging in that order.
 */
package com.hikvision.ivms4520ezviz.app.init;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_SDKLOCAL_CFG;

public class NetSDKInitControl {
    private Context mContext;

    /**
     * The context must be a ContextWrapper, because init casts it to read the package resource
     * path.
     */
    public NetSDKInitControl(Context context) {
        this.mContext = context;
    }

    public void init() {
        // NET_DVR_Init runs first, and every later call configures the initialized SDK.
        HCNetSDK.getInstance().NET_DVR_Init();
        HCNetSDK.getInstance().NET_DVR_SetSimAbilityPath(((ContextWrapper) this.mContext).getPackageResourcePath(), Environment.getExternalStorageDirectory().getPath());
        // Reads the current local config, enables ability parsing and writes it back, so the other
        // fields keep their values.
        NET_DVR_SDKLOCAL_CFG localConfig = new NET_DVR_SDKLOCAL_CFG();
        HCNetSDK.getInstance().NET_DVR_GetSDKLocalConfig(localConfig);
        localConfig.byEnableAbilityParse = 1;
        HCNetSDK.getInstance().NET_DVR_SetSDKLocalConfig(localConfig);
        HCNetSDK.getInstance().NET_DVR_SetConnectTime(8000);
        String path = Environment.getExternalStorageDirectory().getPath();
        // Log files go to a netsdklog folder under external storage.
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, path + "/netsdklog/", true);
    }
}
