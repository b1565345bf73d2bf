package com.hikvision.ivms4520ezviz.controller.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the Message tab: starts the app as the launcher does (signing in on the sign-in page), follows
 * the started activities, waits for the app's background work, reads the message list and pulls it.
 */
public final class MessageApp {

    /** The activity on top, which the next one started pauses. */
    private static ActivityController<? extends Activity> sTop;

    private MessageApp() {
    }

    /** Starts the app and signs in to the account; returns the main screen. */
    public static Activity startMain(String account) throws InterruptedException {
        return start(mainIntent(account));
    }

    /** Starts the app and signs in to the account; returns the intent that opens the main screen. */
    public static Intent mainIntent(String account) throws InterruptedException {
        sTop = null;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int step = 0; step < 6 && intent != null; step++) {
            if (intent.getComponent().getClassName().endsWith(".MainActivity")) {
                return intent;
            }
            Activity activity = start(intent);
            if (activity.getClass().getSimpleName().equals("EzvizWebViewActivity")) {
                List<View> views = views(activity.getWindow().getDecorView());
                int field = 0;
                for (View view : views) {
                    if (view instanceof EditText) {
                        ((EditText) view).setText(field++ == 0 ? account : "password");
                    }
                }
                for (View view : views) {
                    if (view instanceof Button) {
                        view.performClick();
                        break;
                    }
                }
            }
            intent = nextStarted(10000);
        }
        throw new AssertionError("the main screen was not reached");
    }

    /** Pauses the activity on top and builds and shows the activity of the intent, as the system does. */
    public static Activity start(Intent intent) {
        try {
            if (sTop != null && !sTop.get().isFinishing()) {
                sTop.pause();
            }
            sTop = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            idle();
            return sTop.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the Message tab and waits for its first load to end. */
    public static View openMessageTab(Activity main) throws InterruptedException {
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.message_rl).performClick();
        waitFor(() -> !listView(root).isRefreshing(), 10000);
        return root;
    }

    public static com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshPinnedSectionListView
            listView(View root) {
        return (com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshPinnedSectionListView)
                root.findViewById(R.id.message_layout_list);
    }

    /** The alarm messages that the list holds, top to bottom. */
    public static List<LocalEZVIZMessage> messages(View root) {
        ListAdapter adapter = listView(root).getRefreshableView().getAdapter();
        List<LocalEZVIZMessage> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof LocalEZVIZMessage) {
                out.add((LocalEZVIZMessage) adapter.getItem(i));
            }
        }
        return out;
    }

    /** Pulls the list down (dy > 0) from its top or up (dy < 0) from its end, as a finger does, then waits. */
    public static void pull(View root, int dy) throws InterruptedException {
        View view = listView(root);
        ListView list = listView(root).getRefreshableView();
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idle();
        int y = view.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, actions[i], 100, i == 0 ? y : y + dy, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        waitFor(() -> !listView(root).isRefreshing(), 10000);
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** The next activity that the app started, waiting up to the given time for background work to start it. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        return next[0];
    }

    /** Runs the main looper (AsyncTasks and pictures load on real threads) until the condition holds. */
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
}
