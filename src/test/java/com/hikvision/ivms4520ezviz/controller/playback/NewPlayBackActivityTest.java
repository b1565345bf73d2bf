/*
 * Drives remote playback end to end under Robolectric: each test signs in with the camera online,
 * reaches NewPlayBackActivity through the screen that launches it (live view or alarm detail), and
 * builds it from the intent that screen started. startPlayback stores the controller, decor view
 * and the camera's channel 1 in fields that every other helper reads, so it must run before them
 * in each test. Progress is judged through the channel's playback player: its OSD time is the
 * position being shown, and null means nothing plays. waitFor and settle give the background
 * playback time to move between checks.
 */
package com.hikvision.ivms4520ezviz.controller.playback;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.controller.liveview.NewRealPlayActivity;
import com.hikvision.ivms4520ezviz.controller.message.messageDetail.MessageDetailInfoActivity;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;
import com.hikvision.ivms4520ezviz.view.component.TimeBar;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.hikvision.ivms4520ezviz.AppFlow.idle;
import static com.hikvision.ivms4520ezviz.AppFlow.settle;
import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote playback from the app's start: the live view's and the alarm message's playback buttons, the
 * time bar, the date dialog, pause, sound, the next segment, capture, record, fullscreen and back.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlayBackActivityTest {

    /** Living room: records 00:00-06:30 and 08:00-23:59 every day */
    private static final String CAMERA = "512000001";

    /**
     * Set only by startPlayback and null until then, so each test must open playback before using
     * click, text, osd or the drag.
     */
    private ActivityController<NewPlayBackActivity> mController;
    /**
     * The window's decor view, so lookups reach every view in the activity's window.
     */
    private View mRoot;
    /**
     * Channel 1 of CAMERA as the device manager holds it; its playback player is where position
     * and stop are read.
     */
    private LocalEZVIZChannel mChannel;

    @Test
    public void playsTheDayFromLiveViewOrTellsWhyNot() throws Exception {
        openFromLiveView();
        assertEquals(mChannel.getChannelName(), text(R.id.base_center_title));
        // 当天第一段录像从0点开始
        assertTrue(Math.abs(mChannel.getRemoteFileListWithClone().getFirst().getStartTimeInMillis() - dayAt(0, 0, 0, 0)) < 1000);
        // Playback begins at the day's first segment, so within five seconds of opening, the shown
        // time is still near today's midnight.
        assertTrue(Math.abs(osd() - dayAt(0, 0, 0, 0)) < 5000);

        // Tomorrow has no recording: the search shows its toast and playback stops, leaving no OSD
        // time.
        pickDate(1);
        assertEquals(string(R.string.kErrorPlaybackNoRecording), ShadowToast.getTextOfLatestToast());
        assertNull(mChannel.getPlayBackPlayer().getOSDTime());

        // With the network reported down, even today's search ends in the network toast.
        AppFlow.setNetwork(false, null);
        pickDate(0);
        assertEquals(string(R.string.kPleaseCheckNetwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateTimeBarPauseSoundAndNextSegment() throws Exception {
        openFromLiveView();
        pickDate(-1);
        // Yesterday's search restarts playback from its first segment at midnight; the wait allows
        // up to five seconds.
        assertTrue(waitFor(() -> osdNear(dayAt(-1, 0, 0, 0)), 5000));

        // The sound button flips between the closed and open selector backgrounds on each click.
        click(R.id.realplay_sound_btn);
        assertEquals(R.drawable.review_voice_close_selector, background(R.id.realplay_sound_btn));
        click(R.id.realplay_sound_btn);
        assertEquals(R.drawable.review_voice_open_selector, background(R.id.realplay_sound_btn));

        // Pausing shows the centre pause button and freezes the OSD time over 1.2 s; a second
        // click resumes it, and the time moves past the paused value.
        click(R.id.realplay_play_btn);
        assertEquals(View.VISIBLE, mRoot.findViewById(R.id.playback_pause_center_btn).getVisibility());
        long paused = osd();
        settle(1200);
        assertEquals(paused, osd());
        click(R.id.realplay_play_btn);
        settle(1200);
        assertTrue(osd() > paused);

        // 拖到两段录像之间：不跳转
        dragTimeBarTo(dayAt(-1, 7, 0, 0));
        settle(1200);
        // After the drag into the 06:30-08:00 gap, the shown time stays in yesterday's first
        // minute, where it already was, so the gap does not move playback.
        assertTrue(osd() < dayAt(-1, 0, 1, 0));

        // 拖到第一段结束前3秒：播完后接着播下一段
        dragTimeBarTo(dayAt(-1, 6, 29, 57));
        // 06:29:57 is three seconds before the first segment ends; once it shows, playback must
        // cross into the 08:00 segment on its own within eight seconds.
        assertTrue(waitFor(() -> osdNear(dayAt(-1, 6, 29, 57)), 3000));
        assertTrue(waitFor(() -> osdNear(dayAt(-1, 8, 0, 0)), 8000));
        // 最后一段播完：停止
        dragTimeBarTo(dayAt(-1, 23, 58, 57));
        // 23:58:57 is three seconds before the last segment's 23:59 end; when that runs out, the
        // OSD time becomes null and the play button returns to its play image.
        assertTrue(waitFor(() -> osdNear(dayAt(-1, 23, 58, 57)), 3000));
        assertTrue(waitFor(() -> mChannel.getPlayBackPlayer().getOSDTime() == null, 8000));
        assertEquals(R.drawable.review_play_play_selector, background(R.id.realplay_play_btn));
    }

    @Test
    public void captureRecordFullscreenAndBack() throws Exception {
        openFromLiveView();
        // Capture writes exactly one picture into the picture directory, its name starting with
        // the channel name and "_1_".
        click(R.id.take_picture_ll);
        File pictures = LocalFileUtil.getDir(LocalFileUtil.PICTURE_DIR);
        assertTrue(waitFor(() -> pictures.listFiles() != null && pictures.listFiles().length == 1, 3000));
        assertTrue(pictures.listFiles()[0].getName().startsWith(mChannel.getChannelName() + "_1_"));

        click(R.id.recording_ll);
        // Recording starts asynchronously, so the label is awaited before half a second of
        // recording and the stopping click.
        assertTrue(waitFor(() -> string(R.string.kRecoding).equals(text(R.id.recording_tv)), 3000));
        settle(500);
        click(R.id.recording_ll);
        assertEquals(string(R.string.kSavedToVolume), ShadowToast.getTextOfLatestToast());
        // The first file in the record directory is read as text lines; its third line must be a
        // number not below the 500 ms the test recorded.
        File[] records = LocalFileUtil.getDir(LocalFileUtil.RECORD_DIR).listFiles();
        List<String> lines = Files.readAllLines(records[0].toPath(), StandardCharsets.UTF_8);
        assertEquals("PLAYM4-STANDIN", lines.get(0));
        assertTrue(Long.parseLong(lines.get(2)) >= 500);

        // Fullscreen only requests landscape, and rotate then applies it; back while in landscape
        // returns to portrait and shows the time bar again instead of leaving.
        click(R.id.fullscreen_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mController.get().getRequestedOrientation());
        assertEquals(View.GONE, mRoot.findViewById(R.id.playback_timebar).getVisibility());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        click(R.id.base_left_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mController.get().getRequestedOrientation());
        assertEquals(View.VISIBLE, mRoot.findViewById(R.id.playback_timebar).getVisibility());
        assertFalse(mController.get().isFinishing());

        rotate(Configuration.ORIENTATION_PORTRAIT);
        // In portrait, back finishes the activity; the player is kept beforehand because the
        // channel's reference is cleared once the activity is destroyed, and that player must stop
        // within two seconds.
        EZPlayer player = mChannel.getPlayBackPlayer();
        click(R.id.base_left_button);
        assertTrue(mController.get().isFinishing());
        mController.pause().stop().destroy();
        assertTrue(waitFor(() -> player.getOSDTime() == null, 2000));
        assertNull(mChannel.getPlayBackPlayer());
    }

    @Test
    public void startsAtTheAlarmTime() throws Exception {
        startMain();
        // 找一条发生在录像时间内的告警
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        EZAlarmInfo alarm = null;
        // Scans the camera's first 20 alarms and keeps the first whose start has a recording in
        // the following ten seconds, searched under CAMERA plus "-1", so playback has something to
        // show.
        for (EZAlarmInfo info : EZOpenSDK.getInstance().getAlarmList(CAMERA, 0, 20, null, null)) {
            Calendar time = Calendar.getInstance();
            // Alarm times are parsed in the default time zone, the same one dayAt uses.
            time.setTime(format.parse(info.getAlarmStartTime()));
            Calendar later = (Calendar) time.clone();
            later.add(Calendar.SECOND, 10);
            if (alarm == null && !EZOpenSDK.getInstance().searchRecordFileFromDevice(CAMERA + "-1", time, later).isEmpty()) {
                alarm = info;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailInfoActivity.class);
        // The alarm goes to the detail screen wrapped in LocalEZVIZMessage under the alarm-info
        // extra key.
        intent.putExtra("com.videogo.EXTRA_ALARM_INFO", new LocalEZVIZMessage(alarm));
        Activity detail = Robolectric.buildActivity(MessageDetailInfoActivity.class, intent).setup().get();
        idle();
        // Its playback button starts the next activity, whose intent is handed on; the position
        // must then fall within the five seconds after the alarm start.
        detail.findViewById(R.id.video_playback_ll).performClick();
        startPlayback(AppFlow.nextStarted());
        long alarmTime = format.parse(alarm.getAlarmStartTime()).getTime();
        assertTrue(osd() >= alarmTime && osd() < alarmTime + 5000);
    }

    // ---- the app's start and the screen

    private void startMain() throws Exception {
        // Marks CAMERA online, mounts external storage for pictures and records, then signs in.
        EZCloudWorld.getInstance().setOnline(CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppFlow.signedIn("demo");
    }

    /** Live view of the camera (as the device list opens it), then its playback button. */
    private void openFromLiveView() throws Exception {
        startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRealPlayActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", CAMERA);
        ActivityController<NewRealPlayActivity> liveView = Robolectric.buildActivity(NewRealPlayActivity.class, intent).setup();
        liveView.get().findViewById(R.id.playback_recordfile_btn).performClick();
        // The live view is paused and stopped, as when playback covers it, and the intent it
        // started is taken from AppFlow.
        liveView.pause().stop();
        startPlayback(AppFlow.nextStarted());
    }

    private void startPlayback(Intent intent) throws InterruptedException {
        // Fails at once if the button launched some other screen.
        assertEquals(NewPlayBackActivity.class.getName(), intent.getComponent().getClassName());
        mController = Robolectric.buildActivity(NewPlayBackActivity.class, intent).setup();
        mRoot = mController.get().getWindow().getDecorView();
        mChannel = EZVIZDeviceManager.getInstance().queryChannelWithSerialAndChannelNo(CAMERA, 1);
        // Gives the player up to five seconds to show a position and the loading layer to hide.
        assertTrue(waitFor(this::playing, 5000));
    }

    /**
     * Playing means the loading overlay is gone, the channel has a playback player, and that
     * player reports an OSD time.
     */
    private boolean playing() {
        return mRoot.findViewById(R.id.realplay_loading_rl).getVisibility() == View.GONE
                && mChannel.getPlayBackPlayer() != null && mChannel.getPlayBackPlayer().getOSDTime() != null;
    }

    /** The date dialog: the day `days` from today, OK; then waits for the search */
    private void pickDate(int days) throws InterruptedException {
        // Counted before clicking so that only a new toast ends the wait.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.select_date_rl);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For today or later, the wait ends on a new toast, which suits the no-recording and
        // no-network cases it is used for; for past days, it ends when playback runs. The result
        // is not checked; callers assert afterwards.
        waitFor(() -> days >= 0 ? ShadowToast.shownToastCount() > toasts : playing(), 5000);
    }

    /** Drags the time bar (as a finger does) so that its middle line comes to the time */
    private void dragTimeBarTo(long time) {
        TimeBar bar = (TimeBar) mRoot.findViewById(R.id.playback_timebar);
        // Takes the bar's scale as 3 density pixels per minute: with density 1, the middle at
        // 01:00 and a target of 00:30, the difference is 1,800,000 ms, and dx = 1,800,000 × 3 /
        // 60000 = 90, so the finger moves 90 pixels right.
        float minute = 3 * bar.getResources().getDisplayMetrics().density;
        float dx = (bar.getTimeOfX(bar.getWidth() / 2f) - time) * minute / 60000;
        long down = SystemClock.uptimeMillis();
        // A down at x 200, a move halfway, a move to the end and the up at the end, 50 ms apart at
        // y 20.
        float[] xs = {200, 200 + dx / 2, 200 + dx, 200 + dx};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, actions[i], xs[i], 20, 0);
            bar.dispatchTouchEvent(event);
            // Each obtained event is returned to the pool once the bar has handled it.
            event.recycle();
        }
        idle();
    }

    /** The system turns the screen as the activity asked */
    private void rotate(int orientation) {
        // Copies the current configuration and changes only the orientation, so
        // configurationChange sees a real rotation.
        Configuration config = new Configuration(mController.get().getResources().getConfiguration());
        config.orientation = orientation;
        mController.configurationChange(config);
        idle();
    }

    private long osd() {
        // Throws if there is no player or no OSD time, so it is only called while playing.
        return mChannel.getPlayBackPlayer().getOSDTime().getTimeInMillis();
    }

    private boolean osdNear(long time) {
        EZPlayer player = mChannel.getPlayBackPlayer();
        // True only while playing and the shown time is from 0 up to just under 3000 ms after the
        // target, so a target of 08:00:00 accepts 08:00:02.9 but not 07:59:59.
        return playing() && player.getOSDTime().getTimeInMillis() - time >= 0
                && player.getOSDTime().getTimeInMillis() - time < 3000;
    }

    private static long dayAt(int days, int hour, int minute, int second) {
        // Today shifted by days at the given local time, with milliseconds zeroed: dayAt(-1, 6,
        // 29, 57) is yesterday at 06:29:57.000.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void click(int id) {
        mRoot.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) mRoot.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // The drawable resource id the view's background was created from, compared against the
        // selector ids.
        return shadowOf(mRoot.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
