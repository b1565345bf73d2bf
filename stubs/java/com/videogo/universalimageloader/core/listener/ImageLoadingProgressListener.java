// Stand-in for the image loader's listener of a load's progress in bytes.
package com.videogo.universalimageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
