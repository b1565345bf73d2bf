/*
 * Fixed description of one local file, plus a mutable selection flag used for multi-select
 * deletion.
 */
package com.hikvision.ivms4520ezviz.entity.image;

/**
 * 本地图片或录像（抓图、录像和它们的缩略图）
 */
public class Image {

    public enum ImageType {
        PICTURE, VIDEO
    }

    private final ImageType mType;

    /**
     * 文件名（含扩展名），与日期一起标识一张图片
     */
    private final String mName;

    /**
     * Absolute path of the .jpg or .mp4 itself; for pictures it also serves as the thumbnail
     * fallback in the list.
     */
    private final String mImagePath;

    /**
     * May be null or empty; deletion then skips the thumbnail.
     */
    private final String mThumbnailPath;

    /**
     * 日期 yyyy-MM-dd，分组用
     */
    private final String mDate;

    /**
     * Milliseconds since the epoch, taken from File.lastModified when built by ImagesManager; used
     * for sorting and for the displayed time.
     */
    private final long mLastModified;

    /**
     * The only mutable field; this is what deleteSelectedImages reads on the stored Image objects.
     */
    private boolean mIsSelected = false;

    public Image(ImageType type, String name, String imagePath, String thumbnailPath, String date,
                 long lastModified) {
        mType = type;
        mName = name;
        mImagePath = imagePath;
        mThumbnailPath = thumbnailPath;
        mDate = date;
        mLastModified = lastModified;
    }

    public ImageType getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public String getDate() {
        return mDate;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
