package com.hikvision.ivms4520ezviz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.ivms4520ezviz.controller.loading.LoadingActivity;
import com.hikvision.ivms4520ezviz.controller.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own start for tests: the launcher's LoadingActivity, the sign-in page with its fields and button,
 * and the activities each step starts.
 */
public class AppFlow {

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Intent intent, Class<T> expected) throws InterruptedException {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        StartApp.settle(500);
        return activity;
    }

    /** Launches the app; returns the intent of what the splash screen opened. */
    public static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        StartApp.settle(2500);
        return nextStarted();
    }

    /** Fills the sign-in page's fields and presses its button; returns what that started. */
    public static Intent signIn(Activity page, String account, String password) throws InterruptedException {
        List<View> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<>();
        Button button = null;
        for (View view : views) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            } else if (view instanceof Button && button == null) {
                button = (Button) view;
            }
        }
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        button.performClick();
        StartApp.settle(500);
        return nextStarted();
    }

    /** From a fresh process: launch, sign in as the given account and return the main screen. */
    public static MainActivity signedIn(String account) throws InterruptedException {
        Activity page = start(launch(), com.videogo.main.EzvizWebViewActivity.class);
        start(signIn(page, account, "pw"), LoadingActivity.class);
        StartApp.settle(2500);
        return start(nextStarted(), MainActivity.class);
    }

    /** Whether the push client stand-in runs (its own flag). */
    public static boolean pushStarted() throws Exception {
        java.lang.reflect.Field started = com.ezviz.push.sdk.EzvizPushSDK.class.getDeclaredField("sStarted");
        started.setAccessible(true);
        return started.getBoolean(null);
    }

    public static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
