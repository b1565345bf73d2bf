/*
 * Plays a recording written by ImagesTestSupport in the local player and checks its controls in
 * order. These are the title and total time, pause, capture with storage removed and then mounted,
 * turning sound off, seeking, and going back to the viewer when playback ends. The player is
 * opened from the intent fired by the viewer's play button, and the class-level shadow gives its
 * SurfaceView a valid surface. A second test passes a picture as the file and expects a failure
 * toast followed by a return to the viewer.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.localplay;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.controller.more.image.ImagesTestSupport;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.ImagesViewActivity;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.LocalImageLoader;
import com.hikvision.ivms4520ezviz.manager.images.ImagesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.hikvision.ivms4520ezviz.AppFlow.settle;
import static com.hikvision.ivms4520ezviz.controller.more.image.ImagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImagesTestSupport.ShadowValidSurfaceView.class)
public class LocalPlayActivityTest {

    @Test
    public void playPauseCaptureSoundSeekAndBackAtTheEnd() throws Exception {
        mountStorage();
        writeRecording("Front_Door", 3, 3000, System.currentTimeMillis());
        ImagesManager.getInstance().loadLocalImages(); // the list screen loads before it opens the viewer
        ActivityController<ImagesViewActivity> viewer = Robolectric.buildActivity(ImagesViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagesViewActivity.class)
                        .putExtra(ImagesViewActivity.CURRENT_IMG_INDEX_KEY, 0)).setup();
        viewer.get().findViewById(R.id.images_view_video_play_btn).performClick();
        Intent play = shadowOf(viewer.get()).getNextStartedActivity();
        // Only the play intent is kept; the viewer is destroyed before the player starts.
        viewer.pause().stop().destroy();

        ActivityController<LocalPlayActivity> controller = Robolectric.buildActivity(LocalPlayActivity.class, play).setup();
        LocalPlayActivity activity = controller.get();
        // Waits 300 ms before reading the title and time labels.
        settle(300);
        assertEquals("1/1", text(activity, R.id.localplay_navigationbar_title));
        // The 3000 ms duration written by writeRecording shows as 00:00:03.
        assertEquals("00:00:03", text(activity, R.id.localplay_total_time_textview));
        View pause = activity.findViewById(R.id.localplay_play_pause_btn);
        View sound = activity.findViewById(R.id.localplay_sound_btn);
        // Sound is selected when playback starts, and a later click deselects it.
        assertTrue(sound.isSelected());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.localplay_startplaybtn).getVisibility());

        pause.performClick();
        // The pause button is selected while playback is paused.
        assertTrue(pause.isSelected());
        // a capture with the storage removed fails and leaves the button usable
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.localplay_capture_btn).performClick();
        settle(300);
        mountStorage();
        activity.findViewById(R.id.localplay_capture_btn).performClick();
        File picture = null;
        // Polls at most 100 times, every 50 ms, for a file in the picture folder whose thumbnail
        // exists. If none shows up, picture stays null and the next line throws.
        for (int i = 0; i < 100 && picture == null; i++) {
            settle(50);
            File[] files = LocalFileUtil.getDir(LocalFileUtil.PICTURE_DIR).listFiles();
            // the thumbnail is written once the picture is complete
            picture = files != null && files.length > 0 && thumbnailOf(files[0]).exists() ? files[0] : null;
        }
        // The capture's name starts with the recording's camera name and channel, each followed by
        // an underscore.
        assertTrue(picture.getName().startsWith("Front_Door_3_"));
        // The capture must decode to a bitmap 640 pixels wide.
        assertEquals(640, LocalImageLoader.decodeFile(picture.getPath(), 10000).getWidth());
        sound.performClick();
        assertFalse(sound.isSelected());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.localplay_progress_seekbar);
        // Sets progress to 2 and calls the seek callback directly, the way the end of a drag
        // would.
        seekBar.setProgress(2);
        activity.onStopTrackingTouch(seekBar);
        pause.performClick();
        assertFalse(pause.isSelected());
        settle(400);
        // After 400 ms of playing from position 2, the bar must not be below 2.
        assertTrue(seekBar.getProgress() >= 2);

        Intent back = null;
        // Polls at most 100 times, every 50 ms, for the intent the player starts when playback
        // ends.
        for (int i = 0; i < 100 && back == null; i++) {
            settle(50);
            back = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ImagesViewActivity.class.getName(), back.getComponent().getClassName());
        // The player reopens the viewer at index 0, where the only recording is.
        assertEquals(0, back.getIntExtra(ImagesViewActivity.CURRENT_IMG_INDEX_KEY, -1));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFileThatIsNoRecordingGoesBackToTheViewer() throws Exception {
        mountStorage();
        File picture = writePicture("Cam", 1, System.currentTimeMillis());
        // The file is a JPEG passed as the one item out of one, so playback cannot start.
        ActivityController<LocalPlayActivity> controller = Robolectric.buildActivity(LocalPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalPlayActivity.class)
                        .putExtra(LocalPlayActivity.FILE_PATH_KEY, picture.getPath())
                        .putExtra(LocalPlayActivity.CURRENT_INDEX_KEY, 1)
                        .putExtra(LocalPlayActivity.ALL_COUNT_KEY, 1)).setup();
        settle(300);
        // The failed open shows this toast and then starts the viewer.
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast());
        assertEquals(ImagesViewActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    private static String text(LocalPlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
