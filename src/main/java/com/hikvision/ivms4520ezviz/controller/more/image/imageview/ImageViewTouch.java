/*
 * Shows a bitmap through an image matrix made of two parts: a base matrix that fits and centers
 * the bitmap in the view, and a supplementary matrix holding zoom and pan. Every change rebuilds
 * the display matrix as base followed by supplementary and pushes it to the ImageView. The base
 * part needs a real view size, so it is recomputed on layout changes.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件：mBaseMatrix把图片适应到控件中间，mSuppMatrix是用户的缩放和平移，
 * getScale()是mSuppMatrix的缩放比例（1为适应控件）。
 */
public class ImageViewTouch extends ImageView {

    /**
     * 当前显示的图片
     */
    static class DisplayedBitmap {
        private Bitmap mBitmap;

        Bitmap getBitmap() {
            return mBitmap;
        }
    }

    private static final int ANIMATION_DURATION = 300;

    final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();

    /**
     * 适应控件时图片的缩放比例，小于1表示图片比控件大
     */
    float mBaseZoom = 1f;

    float mMinZoom = 1f;

    float mMaxZoom = 4f;

    private final Matrix mBaseMatrix = new Matrix();

    private final Matrix mSuppMatrix = new Matrix();

    private final Matrix mDisplayMatrix = new Matrix();

    private final float[] mMatrixValues = new float[9];

    public ImageViewTouch(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout the view size is zero and setBaseMatrix leaves an identity
        // matrix, so the fit is redone once the size is known or changes.
        if (changed && mBitmapDisplayed.mBitmap != null) {
            setBaseMatrix();
            center(true, true);
        }
    }

    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        mBitmapDisplayed.mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        setBaseMatrix();
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    private void setBaseMatrix() {
        mBaseMatrix.reset();
        Bitmap bitmap = mBitmapDisplayed.mBitmap;
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Worked example: a 2160x1440 bitmap in a 1080x1920 view gives min(0.5, 1.333) = 0.5, so
        // it is drawn 1080x720 and shifted down by (1920 - 720) / 2 = 600.
        mBaseZoom = Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
        mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
        mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * mBaseZoom) / 2,
                (getHeight() - bitmap.getHeight() * mBaseZoom) / 2);
    }

    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // postConcat applies the user's matrix after the fit, so its scale and pan are in view
        // pixels; the same Matrix object is reused and returned by every call.
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Reading MSCALE_X is enough because mSuppMatrix only ever gets scales and translations
        // here.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 图片比控件小的方向居中，否则移到不露出空边
     */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = mBitmapDisplayed.mBitmap;
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
        float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
        panBy(deltaX, deltaY);
    }

    private static float centerDelta(float start, float end, int viewSize) {
        if (end - start < viewSize) {
            // Smaller than the view: move it so the gaps on both sides are equal. For example, a
            // 500-wide image at start 100 in a 1080-wide view moves by 190 to start at 290.
            return (viewSize - (end - start)) / 2 - start;
        }
        // Larger than the view: close any gap at the start or the end, or leave it alone when both
        // edges are outside.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomToPoint(float scale, float x, float y) {
        zoomToNoCenterValue(scale, x, y);
        center(true, true);
    }

    public void zoomToNoCenter(float scale, float centerX, float centerY) {
        zoomToNoCenterValue(scale, centerX, centerY);
    }

    public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
        // Converts the target absolute scale into a factor relative to the current one; for
        // example, going from 1.5 to 3 posts a scale of 2 around the given point.
        float deltaScale = scale / getScale();
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 以(centerX, centerY)为中心，从fromScale到toScale的缩放动画（相对当前显示）
     */
    public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
        // Only a view animation: it moves pixels on screen but does not touch mSuppMatrix, so
        // getScale is unchanged.
        ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                centerX, centerY);
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }
}
