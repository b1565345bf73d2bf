/*
 * Robolectric tests of the review screen opened from an alarm, which plays a normal and a delayed
 * stream side by side and has capture, record and back buttons. Each test signs in with a single
 * device serial, builds the activity with open, and then polls with waitFor, because playback,
 * capture and recording finish asynchronously. For an encrypted camera, each pane shows its own
 * verify-code dialog. askingPane uses reflection on the dialog's internals to find which pane a
 * dialog's confirm button answers.
 */
package com.hikvision.ivms4520ezviz.controller.liveview.review;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.controller.liveview.LiveViewApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static com.hikvision.ivms4520ezviz.controller.liveview.LiveViewApp.click;
import static com.hikvision.ivms4520ezviz.controller.liveview.LiveViewApp.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    /** The review screen as the alarm message detail opens it, with the alarm's channel. */
    private static ReviewActivity open(String serial) {
        // Channel 1 of the serial goes under the alarm-info extra; setup() then runs the activity
        // through create, start and resume, so both panes begin to play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class);
        intent.putExtra("com.videogo.EXTRA_ALARM_INFO", LiveViewApp.channel(serial, 1));
        return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
    }

    /** The pane whose verify-code request the dialog answers. */
    private static View askingPane(AlertDialog dialog) {
        // Reads the dialog's private alert controller, then its negative-button Message, whose obj
        // is the click listener; the listener's captured val$listener field is the pane, and
        // mRootView is that pane's view. If any of these field names changes, the test fails with
        // a reflection error instead of a failed assertion.
        Object alert = ReflectionHelpers.getField(dialog, "mAlert");
        Message confirm = ReflectionHelpers.getField(alert, "mButtonNegativeMessage");
        Object pane = ReflectionHelpers.getField(confirm.obj, "val$listener");
        return ReflectionHelpers.getField(pane, "mRootView");
    }

    @Test
    public void bothStreamsPlayAndTheSelectedPaneCapturesAndRecords() throws Exception {
        LiveViewApp.signIn("512000001", true);
        ReviewActivity activity = open("512000001");
        View normal = activity.findViewById(R.id.real_play_rl);
        View delayed = activity.findViewById(R.id.delay_play_rl);
        // Both panes get one shared 3000 ms bound to report playing.
        assertTrue(waitFor(() -> playing(normal) && playing(delayed), 3000));
        assertEquals("Delayed", ((TextView) delayed.findViewById(R.id.normal_tv)).getText().toString());

        // the delayed pane selected: its capture is named after it
        delayed.performClick();
        click(activity, R.id.take_picture_ll);
        File pictures = LocalFileUtil.getDir(LocalFileUtil.PICTURE_DIR);
        // The null check is needed because the picture directory may not exist until the first
        // capture is written.
        assertTrue(waitFor(() -> pictures.list() != null && pictures.list().length == 1, 3000));
        assertTrue(pictures.list()[0].startsWith("Delayed_101_"));

        TextView record = activity.findViewById(R.id.recode_tv);
        click(activity, R.id.recording_ll);
        // The first click on the record button starts recording and the label becomes "Recording".
        // The second click stops it, shows the toast, resets the label and leaves one file in the
        // record directory.
        assertTrue(waitFor(() -> "Recording".contentEquals(record.getText()), 3000));
        click(activity, R.id.recording_ll);
        assertEquals("Saved to the album.", ShadowToast.getTextOfLatestToast());
        assertEquals("Record", record.getText().toString());
        assertEquals(1, LocalFileUtil.getDir(LocalFileUtil.RECORD_DIR).list().length);

        // The top-left button closes the screen, so the activity is finishing right after the
        // click.
        click(activity, R.id.base_left_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void encryptedCameraPlaysWithTheCodeTypedInTheDialog() throws Exception {
        // Device 512000002 is the encrypted camera, so neither pane can play until a verify code
        // is entered.
        LiveViewApp.signIn("512000002", true);
        open("512000002");
        // both panes ask; the code typed in the last dialog plays the pane that asked for it
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() == 2
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The pane must be read from the dialog before the confirm click, while the dialog still
        // holds its listener.
        View asking = askingPane(dialog);
        AppFlow.find(dialog.getWindow().getDecorView(), EditText.class).setText("HJRTUV");
        // The negative button is the dialog's confirm button, not a cancel.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> playing(asking), 3000));
    }
}
