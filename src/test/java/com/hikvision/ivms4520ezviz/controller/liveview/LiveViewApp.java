package com.hikvision.ivms4520ezviz.controller.liveview;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.videogo.camera.CameraManager;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for live view and review: the state the app reaches after signing in to "demo" (token stored as
 * the sign-in page does, device list loaded by the app's device business), screens opened with their callers'
 * Intents, and what their panes show.
 */
public final class LiveViewApp {

    private LiveViewApp() {
    }

    /** Signs in to "demo" and loads its devices; the device is set online or offline in the cloud first. */
    public static void signIn(String serial, boolean online) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EZCloudWorld.getInstance().setOnline(serial, online);
        EzvizAPI.getInstance().setAccessToken(EZCloudWorld.getInstance().signIn("demo", 3600));
        // a fresh session: the SDK forgets cameras and verify codes of earlier runs
        CameraManager.getInstance().clearCamera();
        EZOpenSDK.getInstance().setValidateCode("", serial);
        EZVIZDeviceBusiness.getInstance().getAllCameraWithServer(0, 100);
    }

    /** The live view of a device, as the device list opens it. */
    public static ActivityController<NewRealPlayActivity> openLiveView(String serial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRealPlayActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", serial);
        ActivityController<NewRealPlayActivity> controller =
                Robolectric.buildActivity(NewRealPlayActivity.class, intent).setup();
        AppFlow.idle();
        return controller;
    }

    public static LocalEZVIZChannel channel(String serial, int channelNo) {
        return EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(serial, channelNo);
    }

    /** A pane plays when its loading/stopped overlay is hidden. */
    public static boolean playing(View pane) {
        return pane.findViewById(com.hikvision.ivms4520ezviz.R.id.realplay_loading_rl).getVisibility() == View.GONE;
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppFlow.idle();
    }
}
