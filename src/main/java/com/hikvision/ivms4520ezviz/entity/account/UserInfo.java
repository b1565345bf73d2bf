/*
 * Holds an account's icon path, nickname and user name, plus an avatar Bitmap kept in memory,
 * through plain getters and setters.
 */
package com.hikvision.ivms4520ezviz.entity.account;

import android.graphics.Bitmap;

public class UserInfo {

    /**
     * Prints the three strings, with null fields appearing as "null"; the bitmap is left out.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "mIconPath='" + mIconPath + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mUserName='" + mUserName + '\'' +
                '}';
    }

    /**
     * 图片路径
     */
    private String mIconPath;

    /**
     * 用户昵称
     */
    private String mNickName;

    /**
     * 用户名
     */
    private String mUserName;


    /**
     * 用户头像图片
     */
    private Bitmap mBmUserImage = null;

    /**
     * Stored as the given reference; starts as null until set.
     */
    public void setBmUserImage(Bitmap bmp){
        this.mBmUserImage = bmp;
    }

    public Bitmap getBmUserImage(){
        return mBmUserImage;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String mIconPath) {
        this.mIconPath = mIconPath;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }
}
