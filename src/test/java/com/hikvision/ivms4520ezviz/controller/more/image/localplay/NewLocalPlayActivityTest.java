/*
 * Checks that the local player, started with a recording's path in its intent, gives that path to
 * its VideoView and starts it, and that a playback error then shows a toast and finishes the
 * activity, with Robolectric's VideoView shadow recording the path and state the activity set.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.localplay;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static com.hikvision.ivms4520ezviz.controller.more.image.ImagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLocalPlayActivityTest {

    @Test
    public void playsTheFileAndClosesOnAPlayError() throws Exception {
        // Storage is mounted first so the shared helper can write the recording file that the
        // activity is then pointed at.
        mountStorage();
        File video = writeRecording("Cam", 1, 3000, System.currentTimeMillis());
        ActivityController<NewLocalPlayActivity> controller = Robolectric.buildActivity(NewLocalPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLocalPlayActivity.class)
                        .putExtra(NewLocalPlayActivity.FILE_PATH_KEY, video.getPath())).setup();
        // The shadow reports what the activity asked of the view: the path it set and whether
        // start was called.
        ShadowVideoView videoView = shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
        assertEquals(video.getPath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        // The activity's own error listener is called directly with a null player and the
        // unknown-error code, so the test relies on the listener not touching its player argument.
        videoView.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Running pause, stop and destroy inside the test lets the activity's teardown code run
        // after the error.
        controller.pause().stop().destroy();
    }
}
