/*
 * Checks the pictures and videos list on files written by ImagesTestSupport. It covers the items
 * grouped under date headers, edit mode with the selection count in the title, sharing every
 * selected file in one intent, and deleting an item along with its thumbnail. A second test opens
 * the list with no files and checks that the edit button leaves the title plain and the toolbar
 * gone.
 */
package com.hikvision.ivms4520ezviz.controller.more.image;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hikvision.ivms4520ezviz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.hikvision.ivms4520ezviz.AppFlow.settle;
import static com.hikvision.ivms4520ezviz.controller.more.image.ImagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureVideoActivityTest {

    @Test
    public void listByDayEditShareDelete() throws Exception {
        mountStorage();
        writePicture("Cam", 1, at(0, 10));
        File older = writePicture("Cam", 1, at(0, 9));
        File video = writeRecording("Cam", 2, 3000, at(-1, 20));
        ActivityController<PictureVideoActivity> controller = openList();
        PictureVideoActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The headers are built with %tF from the same times the files got, so they match in any
        // time zone; today's 10:00 item sorts above 09:00, and today's group sorts above
        // yesterday's.
        assertEquals(Arrays.asList("Pictures and Videos", String.format("%tF", at(0, 10)), "10:00:00", "09:00:00",
                String.format("%tF", at(-1, 20)), "20:00:00"), texts(root));

        // mRightBtn enters edit mode, and clicking a row's parent selects it, which shows as (1)
        // in the title.
        activity.mRightBtn.performClick();
        ((View) findText(root, "09:00:00").getParent()).performClick();
        assertEquals("Pictures and Videos(1)", activity.mTitleTv.getText().toString());
        View share = activity.findViewById(R.id.images_manager_share_btn);
        assertTrue(share.isEnabled());
        // Select All takes all three items across both days, the recording included.
        findText(root, "Select All").performClick();
        assertEquals("Pictures and Videos(3)", activity.mTitleTv.getText().toString());
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The mixed selection of pictures and a video is shared as application/octet-stream.
        assertEquals("application/octet-stream", sent.getType());
        List<String> paths = new ArrayList<>();
        for (Uri uri : sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            paths.add(uri.getPath());
        }
        assertEquals(3, paths.size());
        // The shared URIs are compared by their path with the files' absolute paths.
        assertTrue(paths.contains(video.getAbsolutePath()));

        // Cancel leaves edit mode and drops the count from the title.
        findText(root, "Cancel").performClick();
        assertEquals("Pictures and Videos", activity.mTitleTv.getText().toString());
        activity.mRightBtn.performClick();
        ((View) findText(root, "09:00:00").getParent()).performClick();
        activity.findViewById(R.id.images_manager_delete_btn).performClick();
        // Confirms the delete in the dialog, and settle gives the deletion 100 ms before the
        // checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        settle(100);
        assertFalse(older.exists());
        assertFalse(thumbnailOf(older).exists());
        assertFalse(texts(root).contains("09:00:00"));
        // After the delete, edit mode stays on with a count of 0, and share is disabled because
        // nothing is selected.
        assertEquals("Pictures and Videos(0)", activity.mTitleTv.getText().toString());
        assertFalse(share.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyFoldersShowTheEmptyTextAndNoEditMode() throws Exception {
        mountStorage();
        ActivityController<PictureVideoActivity> controller = openList();
        PictureVideoActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.images_no_images_textview).getVisibility());
        // With no items, the edit button shows no count in the title and no toolbar.
        activity.mRightBtn.performClick();
        assertEquals("Pictures and Videos", activity.mTitleTv.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.images_toolbar_layout).getVisibility());
        controller.pause().stop().destroy();
    }
}
