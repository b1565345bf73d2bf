/*
 * Opens the viewer the way the list does: it taps the 09:00 picture and starts the intent that
 * click fired. It then checks the position title while paging, sharing the current picture,
 * deleting it and going back. The viewer works on the same three files the list loaded, so item 1
 * is the older picture, and the title counts from 1.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.more.image.PictureVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.hikvision.ivms4520ezviz.controller.more.image.ImagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesViewActivityTest {

    @Test
    public void swipeShareDeleteBack() throws Exception {
        mountStorage();
        writePicture("Cam", 1, at(0, 10));
        File second = writePicture("Cam", 1, at(0, 9));
        writeRecording("Cam", 2, 3000, at(-1, 20));
        ActivityController<PictureVideoActivity> list = openList();
        View row = (View) findText(list.get().getWindow().getDecorView(), "09:00:00").getParent();
        row.performClick();
        // The intent the list started is built into an activity by hand, and it carries the tapped
        // item.
        ActivityController<ImagesViewActivity> controller = Robolectric.buildActivity(ImagesViewActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        ImagesViewActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.image_view_title);
        assertEquals("2/3", title.getText().toString());

        ImageViewPager pager = (ImageViewPager) activity.findViewById(R.id.images_viewpager);
        // setCurrentItem is zero-based, so item 2 shows as 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/3", title.getText().toString());

        activity.findViewById(R.id.image_view_share_btn).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // Share sends only the file on screen, item 1, as a single image stream.
        assertEquals(second.getAbsolutePath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        activity.findViewById(R.id.image_view_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        // The file is checked right after the click, with no settle. The viewer stays at index 1,
        // which is now the last of two items, so the title reads 2/2.
        assertFalse(second.exists());
        assertEquals("2/2", title.getText().toString());

        activity.findViewById(R.id.image_view_back_btn).performClick();
        assertTrue(activity.isFinishing());
        // Destroys the viewer first and then the list it was opened from.
        controller.pause().stop().destroy();
        list.pause().stop().destroy();
    }
}
