/*
 * Supplies one page per Image to a ViewPager. Videos get an inflated page with their thumbnail and
 * a play button; pictures get an ImageViewTouch holding the full file decoded at screen width.
 * Live pages are tracked in mPageViews by position so that getPicImageView, setOrientation and
 * setBackgroundColor can reach them.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.image.Image;

import java.util.List;

/**
 * 图片浏览页：图片为可缩放的ImageViewTouch，录像为缩略图加播放按钮。
 */
public class ImageViewPagerAdapter extends PagerAdapter {

    public interface OnVideoPlayButtonClickedListener {
        void OnVideoPlayButtonClicked(String videoPath, int posi);
    }

    private final Context mContext;

    private final List<Image> mImageList;

    private int mBackgroundColor;

    /**
     * Compared in setOrientation to skip work when the orientation did not change.
     */
    private boolean mIsLandscape;

    private final int mScreenWidth;

    /**
     * Holds only pages between instantiateItem and destroyItem; keys are list positions, not
     * stable ids.
     */
    private final SparseArray<View> mPageViews = new SparseArray<View>();

    private OnVideoPlayButtonClickedListener mVideoPlayButtonClickedListener;

    public ImageViewPagerAdapter(Context context, List<Image> imageList, int backgroundColor,
                                 boolean isLandscape, int screenWidth) {
        mContext = context;
        mImageList = imageList;
        mBackgroundColor = backgroundColor;
        mIsLandscape = isLandscape;
        mScreenWidth = screenWidth;
    }

    public void setVideoPlayButtonClickedListener(OnVideoPlayButtonClickedListener listener) {
        mVideoPlayButtonClickedListener = listener;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 删除后所有页面重建，位置随列表更新
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Image image = mImageList.get(position);
        View page;
        if (image.getType() == Image.ImageType.VIDEO) {
            page = LayoutInflater.from(mContext).inflate(R.layout.images_view_video_item, container, false);
            // No fallback path is given, so a video whose thumbnail cannot be decoded shows no
            // image.
            LocalImageLoader.getInstance().displayImage(image.getThumbnailPath(), null,
                    (ImageView) page.findViewById(R.id.images_view_video_thumbnail), mScreenWidth);
            page.findViewById(R.id.images_view_video_play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoPlayButtonClickedListener != null) {
                        mVideoPlayButtonClickedListener.OnVideoPlayButtonClicked(image.getImagePath(), position);
                    }
                }
            });
        } else {
            ImageViewTouch imageView = new ImageViewTouch(mContext);
            // The picture is decoded here on the calling thread, without the loader's cache;
            // decodeFile returns null for an unreadable file, which leaves an empty page.
            imageView.setImageBitmapResetBase(LocalImageLoader.decodeFile(image.getImagePath(), mScreenWidth),
                    true);
            page = imageView;
        }
        page.setBackgroundColor(mBackgroundColor);
        container.addView(page);
        mPageViews.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // A newer page may already be stored under this position after a rebuild; the identity
        // check keeps that entry in place.
        if (mPageViews.get(position) == object) {
            mPageViews.remove(position);
        }
    }

    /**
     * 图片页的控件；录像页、未创建的页或图片解码失败时为null
     */
    public ImageViewTouch getPicImageView(int position) {
        View page = mPageViews.get(position);
        if (page instanceof ImageViewTouch && ((ImageViewTouch) page).mBitmapDisplayed.getBitmap() != null) {
            return (ImageViewTouch) page;
        }
        return null;
    }

    /**
     * 横竖屏切换后图片恢复为适应屏幕
     */
    public void setOrientation(boolean isLandscape) {
        // Returns early when unchanged, so repeated calls with the same value keep the user's
        // zoom.
        if (mIsLandscape == isLandscape) {
            return;
        }
        mIsLandscape = isLandscape;
        for (int i = 0; i < mPageViews.size(); i++) {
            ImageViewTouch imageView = getPicImageView(mPageViews.keyAt(i));
            if (imageView != null) {
                // Reapplies the same bitmap with resetSupp true, which recomputes the fit for the
                // new size and drops any zoom or pan.
                imageView.setImageBitmapResetBase(imageView.mBitmapDisplayed.getBitmap(), true);
            }
        }
    }

    public void setBackgroundColor(int color) {
        // Stored so that pages built later use it, then applied to every live page.
        mBackgroundColor = color;
        for (int i = 0; i < mPageViews.size(); i++) {
            mPageViews.valueAt(i).setBackgroundColor(color);
        }
    }
}
