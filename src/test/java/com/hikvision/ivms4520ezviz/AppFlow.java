package com.hikvision.ivms4520ezviz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.ivms4520ezviz.controller.loading.LoadingActivity;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;
import com.videogo.main.EzvizWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own start for tests: the launcher's LoadingActivity, the sign-in page with its fields and button,
 * the activities each step starts, the main looper run while the app's background threads work, the network.
 */
public class AppFlow {

    /** The activity on top, which the next one started pauses. */
    private static ActivityController<? extends Activity> sTop;

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity that the app started, waiting up to the given time for background work to start it. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, millis);
        return next[0];
    }

    /** Pauses the activity on top and builds and shows the activity of the intent, as the system does. */
    public static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            if (sTop != null && sTop.get().getApplication() == RuntimeEnvironment.getApplication()
                    && !sTop.get().isFinishing()) {
                sTop.pause();
            }
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            sTop = controller;
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Intent intent) {
        return AppFlow.<T>controller(intent).get();
    }

    public static <T extends Activity> T start(Intent intent, Class<T> expected) throws InterruptedException {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = start(intent);
        settle(500);
        return activity;
    }

    /** Launches the app; returns the intent of what the splash screen opened. */
    public static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        settle(2500);
        return nextStarted();
    }

    /** Fills the sign-in page's fields and presses its button. */
    public static void fill(Activity page, String account, String password) {
        List<EditText> fields = new ArrayList<>();
        Button button = null;
        for (View view : views(page.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            } else if (view instanceof Button && button == null) {
                button = (Button) view;
            }
        }
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        button.performClick();
    }

    /** Fills the sign-in page's fields and presses its button; returns what that started. */
    public static Intent signIn(Activity page, String account, String password) throws InterruptedException {
        fill(page, account, password);
        settle(500);
        return nextStarted();
    }

    /** Starts the app as the launcher does and signs in to the account; returns the intent of the main screen. */
    public static Intent mainIntent(String account) throws InterruptedException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int step = 0; step < 6 && intent != null; step++) {
            if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return intent;
            }
            Activity activity = start(intent);
            if (activity instanceof EzvizWebViewActivity) {
                fill(activity, account, "password");
            }
            intent = nextStarted(10000);
        }
        throw new AssertionError("the main screen was not reached");
    }

    /** From a fresh process: starts the app, signs in as the given account and returns the main screen. */
    public static MainActivity signedIn(String account) throws InterruptedException {
        return start(mainIntent(account), MainActivity.class);
    }

    /** Whether the push client stand-in runs (its own flag). */
    public static boolean pushStarted() throws Exception {
        java.lang.reflect.Field started = com.ezviz.push.sdk.EzvizPushSDK.class.getDeclaredField("sStarted");
        started.setAccessible(true);
        return started.getBoolean(null);
    }

    /** The phone off the network, or on the Wi-Fi of that name (null: on mobile data). */
    public static void setNetwork(boolean connected, String wifiSsid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifiSsid == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        if (wifiSsid != null) {
            shadowOf(wifiInfo).setSSID(wifiSsid);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /** Runs the main looper for the given time while the app's background work posts its results. */
    public static void settle(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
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
        return condition.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The view and all the views under it. */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of the tree of the given type. */
    public static <T extends View> T find(View root, Class<T> type) {
        for (View view : views(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }
}
