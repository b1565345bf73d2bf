package com.hikvision.ivms4520ezviz;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshListView;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMHOST_MAIN_STATUS_V40;
import com.hikvision.netsdk.NET_DVR_ALARMIN_PARAM;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the alarm host screens: starts the app signed in with a host current, opens the subsystem and
 * zone screens, reads the zone lists and the device's state.
 */
public final class AlarmHostApp {

    private AlarmHostApp() {
    }

    /** Starts the app signed in to the account, with the given alarm host (null: the app's choice) current. */
    public static Activity startMain(String account, String hostSerial) throws InterruptedException {
        if (hostSerial != null) {
            PreferenceUtils.getInstance().saveCurrentAlarmHostSerial(hostSerial);
        }
        return AppFlow.signedIn(account);
    }

    /** Opens the subsystem screen with the mine tab's title button. */
    public static ActivityController<Activity> openSubSystem(String hostSerial) throws InterruptedException {
        Activity main = startMain("demo", hostSerial);
        AppFlow.waitFor(() -> EZVIZDeviceManager.getInstance().getCurrentSelectDevice().getMaxZoneNo() > 0, 5000);
        AppFlow.settle(300);
        main.findViewById(R.id.base_right_button).performClick();
        return AppFlow.controller(AppFlow.nextStarted(1000));
    }

    /** Opens the detail of a row of the host's zone list on the subsystem screen. */
    public static Activity openZone(String hostSerial, int row) throws InterruptedException {
        Activity subSystem = openSubSystem(hostSerial).get();
        ListView zones = ((PullToRefreshListView) subSystem.findViewById(R.id.wireArea_lv)).getRefreshableView();
        return AppFlow.start(clickRow(zones, row));
    }

    /** Opens the settings of a zone from its detail. */
    public static Activity openZoneSetting(String hostSerial, int row) throws InterruptedException {
        openZone(hostSerial, row).findViewById(R.id.base_right_button).performClick();
        return AppFlow.start(AppFlow.nextStarted(1000));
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
        return AppFlow.nextStarted(1000);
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
}
