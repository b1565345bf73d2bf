package com.hikvision.ivms4520ezviz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMHOST_MAIN_STATUS_V40;
import com.hikvision.netsdk.NET_DVR_ALARMIN_PARAM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the alarm host screens: starts the app as the launcher does, signs in on the sign-in page and
 * follows the started activities to the main screen; waits for the app's background work; finds views by text.
 */
public final class AlarmHostApp {

    private AlarmHostApp() {
    }

    /** Starts the app signed in to the account, with the given alarm host (null: the app's choice) current. */
    public static Activity startMain(String account, String hostSerial) throws InterruptedException {
        if (hostSerial != null) {
            PreferenceUtils.getInstance().saveCurrentAlarmHostSerial(hostSerial);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int step = 0; step < 6 && intent != null; step++) {
            Activity activity = start(intent).get();
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                waitFor(() -> false, 300);
                return activity;
            }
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
            intent = nextStarted(3000);
        }
        throw new AssertionError("the main screen was not reached");
    }

    /** Opens the subsystem screen with the mine tab's title button. */
    public static ActivityController<Activity> openSubSystem(String hostSerial) throws InterruptedException {
        Activity main = startMain("demo", hostSerial);
        waitFor(() -> EZVIZDeviceManager.getInstance().getCurrentSelectDevice().getMaxZoneNo() > 0, 5000);
        waitFor(() -> false, 300);
        main.findViewById(R.id.base_right_button).performClick();
        return start(nextStarted(1000));
    }

    /** Opens the detail of a row of the host's zone list on the subsystem screen. */
    public static Activity openZone(String hostSerial, int row) throws InterruptedException {
        Activity subSystem = openSubSystem(hostSerial).get();
        ListView zones = ((PullToRefreshListView) subSystem.findViewById(R.id.wireArea_lv)).getRefreshableView();
        return start(clickRow(zones, row)).get();
    }

    /** Opens the settings of a zone from its detail. */
    public static Activity openZoneSetting(String hostSerial, int row) throws InterruptedException {
        openZone(hostSerial, row).findViewById(R.id.base_right_button).performClick();
        return start(nextStarted(1000)).get();
    }

    /** A zone's parameters as the device has them. */
    public static NET_DVR_ALARMIN_PARAM zoneParam(int zoneNo) {
        NET_DVR_ALARMIN_PARAM param = new NET_DVR_ALARMIN_PARAM();
        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userId(), 1183, zoneNo, param)) {
            throw new AssertionError("zone: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
        return param;
    }

    /** Taps a row of a list and returns the activity that the tap started. */
    public static Intent clickRow(ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStarted(1000);
    }

    /** The list of the popup menu that the screen showed last. */
    public static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lvGroup);
    }

    /** Chooses a row of the popup menu that the screen shows. */
    public static void choosePopupRow(int position) {
        ListView list = popupList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Zone names and status texts of a zone list, as its rows show them. */
    public static String zoneRows(View root, int listId) {
        ListAdapter adapter = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView().getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            rows.append(((TextView) row.findViewById(R.id.area_name)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.area_status)).getText()).append(';');
        }
        return rows.toString();
    }

    /** Pulls the view down from its top, as a finger does to refresh. */
    public static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The current alarm host's status as the device reports it. */
    public static NET_DVR_ALARMHOST_MAIN_STATUS_V40 deviceStatus() {
        NET_DVR_ALARMHOST_MAIN_STATUS_V40 status = new NET_DVR_ALARMHOST_MAIN_STATUS_V40();
        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userId(), 2072, 0, status)) {
            throw new AssertionError("status: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
        return status;
    }

    /** The current alarm host's user id on the device. */
    public static int userId() {
        return EZVIZDeviceManager.getInstance().getCurrentSelectDevice().getUserId();
    }

    /** Builds and shows the activity of the intent, as the system does for a started activity. */
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app started, waiting up to the given time for background work to start it. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs the main looper (AsyncTasks run on real threads) until the condition holds or the time is up. */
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The view of the tree that shows exactly this text. */
    public static TextView text(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        return null;
    }

    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
