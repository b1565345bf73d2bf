/*
 * Pairs a date with its list of Image objects for one list group.
 */
package com.hikvision.ivms4520ezviz.entity.image;

import java.util.List;

/**
 * 同一天的图片和录像
 */
public class ImagesGroup {

    private final String mDate;

    private final List<Image> mThumbnailList;

    public ImagesGroup(String date, List<Image> images) {
        mDate = date;
        // Kept by reference, so getGroupSize and the list follow later changes made by the owner.
        mThumbnailList = images;
    }

    public String getDate() {
        return mDate;
    }

    public List<Image> getThumbnailList() {
        return mThumbnailList;
    }

    public int getGroupSize() {
        return mThumbnailList.size();
    }
}
