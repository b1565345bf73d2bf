/*
 * Shows the locally stored pictures and videos one per page in a swipeable pager, opening at the
 * index passed in the launching intent and titling each page as position/total. Touches on the
 * pager are routed by hand: video pages only toggle the bars on a single tap, while picture pages
 * feed tap, pan, double-tap and pinch detectors. The shared flags mOnScale and mOnPagerScoll
 * decide whether a gesture zooms the picture or turns the page. A background task started in
 * onStart and cancelled in onStop ticks every half second and hides the bars after ten seconds
 * without a touch. Delete and share act on the entry at the current position.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.controller.more.image.localplay.LocalPlayActivity;
import com.hikvision.ivms4520ezviz.entity.image.Image;
import com.hikvision.ivms4520ezviz.entity.image.Image.ImageType;
import com.hikvision.ivms4520ezviz.manager.images.ImagesManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ImagesViewActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ImagesViewActivity";

	public static final String CURRENT_IMG_INDEX_KEY = "current_image_index";

	/**
	 * Idle time after the last touch before the bars are hidden; because the task ticks every 500
	 * ms, hiding happens up to about half a second after this.
	 */
	private static final int HIDE_TIMEOUT_IN_MS = 10000;

	private static final int TASK_LOOP_INTERVAL = 500;

	private ImageViewPager mImageViewPager;

	private ImageViewPagerAdapter mPagerAdapter;

	private List<Image> mImageList;

	private Dialog mDeleteDialog;

	/**
	 * Time of the last touch, or of onStart, that processTaskUpdate measures the idle period from.
	 */
	private long mStartTimeInMillis;

	private ImageViewTask mImageViewTask;

	/**
	 * Index into mImageList of the page on screen; set by onPageSelected and read by delete,
	 * share, the touch router and the title.
	 */
	private int mCurrentPosition = 0;

	private TextView mTitleView;

	private ImageButton mBackButton;

	private ImageButton mDeleteButton;

	private ImageButton mShareButton;

	private RelativeLayout mNavigationBarLayout;

	private LinearLayout mToolbarLayout;
	
	private LinearLayout mToolbarBlankLayoutLeft;
	
	private LinearLayout mToolbarBlankLayoutRight;
	
	/**
	 * Bar height as read from the layout in findViews, before layoutViews changes it, so landscape
	 * can halve it and portrait can restore it.
	 */
	private int mTitlePortraitHeight;

	private GestureDetector mGestureDetector;

	private ScaleGestureDetector mScaleGestureDetector;
	
	private GestureDetector mVideoGestureDetector;

	/**
	 * Set from the start of a pinch until 300 ms after it ends; while set, the tap and pan
	 * detector and the manual forwarding to the pager are skipped.
	 */
	private boolean mOnScale = false;
	
	/**
	 * Set only while the user drags the pager, so a page swipe does not also pan or zoom the
	 * picture.
	 */
	private boolean mOnPagerScoll = false;

	/**
	 * Toggled by single taps and set by the idle timer; the timer does nothing while it is true.
	 */
	private boolean mIsViewsHidden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_view_activity);
		// Order matters: findViews fills the fields initViews uses, and initViews creates
		// mPagerAdapter, on which setListeners registers the video play callback.
		findViews();
		initViews();
		setListeners();
		MyActivityManager.getInstance().pushOneActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Also run from onConfigurationChanged, because the window flags and the bar height depend
		// on the current orientation.
		layoutViews();
		resetStartTime();
		mImageViewTask = new ImageViewTask();
		// A new task is made on every start because an AsyncTask instance can run only once.
		mImageViewTask.execute(new Void[] { null, null, null });
	}

	@Override
	protected void onStop() {
		// cancel(false) does not interrupt the sleep; the loop sees the cancellation when it wakes
		// and ends without publishing.
		mImageViewTask.cancel(false);
		mImageViewTask = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutViews();
	}

	private void findViews() {
		mImageViewPager = (ImageViewPager) findViewById(R.id.images_viewpager);
		mTitleView = (TextView) findViewById(R.id.image_view_title);
		mBackButton = (ImageButton) findViewById(R.id.image_view_back_btn);
		mShareButton = (ImageButton) findViewById(R.id.image_view_share_btn);
		mDeleteButton = (ImageButton) findViewById(R.id.image_view_delete_btn);
		mNavigationBarLayout = (RelativeLayout) findViewById(R.id.image_navigationbar_layout);
		mToolbarLayout = (LinearLayout) findViewById(R.id.image_view_toolbar_layout);
		mToolbarBlankLayoutLeft = (LinearLayout) findViewById(R.id.image_view_toolbar_blank_layout_left);
		mToolbarBlankLayoutRight = (LinearLayout) findViewById(R.id.image_view_toolbar_blank_layout_right);
		mTitlePortraitHeight = ((RelativeLayout.LayoutParams) mNavigationBarLayout
				.getLayoutParams()).height;
	}

	private void setListeners() {
		mImageViewPager.setOnPageChangeListener(mPageChangeListener);
		mBackButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mGestureDetector = new GestureDetector(this,
				new PictureGestureListener());
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new PictureScaleGestureListener());
		mVideoGestureDetector = new GestureDetector(this, new VideoGestureListener());
		mImageViewPager.setOnTouchListener(mViewPagerOnTouchListener);
		mPagerAdapter.setVideoPlayButtonClickedListener(new ImageViewPagerAdapter.OnVideoPlayButtonClickedListener() {
			
			@Override
			public void OnVideoPlayButtonClicked(String videoPath, int posi) {
				onVideoPlayButtonClicked(videoPath, posi);
			}
		});
	}

	private void layoutViews() {
		// Landscape goes fullscreen with a half-height bar and hides the back button; its toolbar
		// spacers become INVISIBLE so they keep their space, whereas portrait removes them with
		// GONE.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((RelativeLayout.LayoutParams) mNavigationBarLayout
					.getLayoutParams()).height = mTitlePortraitHeight / 2;
			mBackButton.setVisibility(View.INVISIBLE);
			mToolbarBlankLayoutLeft.setVisibility(View.INVISIBLE);
			mToolbarBlankLayoutRight.setVisibility(View.INVISIBLE);
			mPagerAdapter.setOrientation(true);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((RelativeLayout.LayoutParams) mNavigationBarLayout
					.getLayoutParams()).height = mTitlePortraitHeight;
			mBackButton.setVisibility(View.VISIBLE);
			mToolbarBlankLayoutLeft.setVisibility(View.GONE);
			mToolbarBlankLayoutRight.setVisibility(View.GONE);
			mPagerAdapter.setOrientation(false);
		}
	}
	
	private void onVideoPlayButtonClicked(String videoPath, int posi) {
		Bundle bundle = new Bundle();
		bundle.putString("file_path", videoPath);
		// The player gets a 1-based index and the total, e.g. position 2 of 5 items sends 3 and 5;
		// this activity then finishes, so leaving playback does not return here.
		bundle.putInt("current_index", posi+1);
		bundle.putInt("all_count", mImageList.size());
		Intent intent = new Intent(this, LocalPlayActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void initViews() {
		// All dates' images are flattened into one list so that pager positions index it directly.
		mImageList = getImageList();
		int screenWidth = MyApplication.getInstance().getScreenInfo()
				.getScreenWidth();
		boolean landScape = MyApplication.getInstance().getScreenInfo()
				.isLandScape();
		mPagerAdapter = new ImageViewPagerAdapter(this, mImageList,
				getResources().getColor(R.color.list_bg_white), landScape,
				screenWidth);
		mImageViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();

		// getInt yields 0 when the key is absent, and a negative index is clamped to the first
		// page.
		int currentIndex = getIntent().getExtras().getInt(
				CURRENT_IMG_INDEX_KEY);
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		mImageViewPager.setCurrentItem(currentIndex);
		mCurrentPosition = currentIndex;
		updateTitleText();
		// The delete button only shows this dialog; its confirm callback performs the actual
		// deletion.
		mDeleteDialog = BuildDeleteImageDialog.buildDeleteImageDialog(this,
				new OnDeleteImageListener() {

					@Override
					public void onDeleteImage() {
						onDeleteButtonClick();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (mBackButton.getId() == v.getId()) {
			onBackButtonClick();
		} else if (mDeleteButton.getId() == v.getId()) {
			mDeleteDialog.show();
		} else if (v == mShareButton) {
			shareImage();
		}
	}

	private void shareImage() {
		Image image = mImageList.get(mCurrentPosition);
		Uri uri = null;
		if (image != null && !TextUtils.isEmpty(image.getImagePath())) {
			uri = Uri.parse("file://" + image.getImagePath());
		}
		if (uri != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			if (image.getType() == ImageType.PICTURE) {
				shareIntent.setType("image/*");
			} else {
				shareIntent.setType("application/octet-stream");
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(shareIntent);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere restarts the idle timer before normal dispatch, keeping the bars up
		// while the user interacts.
		resetStartTime();
		return super.dispatchTouchEvent(ev);
	}

	public List<Image> getImageList() {
		List<Image> imageList = new ArrayList<Image>();
		// Entries follow the order of ImagesManager's date list, then each date's own order.
		for (String date : ImagesManager.getInstance().getDateList()) {
			imageList.addAll(ImagesManager.getInstance().getImageListForDate(
					date));
		}

		return imageList;
	}

	private void onBackButtonClick() {
		finish();
	}

	private void onDeleteButtonClick() {
		// Returns early when the position is out of range, e.g. after the list has already been
		// emptied.
		if (mCurrentPosition < 0 || mCurrentPosition >= mImageList.size()) {
			return;
		}

		Image image = mImageList.get(mCurrentPosition);
		// The entry is removed from the list the adapter was built with, then removed from storage
		// through ImagesManager.
		mImageList.remove(image);
		ImagesManager.getInstance().deleteImage(image);

		// mCurrentPosition is left unchanged, so it now names the following entry; when nothing
		// remains the activity closes instead.
		if (!mImageList.isEmpty()) {
			mPagerAdapter.notifyDataSetChanged();
			updateTitleText();
		} else {
			mPagerAdapter.notifyDataSetChanged();
			finish();
		}
	}

	private void updateTitleText() {
		// E.g. position 0 of 12 entries gives "1/12"; a fixed locale keeps the number formatting
		// the same on every device.
		String title = String.format(Locale.CHINA, "%d/%d",
				mCurrentPosition + 1, mImageList.size());
		mTitleView.setText(title);
	}

	private class ImageViewTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Each pass sleeps 500 ms; publishProgress then runs processTaskUpdate on the UI
			// thread.
			while (!isCancelled()) {
				try {
					Thread.sleep(TASK_LOOP_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Checked again after the sleep so a cancel made during it yields no further tick.
				if (isCancelled()) {
					break;
				}
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			processTaskUpdate();
		}
	}

	private ImageViewTouch getCurrentPicImageView() {
		return mPagerAdapter.getPicImageView(mCurrentPosition);
	}

	private final View.OnTouchListener mViewPagerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Video pages go to the video detector only and return false, leaving the pager to
			// handle the touch itself for swiping.
			Image image = mImageList.get(mCurrentPosition);
			
			if (ImageType.VIDEO == image.getType()) {
				mVideoGestureDetector.onTouchEvent(event);
				return false;
			}
			
			// Tap, pan and double-tap are detected only when neither a pinch nor a page drag is in
			// progress.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}
						
			// 根据pageview是否正在滚动判断
			if (!mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}

			// With no picture view for this position the touch is consumed and not forwarded.
			ImageViewTouch imageView = getCurrentPicImageView();
			if (imageView == null) {
				return true;
			}

			if (!mOnScale) {

				// Maps the bitmap bounds through the view matrix to get its on-screen extent; e.g.
				// a zoomed image with left at -300 and right past a 1080 px view overflows both
				// edges, so the drag pans it instead of turning the page.
				Matrix m = imageView.getImageViewMatrix();
				RectF drawableRect = new RectF(
						0,
						0,
						imageView.mBitmapDisplayed.getBitmap().getWidth(),
						imageView.mBitmapDisplayed.getBitmap().getHeight());
				m.mapRect(drawableRect);
				if (drawableRect.right > imageView.getWidth() + 0.1
						&& drawableRect.left < -0.1) {
					// 当前缩放的图片宽度大于屏幕宽度则不进行ViewPager的滚动
				} else {
					// Forwarded by hand because this listener returns true, which keeps the pager
					// from handling the event on its own.
					try {
						mImageViewPager.onTouchEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Always consumed, so the pager sees only the events forwarded above.
			return true;
		}
	};
	
	private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogUtil.debugLog(TAG, "Video gesture onSingleTapConfirmed");
			showOrHideViews();
			return true;
		}
	}

	private class PictureGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			LogUtil.debugLog(TAG, "Picture gesture onScroll");
			if (!mOnScale) {
				ImageViewTouch imageView = getCurrentPicImageView();
				if (imageView != null) {
					// Moves the picture with the finger by negating the scroll distances.
					imageView.panBy(-distanceX, -distanceY);
					imageView.center(true, true);
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtil.debugLog(TAG, "Picture gesture onSingleTapUp");
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogUtil.debugLog(TAG, "Picture gesture onSingleTapConfirmed");
			showOrHideViews();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			LogUtil.debugLog(TAG, "Picture gesture onDoubleTap");
			ImageViewTouch imageView = getCurrentPicImageView();
			if (imageView != null) {
				// For a picture shrunk to fit (base zoom below 1) a double tap toggles between
				// scale 1 and 3x at the tap point, switching back once above 2.
				if (imageView.mBaseZoom < 1f) {
					if (imageView.getScale() > 2f) {
						imageView.zoomTo(1f);
					} else {
						imageView.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					// Otherwise the midpoint decides: with min 1 and max 4 it is 2.5, so at scale
					// 3 the picture returns to 1 and at scale 1 it zooms to 4 at the tap.
					if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2) {
						imageView.zoomTo(imageView.mMinZoom);
					} else {
						imageView.zoomToPoint(imageView.mMaxZoom, e.getX(),
								e.getY());
					}
				}
			}
			return true;
		}
	}

	private void showViews() {
		mNavigationBarLayout.setVisibility(View.VISIBLE);
		mToolbarLayout.setVisibility(View.VISIBLE);
		mIsViewsHidden = false;
		// The page background is white while the bars are shown and black while they are hidden.
		mPagerAdapter.setBackgroundColor(getResources().getColor(
				R.color.list_bg_white));
	}

	private void hideViews() {
		mNavigationBarLayout.setVisibility(View.GONE);
		mToolbarLayout.setVisibility(View.GONE);
		mIsViewsHidden = true;
		mPagerAdapter
				.setBackgroundColor(getResources().getColor(R.color.black));
	}

	private void showOrHideViews() {
		if (!mIsViewsHidden) {
			hideViews();
		} else {
			showViews();
		}
	}

	private void resetStartTime() {
		mStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
	}

	private void processTaskUpdate() {
		// The timer only hides, so there is nothing to do once the bars are already gone.
		if (mIsViewsHidden) {
			return;
		}

		long curTimeInMillis = Calendar.getInstance().getTimeInMillis();
		long diffTimeInMillis = curTimeInMillis - mStartTimeInMillis;
		// E.g. a last touch 9.6 s ago does nothing; the tick after 10 s passes hides the bars.
		if (diffTimeInMillis < HIDE_TIMEOUT_IN_MS) {
			// do nothing
		} else {
			hideViews();
		}
	}

	private class PictureScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Target scale and focus point from the latest onScale, used by onScaleEnd to bring the
		 * zoom back within limits.
		 */
		private float currentScale;
		private float currentMiddleX;
		private float currentMiddleY;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			LogUtil.debugLog(TAG, "Picture Scale gesture onScaleStart");
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			LogUtil.debugLog(TAG, "Picture Scale gesture onScaleEnd");
			ImageViewTouch imageView = getCurrentPicImageView();
			if (imageView != null) {
				LogUtil.debugLog(TAG, "currentScale: " + currentScale
						+ ", maxZoom: " + imageView.mMaxZoom);

				// A pinch past the maximum animates back to it and a pinch below the minimum
				// animates up to it; the final scale is then set at the same focus point.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale
							/ imageView.mMaxZoom, 1.0f, currentMiddleX,
							currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale,
							imageView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
				imageView.center(true, true);

				// 延迟一段时间再将onScale状态置false
				imageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Until this runs, 300 ms after the pinch ends, finger movement is neither
						// panned nor forwarded to the pager.
						mOnScale = false;
					}
				}, 300);
			}
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			LogUtil.debugLog(TAG, "Picture Scale gesture onScale");
			float middleX = detector.getFocusX();
			float middleY = detector.getFocusY();
			ImageViewTouch imageView = getCurrentPicImageView();
			if (imageView != null) {
				// Compounds the factor onto the current scale, e.g. 2.0 × 1.1 = 2.2, and applies
				// it about the focus point without limits; limits are applied in onScaleEnd.
				currentScale = imageView.getScale() * detector.getScaleFactor();
				currentMiddleX = middleX;
				currentMiddleY = middleY;
				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(currentScale, middleX, middleY);
				}
			}
			return true;
		}

	}

	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Fetched before mCurrentPosition changes, since afterwards it would return the new
			// page's view; the old view is then given its own bitmap again through
			// setImageBitmapResetBase.
			ImageViewTouch preImageView = mPagerAdapter
					.getPicImageView(mCurrentPosition);
			mCurrentPosition = position;
			updateTitleText();
			if (preImageView != null) {
				preImageView.setImageBitmapResetBase(
						preImageView.mBitmapDisplayed.getBitmap(), true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only dragging sets the flag; settling and idle both clear it, so the detectors
			// resume as soon as the finger lets go.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) // 1
			{
				mOnPagerScoll = true;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) // 2
			{
				mOnPagerScoll = false;
			} else { // 0
				mOnPagerScoll = false;
			}
		}

	};
}
