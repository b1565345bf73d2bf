/*
 * Checks that ImagesManager, after loading from mounted storage, groups the captured pictures and
 * recordings by day, with the newest day first and the newest file first within each day. It also
 * checks that deleting short recordings removes the short file and its thumbnail and keeps the
 * longer recording. The helpers that write files and build times come from ImagesTestSupport.
 */
package com.hikvision.ivms4520ezviz.manager.images;

import com.hikvision.ivms4520ezviz.entity.image.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.hikvision.ivms4520ezviz.controller.more.image.ImagesTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesManagerTest {

    @Test
    public void groupsByDayNewestFirstAndCleansShortRecordings() throws Exception {
        mountStorage();
        File lateYesterday = writePicture("Cam", 1, at(-1, 23));
        File earlyToday = writePicture("Cam", 1, at(0, 0));
        File video = writeRecording("Cam", 2, 5000, at(0, 8));
        File tooShort = writeRecording("Cam", 2, 400, at(0, 9));
        // Files are written before loadLocalImages, so one load sees all four files.
        ImagesManager manager = ImagesManager.getInstance();
        manager.loadLocalImages();

        String today = String.format("%tF", at(0, 0));
        String yesterday = String.format("%tF", at(-1, 23));
        // There are two day keys in "%tF" form: today first, then the day with the 23:00 picture.
        assertEquals(Arrays.asList(today, yesterday), manager.getDateList());
        // Within today, the 08:00 recording comes before the 00:00 picture. That shows
        // newest-first order, whatever the type.
        assertEquals(Arrays.asList(video.getName(), earlyToday.getName()), names(manager.getImageListForDate(today)));
        assertEquals(Image.ImageType.VIDEO, manager.getImageListForDate(today).get(0).getType());
        assertEquals(Arrays.asList(lateYesterday.getName()), names(manager.getImageListForDate(yesterday)));

        // Only the recording written with 400 should go. The one written with 5000 must survive
        // with its thumbnail.
        manager.deleteRecodeShortFiles();
        assertFalse(tooShort.exists());
        assertFalse(thumbnailOf(tooShort).exists());
        assertTrue(video.exists() && thumbnailOf(video).exists());
    }

    private static List<String> names(List<Image> images) {
        List<String> names = new ArrayList<>();
        for (Image image : images) {
            names.add(image.getName());
        }
        return names;
    }
}
