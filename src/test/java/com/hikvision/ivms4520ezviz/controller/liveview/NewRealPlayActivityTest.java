/*
 * Exercises the live view screen against the simulated cloud. Each test signs in for one camera
 * with LiveViewApp.signIn, opens the screen with LiveViewApp.openLiveView and polls until a pane
 * plays before acting on it. The tests cover offline and encrypted cameras, playback controls,
 * one- and four-window layouts, capture and recording files, voice talk and PTZ drags, all judged
 * by views, toasts, players, preferences and files. Native graphics mode is needed so that color
 * can render a button background into a bitmap. The @After method puts the living-room camera back
 * online, because the first and last tests take it offline.
 */
package com.hikvision.ivms4520ezviz.controller.liveview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.controller.playback.NewPlayBackActivity;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.view.component.ShotPicTranslateAnimation;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.hikvision.ivms4520ezviz.AppFlow.idle;
import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static com.hikvision.ivms4520ezviz.controller.liveview.LiveViewApp.click;
import static com.hikvision.ivms4520ezviz.controller.liveview.LiveViewApp.playing;
import static com.hikvision.ivms4520ezviz.controller.liveview.LiveViewApp.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewRealPlayActivityTest {
    /**
     * Each serial names a simulated camera with traits the tests depend on. The front door camera
     * asks for a verify code, and the backyard camera has two channels and no flunet quality.
     */
    private static final String LIVING_ROOM = "512000001";
    private static final String FRONT_DOOR = "512000002";
    private static final String BACKYARD = "512000004";
    /**
     * These are exact ARGB pixels that color reads from the sound button's background when sound
     * is on and off. A change to those drawables' colours breaks these comparisons.
     */
    private static final int SOUND_ON = 0xFF1E88E5;
    private static final int SOUND_OFF = 0xFF9E9E9E;

    @After
    public void putLivingRoomBackOnline() {
        EZCloudWorld.getInstance().setOnline(LIVING_ROOM, true);
    }

    @Test
    public void opensAndPlaysOrShowsOfflineTip() throws Exception {
        LiveViewApp.signIn(LIVING_ROOM, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(LIVING_ROOM).get();
        // A pane counts as playing once its loading overlay is GONE. Play starts some time after
        // the screen opens, so this is polled.
        assertTrue(waitFor(() -> playing(activity.findViewById(R.id.play_windows_layout_rl)), 3000));
        assertEquals("Living room", ((TextView) activity.findViewById(R.id.base_center_title)).getText().toString());

        // Signing in again with the camera offline reloads the device list, so the next screen
        // sees the offline state.
        LiveViewApp.signIn(LIVING_ROOM, false);
        NewRealPlayActivity offline = LiveViewApp.openLiveView(LIVING_ROOM).get();
        TextView tip = offline.findViewById(R.id.realplay_tip_tv);
        // This is checked with no wait, because openLiveView has already idled the looper.
        assertTrue(tip.isShown());
        assertEquals("The device is offline.", tip.getText().toString());
    }

    @Test
    public void encryptedCameraAsksForItsVerifyCodeUntilTheRightOne() throws Exception {
        LiveViewApp.signIn(FRONT_DOOR, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(FRONT_DOOR).get();
        View pane = activity.findViewById(R.id.play_windows_layout_rl);
        // There are three tries, in order: empty, wrong, right. Each try waits for an alert dialog
        // other than the one seen before it. The loop therefore moves on only after the app
        // answers the previous code with a new dialog.
        for (String code : new String[] {"", "WRONG1", "HJRTUV"}) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog's input field is found by type inside its window, with no id.
            AppFlow.find(asked.getWindow().getDecorView(), EditText.class).setText(code);
            // In this dialog the negative button submits the code.
            asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        }
        assertTrue(waitFor(() -> playing(pane), 3000));
        // the SDK remembers the code that played, and the app keeps it
        assertEquals("HJRTUV", EZOpenSDK.getInstance().getValidateCode(FRONT_DOOR));
        assertEquals("HJRTUV", PreferenceUtils.getInstance().getValidatePwd(FRONT_DOOR));
        // kept encrypted, and the same code kept for another device is stored as other text
        PreferenceUtils.getInstance().saveValidatePwd(LIVING_ROOM, "HJRTUV");
        SharedPreferences saved = activity.getSharedPreferences(PreferenceUtils.PREFERENCE_FILE_STRING,
                Context.MODE_PRIVATE);
        assertFalse(saved.getString(FRONT_DOOR, "").contains("HJRTUV"));
        assertNotEquals(saved.getString(FRONT_DOOR, ""), saved.getString(LIVING_ROOM, ""));
    }

    @Test
    public void playStopSoundQualityFullscreenAndControlBar() throws Exception {
        LiveViewApp.signIn(LIVING_ROOM, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(LIVING_ROOM).get();
        View pane = activity.findViewById(R.id.play_windows_layout_rl);
        LocalEZVIZChannel channel = LiveViewApp.channel(LIVING_ROOM, 1);
        assertTrue(waitFor(() -> playing(pane), 3000));

        // The play button toggles. After the first click the overlay is back at once, but the
        // channel's player is released later, so its null is polled.
        click(activity, R.id.realplay_play_btn);
        assertFalse(playing(pane));
        assertTrue(waitFor(() -> channel.getLiveViewPlayer() == null, 2000));
        click(activity, R.id.realplay_play_btn);
        assertTrue(waitFor(() -> playing(pane), 3000));

        // sound: opened when the play starts, the button turns it off and on
        View sound = activity.findViewById(R.id.realplay_sound_btn);
        // Sound is on once play starts, and each click flips it.
        assertEquals(SOUND_ON, color(sound));
        click(activity, R.id.realplay_sound_btn);
        assertEquals(SOUND_OFF, color(sound));
        click(activity, R.id.realplay_sound_btn);
        assertEquals(SOUND_ON, color(sound));
        // This player is kept so the quality change can be seen to replace it.
        EZPlayer player = channel.getLiveViewPlayer();

        // quality: the popup's HD button sets the level and the stream restarts
        TextView quality = activity.findViewById(R.id.realplay_quality_btn);
        // "Balanced" is the level shown before any change.
        assertTrue(waitFor(() -> "Balanced".contentEquals(quality.getText()), 2000));
        click(activity, R.id.realplay_quality_btn);
        popup().getContentView().findViewById(R.id.quality_hd_btn).performClick();
        // A stream restart is detected as a non-null player that differs from the one kept before,
        // with the pane playing again.
        assertTrue(waitFor(() -> channel.getLiveViewPlayer() != null && channel.getLiveViewPlayer() != player
                && playing(pane), 3000));
        assertEquals("HD", quality.getText().toString());

        // fullscreen and back
        click(activity, R.id.fullscreen_button);
        // Fullscreen asks for landscape and hides the title bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        // The landscape qualifier is set by hand, so the screen is in landscape when the second
        // click returns it to portrait.
        RuntimeEnvironment.setQualifiers("+land");
        click(activity, R.id.fullscreen_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());

        // the control bar hides after 10 s and a tap on the window shows it
        View controlBar = activity.findViewById(R.id.realplay_control_rl);
        // Idling 11 s of looper time passes the 10 s hide delay without a real wait.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals(View.GONE, controlBar.getVisibility());
        // A tap on the play window shows the control bar again at once.
        pane.performClick();
        assertEquals(View.VISIBLE, controlBar.getVisibility());

        // playback button: the playback screen for this channel
        click(activity, R.id.playback_recordfile_btn);
        android.content.Intent next = AppFlow.nextStarted();
        assertEquals(NewPlayBackActivity.class.getName(), next.getComponent().getClassName());
        // The playback screen receives the channel's id in the camera-info extra.
        assertEquals(channel.getChannelId(), next.getStringExtra("com.videogo.EXTRA_CAMERA_INFO"));
    }

    @Test
    public void oneAndFourWindowsPageSwipeAndPaneSelection() throws Exception {
        LiveViewApp.signIn(BACKYARD, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(BACKYARD).get();
        TextView title = activity.findViewById(R.id.base_center_title);
        // The backyard camera opens on channel 1, titled with the camera name and the channel
        // number.
        assertTrue(waitFor(() -> "Backyard 1".contentEquals(title.getText()), 3000));
        // the quality popup offers the levels that this camera has: no fluent one
        assertTrue(waitFor(() -> playing(activity.findViewById(R.id.play_windows_layout_rl)), 3000));
        click(activity, R.id.realplay_quality_btn);
        // For this camera the quality_flunet_btn is GONE while HD stays visible.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.quality_flunet_btn).getVisibility());
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.quality_hd_btn).getVisibility());
        // The popup is dismissed so that it does not stay open during the page and mode changes
        // below.
        popup().dismiss();

        ViewPager pager = activity.findViewById(R.id.liveview_play_viewpage);
        // In one-window mode the pager has one page per channel: two here.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving to page 1 must switch the title and start channel 2's player.
        assertTrue(waitFor(() -> "Backyard 2".contentEquals(title.getText())
                && LiveViewApp.channel(BACKYARD, 2).getLiveViewPlayer() != null, 3000));

        // four windows: one page, both channels play, the channel shown before stays selected
        click(activity, R.id.change_model);
        // Four windows fit on one page, so the count drops to 1.
        assertEquals(1, pager.getAdapter().getCount());
        View rl1 = activity.findViewById(R.id.rl1);
        View rl2 = activity.findViewById(R.id.rl2);
        assertTrue(waitFor(() -> playing(rl1) && playing(rl2), 3000));
        assertEquals("Backyard 2", title.getText().toString());
        // Tapping the first pane selects channel 1, and the title follows.
        rl1.performClick();
        assertEquals("Backyard 1", title.getText().toString());

        click(activity, R.id.change_model);
        // Going back to one window restores one page per channel.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void captureAndRecordWriteTheirFiles() throws Exception {
        LiveViewApp.signIn(LIVING_ROOM, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(LIVING_ROOM).get();
        assertTrue(waitFor(() -> playing(activity.findViewById(R.id.play_windows_layout_rl)), 3000));

        File pictures = LocalFileUtil.getDir(LocalFileUtil.PICTURE_DIR);
        // This is the capture button. The flash view and its shot animation appear at once, and
        // the picture file appears later.
        activity.findViewById(R.id.realplay_previously_btn_ly).performClick();
        View flash = activity.findViewById(R.id.window_flash_imageview);
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertTrue(flash.getAnimation() instanceof ShotPicTranslateAnimation);
        // newest is called again inside the check because it returns null before any file exists.
        // The length check waits for at least two bytes, so the header read below gets both.
        assertTrue(waitFor(() -> newest(pictures) != null && newest(pictures).length() > 1, 3000));
        File picture = newest(pictures);
        // Picture names begin with the camera name, channel 1 and an underscore.
        assertTrue(picture.getName().startsWith("Living room_1_"));
        // A thumbnail with the same name is written to the thumbnail directory.
        assertTrue(new File(LocalFileUtil.getDir(LocalFileUtil.THUMBNAIL_DIR), picture.getName()).isFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(picture)) {
            in.read(head);
        }
        // The picture's first two bytes must match this fixed header.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        TextView recording = activity.findViewById(R.id.recording_tv);
        // The video container toggles recording. The first click starts it, and the label turns to
        // "Recording".
        click(activity, R.id.realplay_video_container_ly);
        assertTrue(waitFor(() -> "Recording".contentEquals(recording.getText()), 3000));
        // The test sleeps 300 ms in real time so that the duration stored in the record file
        // reaches at least 300 ms.
        Thread.sleep(300);
        click(activity, R.id.realplay_video_container_ly);
        // Stopping shows the saved toast and puts the label back to "Record".
        assertEquals("Saved to the album.", ShadowToast.getTextOfLatestToast());
        assertEquals("Record", recording.getText().toString());
        File record = newest(LocalFileUtil.getDir(LocalFileUtil.RECORD_DIR));
        assertTrue(record.getName().startsWith("Living room_1_"));
        // the player library's recording file: magic, camera name, duration in ms
        String[] lines = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).split("\n");
        // The first line must be this fixed magic text.
        assertEquals("PLAYM4-STANDIN", lines[0]);
        assertEquals("Living room", lines[1]);
        assertTrue(Long.parseLong(lines[2]) >= 300);
    }

    @Test
    public void voiceTalkShowsItsTimerAndReleasesThePlayerAtTheEnd() throws Exception {
        LiveViewApp.signIn(LIVING_ROOM, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(LIVING_ROOM).get();
        assertTrue(waitFor(() -> playing(activity.findViewById(R.id.play_windows_layout_rl)), 3000));
        LocalEZVIZChannel channel = LiveViewApp.channel(LIVING_ROOM, 1);

        // Talk opens a popup whose timer is polled until it reads "00:01". The talk button stays
        // disabled while the talk runs, and the channel holds a talk player.
        click(activity, R.id.realplay_talk_btn_ly);
        assertTrue(waitFor(() -> popup() != null && popup().isShowing(), 3000));
        PopupWindow talk = popup();
        TextView time = talk.getContentView().findViewById(R.id.voice_talk_time);
        assertTrue(waitFor(() -> "00:01".contentEquals(time.getText()), 3000));
        assertFalse(activity.findViewById(R.id.realplay_talk_btn_ly).isEnabled());
        EZPlayer talkPlayer = channel.getVoiceTalkPlayer();
        assertNotNull(talkPlayer);

        // The popup's control button ends the talk. The channel's talk player is released, the
        // popup closes, the button is enabled again and the device's stored voice-talk state is 0.
        talk.getContentView().findViewById(R.id.talkback_control_btn).performClick();
        assertTrue(waitFor(() -> channel.getVoiceTalkPlayer() == null, 2000));
        assertFalse(talk.isShowing());
        assertTrue(activity.findViewById(R.id.realplay_talk_btn_ly).isEnabled());
        assertEquals(0, PreferenceUtils.getInstance().getDeviceVoiceTalkState(LIVING_ROOM));
        // released: it takes no more handler
        assertFalse(talkPlayer.setHandler(null));
    }

    @Test
    public void ptzDragMovesTheCameraUntilItsLimitAndShowsErrors() throws Exception {
        LiveViewApp.signIn(LIVING_ROOM, true);
        NewRealPlayActivity activity = LiveViewApp.openLiveView(LIVING_ROOM).get();
        assertTrue(waitFor(() -> playing(activity.findViewById(R.id.play_windows_layout_rl)), 3000));
        click(activity, R.id.realplay_ptz_btn_ly);
        View slip = popup().getContentView().findViewById(R.id.ptz_slip);
        View direction = activity.findViewById(R.id.realplay_ptz_direction_iv);

        // drag up: the up arrow over the video, until the camera reaches its top limit
        boolean limit = false;
        // Each pass drags 60 px up and then waits up to 300 ms for the direction arrow to fill the
        // width, which marks the limit. At most 20 passes are made before the assertion fails.
        for (int i = 0; i < 20 && !limit; i++) {
            drag(slip, 0, -60);
            assertEquals(View.VISIBLE, direction.getVisibility());
            limit = waitFor(() -> direction.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT, 300);
        }
        assertTrue(limit);
        // At the limit, the arrow is aligned to the top of its parent.
        assertTrue(((RelativeLayout.LayoutParams) direction.getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0);
        // it keeps its position: down still moves
        drag(slip, 0, 60);
        // A downward drag right after the limit must not show the limit arrow.
        assertFalse(waitFor(() -> direction.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT, 300));

        // Taking the camera offline makes the next PTZ command fail. The toast carries the error
        // code in parentheses.
        EZCloudWorld.getInstance().setOnline(LIVING_ROOM, false);
        drag(slip, 60, 0);
        assertTrue(waitFor(() -> "PTZ operation failed (120023)".equals(ShadowToast.getTextOfLatestToast()), 2000));
    }

    /**
     * Sends down, move and up events. Down is at (100, 100); move and up are at (100 + dx, 100 +
     * dy), 50 ms and 100 ms later. For example, dy = -60 ends at (100, 40), an upward drag. The
     * looper is then idled so the screen's handlers have run before the caller checks.
     */
    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    /** The colour of the view's background above its word (the placeholder icons are solid shapes). */
    private static int color(View view) {
        // The background is drawn at 20×20 whatever the view's size. Pixel (10, 3) sits in the top
        // band of that drawing, above the word.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Drawable background = view.getBackground();
        background.setBounds(0, 0, 20, 20);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 3);
    }

    /**
     * Picks the file whose name sorts last as a string, not the one with the latest modified time.
     * It therefore finds the latest file only while names order by creation. It returns null when
     * the directory is empty or listFiles returns null.
     */
    private static File newest(File dir) {
        File[] files = dir.listFiles();
        File newest = null;
        for (int i = 0; files != null && i < files.length; i++) {
            if (newest == null || files[i].getName().compareTo(newest.getName()) > 0) {
                newest = files[i];
            }
        }
        return newest;
    }
}
