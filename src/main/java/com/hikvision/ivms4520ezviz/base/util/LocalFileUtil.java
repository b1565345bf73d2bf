/*
 * Builds paths for captures, recordings and thumbnails under the app folder on external storage.
 * Callers create one base name with getFormatedFileName and reuse it for the matching picture,
 * record and thumbnail files. Paths are empty strings when external storage is not mounted.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @describe: 本地抓图、录像和缩略图的文件路径
 * <ext>/iVMS-4550/Picture/<name>.jpg, Record/<name>.mp4, Thumbnail/<name>.jpg (same base name)
 */
public class LocalFileUtil {
    public static final String APP_DIR = "iVMS-4550";
    public static final String PICTURE_DIR = "Picture";
    public static final String RECORD_DIR = "Record";
    public static final String THUMBNAIL_DIR = "Thumbnail";

    private static long sLastStamp = 0;

    /**
     * 文件名：<名称>_<通道号>_<时间戳>，时间戳中不含'_'
     */
    public static synchronized String getFormatedFileName(String name, int channelNo) {
        // Using at least the last stamp plus one keeps names unique: two calls in the same
        // millisecond 1000 get stamps 1000 and 1001.
        long stamp = Math.max(System.currentTimeMillis(), sLastStamp + 1);
        sLastStamp = stamp;
        // Characters not allowed in file names are removed, so "Front/Door" becomes "FrontDoor". A
        // null name gives a result that starts with "_".
        String safeName = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "");
        return safeName + "_" + channelNo + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(stamp));
    }

    public static String getCaptureFileFullPath(String fileName, boolean createDir) {
        return getFileFullPath(PICTURE_DIR, fileName + ".jpg", createDir);
    }

    public static String getRecordFileFullPath(String fileName, boolean createDir) {
        return getFileFullPath(RECORD_DIR, fileName + ".mp4", createDir);
    }

    public static String getThumbnailsFileFullPath(String fileName, boolean createDir) {
        return getFileFullPath(THUMBNAIL_DIR, fileName + ".jpg", createDir);
    }

    /**
     * 某类文件所在的目录，无SD卡时返回null
     */
    public static File getDir(String dirName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + dirName);
    }

    private static String getFileFullPath(String dirName, String fileName, boolean createDir) {
        File dir = getDir(dirName);
        if (dir == null) {
            return "";
        }
        // createDir only matters when the folder is missing; with false, the path is returned
        // whether or not the folder exists.
        if (createDir && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
