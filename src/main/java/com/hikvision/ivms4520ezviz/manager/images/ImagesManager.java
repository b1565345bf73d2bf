/*
 * Scans the picture and record folders into Image objects, sorts them newest first and appends
 * each to its date, which builds mDateList in newest-first order. Recordings the player cannot
 * open or finds too short are set aside in mShortRecords instead of being listed. Readers get
 * copies of the lists, while deleteImage and deleteSelectedImages remove files and entries and
 * drop a date once it has no images left.
 */
package com.hikvision.ivms4520ezviz.manager.images;

import com.hikvision.ivms4520ezviz.base.util.LocalFileUtil;
import com.hikvision.ivms4520ezviz.entity.image.Image;

import org.MediaPlayer.PlayM4.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地图片和录像管理：LocalFileUtil的Picture目录下的.jpg和Record目录下的.mp4，缩略图为Thumbnail目录下
 * 同名的.jpg。按日期（yyyy-MM-dd，取文件修改时间）分组，日期和同一天的文件都从新到旧排列。
 * Lazily created singleton; every method is synchronized because loading and clean-up run on worker
 * threads while the screens read and delete on the UI thread.
 */
public class ImagesManager {
    private static ImagesManager mSingleton = null;

    /**
     * Compared with Player.getFileTime; a recording below this is treated as short.
     */
    private static final int MIN_RECORD_SECONDS = 1;

    /* 日期列表，从新到旧 */
    private final List<String> mDateList = new ArrayList<String>();

    /* 每个日期的图片和录像 */
    private final Map<String, List<Image>> mImageMap = new HashMap<String, List<Image>>();

    /* 加载时找到的过短录像，不显示，由deleteRecodeShortFiles删除 */
    private final List<Image> mShortRecords = new ArrayList<Image>();

    private ImagesManager() {
    }

    public static synchronized ImagesManager getInstance() {
        if (mSingleton == null) {
            mSingleton = new ImagesManager();
        }
        return mSingleton;
    }

    /**
     * Rescans the folders; every call builds new Image objects.
     */
    public synchronized void loadLocalImages() {
        // All three collections are cleared first, so a reload replaces the previous state rather
        // than adding to it.
        mDateList.clear();
        mImageMap.clear();
        mShortRecords.clear();
        List<Image> images = new ArrayList<Image>();
        loadDir(images, LocalFileUtil.PICTURE_DIR, ".jpg", Image.ImageType.PICTURE);
        loadDir(images, LocalFileUtil.RECORD_DIR, ".mp4", Image.ImageType.VIDEO);
        Collections.sort(images, new Comparator<Image>() {
            @Override
            public int compare(Image lhs, Image rhs) {
                if (lhs.getLastModified() != rhs.getLastModified()) {
                    // Newer modification time comes first; equal times fall back to reverse name
                    // order, for example b.jpg before a.jpg, so the order is fixed for a given set
                    // of files.
                    return lhs.getLastModified() < rhs.getLastModified() ? 1 : -1;
                }
                return rhs.getName().compareTo(lhs.getName());
            }
        });
        // Because images arrive newest first and addImage appends, both the date list and each
        // day's list end up newest first.
        for (Image image : images) {
            addImage(image);
        }
    }

    private void loadDir(List<Image> images, String dirName, String extension, Image.ImageType type) {
        File dir = LocalFileUtil.getDir(dirName);
        // listFiles returns null for a missing or unreadable folder, which is treated as empty.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.endsWith(extension)) {
                continue;
            }
            // Strips the extension to find the thumbnail; for example, clip.mp4 becomes clip.
            String baseName = name.substring(0, name.length() - extension.length());
            // %tF formats the modification time in the default time zone as yyyy-MM-dd, which
            // becomes the group key.
            Image image = new Image(type, name, file.getAbsolutePath(),
                    LocalFileUtil.getThumbnailsFileFullPath(baseName, false),
                    String.format("%tF", file.lastModified()), file.lastModified());
            if (type == Image.ImageType.VIDEO && isShortRecord(file.getAbsolutePath())) {
                mShortRecords.add(image);
            } else {
                images.add(image);
            }
        }
    }

    /**
     * 播放库打不开或时长不足1秒的录像（录像失败或刚开始就停止时留下）
     */
    private static boolean isShortRecord(String path) {
        Player player = Player.getInstance();
        int port = player.getPort();
        // Without a free player port the file cannot be checked, so it is kept as a normal
        // recording.
        if (port < 0) {
            return false;
        }
        // A file the player cannot open counts as short; the port is freed on both paths.
        boolean isShort = true;
        if (player.openFile(port, path)) {
            isShort = player.getFileTime(port) < MIN_RECORD_SECONDS;
            player.closeFile(port);
        }
        player.freePort(port);
        return isShort;
    }

    public synchronized List<String> getDateList() {
        // Returns a copy so callers can iterate while other threads add or delete.
        return new ArrayList<String>(mDateList);
    }

    public synchronized List<Image> getImageListForDate(String date) {
        List<Image> images = mImageMap.get(date);
        return images == null ? new ArrayList<Image>() : new ArrayList<Image>(images);
    }

    public synchronized Image getImage(String date, String name) {
        List<Image> images = mImageMap.get(date);
        if (images != null) {
            for (Image image : images) {
                // Linear search by file name within one date; returns null when the date or the
                // name is absent.
                if (image.getName().equals(name)) {
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * 添加到所在日期的末尾（新日期加在最后），正在浏览的列表位置因此不变；下次加载时重新排序。
     */
    public synchronized void addImage(Image image) {
        List<Image> images = mImageMap.get(image.getDate());
        if (images == null) {
            images = new ArrayList<Image>();
            mImageMap.put(image.getDate(), images);
            mDateList.add(image.getDate());
        }
        images.add(image);
    }

    public synchronized void deleteImage(Image image) {
        deleteFiles(image);
        List<Image> images = mImageMap.get(image.getDate());
        // Image does not override equals, so remove matches by identity. Looking up the stored
        // object by date and name lets another Image with the same date and name still remove the
        // right entry, and a null lookup removes nothing.
        if (images != null && images.remove(getImage(image.getDate(), image.getName()))) {
            // A date with no images left is removed from both collections, so no empty group is
            // shown.
            if (images.isEmpty()) {
                mImageMap.remove(image.getDate());
                mDateList.remove(image.getDate());
            }
        }
    }

    public synchronized void deleteSelectedImages() {
        Iterator<String> dates = mDateList.iterator();
        while (dates.hasNext()) {
            String date = dates.next();
            List<Image> images = mImageMap.get(date);
            Iterator<Image> it = images.iterator();
            while (it.hasNext()) {
                Image image = it.next();
                if (image.isSelected()) {
                    deleteFiles(image);
                    // Removing through the iterators avoids ConcurrentModificationException while
                    // both lists are walked.
                    it.remove();
                }
            }
            if (images.isEmpty()) {
                mImageMap.remove(date);
                dates.remove();
            }
        }
    }

    /**
     * 删除加载时找到的过短录像和它们的缩略图
     */
    public synchronized void deleteRecodeShortFiles() {
        for (Image image : mShortRecords) {
            deleteFiles(image);
        }
        // Cleared so a second call does not try to delete the same files again; the next
        // loadLocalImages fills it afresh.
        mShortRecords.clear();
    }

    private void deleteFiles(Image image) {
        new File(image.getImagePath()).delete();
        if (image.getThumbnailPath() != null && image.getThumbnailPath().length() > 0) {
            new File(image.getThumbnailPath()).delete();
        }
    }
}
