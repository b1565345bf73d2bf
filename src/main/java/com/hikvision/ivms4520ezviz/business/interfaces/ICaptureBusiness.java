/*
 * Saves a captured frame, given as JpegData or Bitmap, to a path as a full picture or thumbnail,
 * each call returning a boolean.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import android.graphics.Bitmap;

import com.hikvision.ivms4520ezviz.business.component.play.pc.JpegData;

public interface ICaptureBusiness
{
    boolean createPicture(JpegData jpegData, String localImageFile);
    
    boolean createThumbnailsPicture(JpegData jpegData, String localImageFileSmall);
    
    boolean createPicture(Bitmap source, String fileName);
    
    boolean createThumbnailsPicture(Bitmap source, String fileName);
}
