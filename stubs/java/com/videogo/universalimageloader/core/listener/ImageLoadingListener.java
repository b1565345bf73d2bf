// Stand-in for the image loader's listener of one load.
package com.videogo.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.videogo.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
