package com.hikvision.ivms4520ezviz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.hikvision.ivms4520ezviz.business.sadp.SADPBusiness;
import com.hikvision.sadp.LanWorld;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the Wi-Fi set-up and LAN device screens: fresh cloud and LAN state, signed in, the phone on
 * the home Wi-Fi or on mobile data; starts activities and waits for the app's background work.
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
        onNetwork(wifiSsid);
    }

    /** The phone on the Wi-Fi of that name, or on mobile data (null). */
    public static void onNetwork(String wifiSsid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifiSsid == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        if (wifiSsid != null) {
            shadowOf(wifiInfo).setSSID(wifiSsid);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /** Creates, starts and resumes the activity of the intent, as the system does for a started activity. */
    public static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app started, waiting up to the given time. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        return next[0];
    }

    /** Runs the main looper (background work runs on real threads) until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
