package com.hikvision.ivms4520ezviz;

import com.hikvision.ivms4520ezviz.business.sadp.SADPBusiness;
import com.hikvision.sadp.LanWorld;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;

/**
 * Test helper for the Wi-Fi set-up and LAN device screens: fresh cloud and LAN state, signed in, the phone on
 * the home Wi-Fi or on mobile data.
 */
public final class LanApp {

    private LanApp() {
    }

    /** Fresh world, signed in to the account, the phone on the home Wi-Fi (null: on mobile data). */
    public static void reset(String account, String wifiSsid) {
        SADPBusiness.getInstance().stopSADP();
        EZCloudWorld.reset();
        LanWorld.reset();
        EZOpenSDK.getInstance().setAccessToken(EZCloudWorld.getInstance().signIn(account, 3600));
        AppFlow.setNetwork(true, wifiSsid);
    }
}
