/*
 * Writes captured images to disk as JPEG files, either full pictures or thumbnails, from a Bitmap
 * or from the raw JPEG bytes held in JpegData. Each public method first obtains the target file
 * through createNewFile and then writes through a FileOutputStream. On any exception it closes the
 * stream, deletes the file so no partial image remains, and returns false. One shared instance is
 * handed out by getInstance.
 */
package com.hikvision.ivms4520ezviz.business.createpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.hikvision.ivms4520ezviz.business.component.play.pc.JpegData;
import com.hikvision.ivms4520ezviz.business.interfaces.ICaptureBusiness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureBusiness implements ICaptureBusiness {

    /**
     * JPEG quality passed to Bitmap.compress on its 0 to 100 scale; 100 is the highest quality.
     */
    private static final int PICTURE_QUALITY = 100;

    /**
     * Thumbnail width and height, 88x72, apply only to thumbnails built from JpegData; the Bitmap
     * overload asks for 100x100 instead.
     */
    private static final int THUMBNAIL_PICTURE_WIDTH = 88;

    private static final int THUMBNAIL_PICTURE_HEIGHT = 72;

    private static CaptureBusiness mSingleton = null;

    private CaptureBusiness() {

    }

    /**
     * Creates the single instance lazily; synchronized so that two concurrent first calls cannot
     * each create one.
     */
    public static synchronized CaptureBusiness getInstance() {
        if (mSingleton == null) {
            mSingleton = new CaptureBusiness();
        }
        return mSingleton;
    }

    /**
     * 使用系统类生成缩略图，并保存文件
     * @param bitmap 图片
     * @param path 图片路径
     * @return 是否生成成功
     */
    @Override
    public boolean createThumbnailsPicture(Bitmap bitmap, String path) {
        File file = null;
        FileOutputStream fos = null;
        file = createNewFile(path);
        if (null == file || null == bitmap) {
            return false;
        }
        // ThumbnailUtils.extractThumbnail crops the centre and scales to 100x100, so the source
        // aspect ratio is kept by cropping rather than by stretching.
        Bitmap btImg = getThumbailBitmap(bitmap, 100, 100);
        try {
            fos = new FileOutputStream(file);
            btImg.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            // Removes the possibly half-written file, which createNewFile may have just created
            // empty.
            file.delete();
        }
        return false;
    }


    /**
     * 使用系统类生成缩略图，并保存文件
     * @param jpegData 图片数据
     * @param path 图片路径
     * @return 是否生成成功
     */
    @Override
    public boolean createThumbnailsPicture(JpegData jpegData, String path) {
        File file = null;
        FileOutputStream fos = null;
        file = createNewFile(path);
        if (null == file) {
            return false;
        }
        // Decodes the JPEG downsampled and then rescales it to exactly 88x72; see
        // getThumbailBitmap.
        Bitmap btImg = getThumbailBitmap(jpegData.jpegBuffer, jpegData.jpegSize,
                jpegData.picWidth, jpegData.picHeight);
        try {
            fos = new FileOutputStream(file);
            btImg.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            file.delete();
        }
        return false;
    }

    /**
     * 生成并保存图片
     * @param jpegData 图片数据
     * @param path 图片路径
     * @return 是否生成成功
     */
    @Override
    public boolean createPicture(JpegData jpegData, String path) {
        File file = null;
        FileOutputStream fos = null;
        file = createNewFile(path);

        if (null == file) {
            return false;
        }

        try {
            fos = new FileOutputStream(file);
            // Writes the JPEG bytes unchanged and only the first jpegSize of them, so jpegBuffer
            // may be longer than the image.
            fos.write(jpegData.jpegBuffer, 0, jpegData.jpegSize);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            file.delete();
        }
        return false;
    }

    /**
     * 生成并保存图片
     * @param bitmap 图片
     * @param path 图片路径
     * @return 是否生成成功
     */
    @Override
    public boolean createPicture(Bitmap bitmap, String path) {
        File file = null;
        FileOutputStream fos = null;
        file = createNewFile(path);
        if (null == file || null == bitmap) {
            return false;
        }
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            file.delete();
        }
        return false;
    }

    private static void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a File for the path, creating it empty when it is absent, and returns null only when
     * creation throws IOException. An existing file is returned as is and is overwritten by the
     * caller's stream.
     */
    private File createNewFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }
    /**
     * 生成缩略图bitmap
     * @param imgBuf JpegData图片数据
     * @param bufLen 图片数据长度
     * @param bitmapWidth bitmap 宽度
     * @param bitmapHeight bitmap 高度
     * @return bitmap
     */
    private Bitmap getThumbailBitmap(byte[] imgBuf, int bufLen, int bitmapWidth,
                                     int bitmapHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Picks a downsample factor near the square root of the area ratio. For 1920x1080: 2073600
        // / 6336 = 327 in integer division, sqrt gives 18.08, minus 0.5 gives 17.58, and the cast
        // gives 17. BitmapFactory rounds this down to a power of two, 16. For an 88x72 source the
        // result is 0, which the decoder treats as 1.
        options.inSampleSize =
                (int) Math.abs(Math.sqrt(bitmapWidth * bitmapHeight / (THUMBNAIL_PICTURE_WIDTH * THUMBNAIL_PICTURE_HEIGHT)) - 0.5);

        Bitmap decodedBitmap =
                BitmapFactory.decodeByteArray(imgBuf, 0, bufLen, options);

        // Scales the decoded bitmap to exactly 88x72 with filtering, without keeping the source
        // aspect ratio.
        return Bitmap.createScaledBitmap(decodedBitmap, THUMBNAIL_PICTURE_WIDTH,
                THUMBNAIL_PICTURE_HEIGHT, true);
    }

    private Bitmap getThumbailBitmap(Bitmap bitmap, int width, int height) {
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }
}
