/*
 * Helpers shared by the image tests. They write capture and recording files at the paths
 * LocalFileUtil gives, with chosen modification times so the list groups them by day. They also
 * open the list screen once it has loaded and read the visible texts of a view tree.
 * ShadowValidSurfaceView is installed through a test's Config and gives SurfaceView a holder whose
 * surface reports as valid. Tests call mountStorage before writing files or opening screens.
 */
package com.hikvision.ivms4520ezviz.controller.more.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Files where LocalFileUtil puts them, the list screen, and the screen's texts. */
public class ImagesTestSupport {

    /** A SurfaceView whose surface is valid, as on a phone once the window is shown. */
    @Implements(SurfaceView.class)
    public static class ShadowValidSurfaceView extends ShadowSurfaceView {
        /**
         * A Surface whose isValid is forced to true, so code that checks the surface before using
         * it goes on.
         */
        private final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        /**
         * Returns the same surface on every getSurface call.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        /**
         * Replaces SurfaceView.getHolder for tests that install this shadow; each shadow instance
         * keeps its own holder and surface.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Sets Robolectric's external storage state to mounted; LocalPlayActivityTest removes the
     * storage for one step and then calls this again.
     */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Today (or days away) at hour:00. */
    public static long at(int days, int hour) {
        // Uses the default time zone. Days are added before the hour is set, so at(-1, 20) is
        // yesterday at 20:00:00.000 local time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A capture as the live view saves it: picture and thumbnail with the same base name. */
    public static File writePicture(String camera, int channel, long time) throws IOException {
        // The picture and its thumbnail share the base name from getFormatedFileName, and
        // thumbnailOf relies on that to find the thumbnail from the media file.
        String name = LocalFileUtil.getFormatedFileName(camera, channel);
        writeJpeg(new File(LocalFileUtil.getThumbnailsFileFullPath(name, true)), 100, 100);
        File picture = new File(LocalFileUtil.getCaptureFileFullPath(name, true));
        writeJpeg(picture, 320, 240);
        // Set after the write, the modification time decides the item's day and time in the list;
        // for example, at(0, 9) shows as 09:00:00 under today's date.
        picture.setLastModified(time);
        return picture;
    }

    /** A recording as the EZPlayer stand-in writes it for the player stand-in. */
    public static File writeRecording(String camera, int channel, long durationMs, long time) throws IOException {
        String name = LocalFileUtil.getFormatedFileName(camera, channel);
        writeJpeg(new File(LocalFileUtil.getThumbnailsFileFullPath(name, true)), 100, 100);
        File video = new File(LocalFileUtil.getRecordFileFullPath(name, true));
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is three UTF-8 lines: a marker, the camera name and the duration in
            // milliseconds. LocalPlayActivityTest expects 3000 to show as 00:00:03.
            out.write(("PLAYM4-STANDIN\n" + camera + "\n" + durationMs + "\n").getBytes("UTF-8"));
        }
        video.setLastModified(time);
        return video;
    }

    public static File thumbnailOf(File media) {
        String name = media.getName();
        // Cuts the extension at the last dot and asks for the thumbnail path with the flag false;
        // a name with no dot gives lastIndexOf -1, and substring then throws.
        return new File(LocalFileUtil.getThumbnailsFileFullPath(name.substring(0, name.lastIndexOf('.')), false));
    }

    private static void writeJpeg(File file, int width, int height) throws IOException {
        // A solid blue image of the given size, compressed to JPEG at quality 90, so the app
        // decodes a real picture.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The list screen as the More tab starts it, once it has loaded the folders. */
    public static ActivityController<PictureVideoActivity> openList() throws InterruptedException {
        ActivityController<PictureVideoActivity> controller = Robolectric.buildActivity(PictureVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureVideoActivity.class)).setup();
        PictureVideoActivity activity = controller.get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.images_listview);
        // Polls every 50 ms, at most 100 times, until the folders show as groups or the empty text
        // is visible. If neither happens, the loop just ends with no error.
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0
                && activity.findViewById(R.id.images_no_images_textview).getVisibility() != View.VISIBLE; i++) {
            AppFlow.settle(50);
        }
        // A final 100 ms settle, whichever way the loop ended, before the controller is returned.
        AppFlow.settle(100);
        return controller;
    }

    /** The visible texts, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    /** The visible TextView showing text. */
    public static TextView findText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<String>(), found);
        // Returns the first match in layout order; a miss fails with all visible texts in the
        // message.
        for (TextView view : found) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no text " + text + " in " + texts(root));
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so the children of hidden or
     * gone groups are skipped too, and TextViews with empty text are left out. Each kept text goes
     * into texts, and its TextView goes into views at the same position when views is not null.
     */
    private static void collect(View view, List<String> texts, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
