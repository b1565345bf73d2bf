/*
 * Horizontal timeline for one day of playback. The center line shows mCurrentTime and each minute
 * spans a fixed number of pixels, so getTimeOfX and getXOfTime convert between screen x and time
 * around that center. onDraw fills the recorded segments from mFileInfoList, draws ten-minute
 * ticks with hour labels, then draws the center line and its time. A drag moves mCurrentTime
 * within the current day and reports each step through onMoveTimeCallback, with
 * onTimePickedCallback on release. During a drag setCurrentTime is ignored, so playback updates do
 * not fight the finger.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hikvision.ivms4520ezviz.base.util.PlayBackTimeUtil;
import com.hikvision.ivms4520ezviz.entity.playback.FileInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 回放时间条：一天的刻度尺，中线为当前回放时间，录像段用色块标出。
 * 拖动时刻度尺移动（onMoveTimeCallback），松手后回调选中的时间（onTimePickedCallback）。
 */
public class TimeBar extends View {

    public static interface TimePickedCallBack {
        void onTimePickedCallback(Calendar c);

        void onMoveTimeCallback(long selectTime);
    }

    /** 一分钟刻度的宽度(dp) */
    private static final float MINUTE_WIDTH_DP = 3;
    /**
     * Length of the day window, in the same unit as ONE_MINUTE_TIME.
     */
    private static final long ONE_DAY_TIME = 24 * 60 * PlayBackTimeUtil.ONE_MINUTE_TIME;

    /**
     * Pixels per minute, taken from the density: 3 dp at density 2 is 6 px.
     */
    private final float mMinuteWidth;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Locale.US keeps the digits ASCII; the default time zone still applies.
     */
    private final SimpleDateFormat mHourFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    /**
     * Owned list whose contents addFileInfoList replaces, so later changes to the caller's list
     * are not seen.
     */
    private final LinkedList<FileInfo> mFileInfoList = new LinkedList<FileInfo>();
    private TimePickedCallBack mTimePickedCallBack;
    /** 当天0点 */
    private long mDayStartTime;
    /** 中线对应的时间 */
    private long mCurrentTime;

    /**
     * true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean mTouching = false;
    /**
     * Set once a drag passes the touch slop; a tap without movement picks no time.
     */
    private boolean mMoved = false;
    private float mDownX;
    /**
     * Center time at touch down; each move is computed from it rather than from the previous move,
     * so rounding errors do not build up.
     */
    private long mDownTime;

    public TimeBar(Context context) {
        this(context, null);
    }

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mMinuteWidth = MINUTE_WIDTH_DP * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(11 * density);
        // Starts on today, with the center at the current moment and no segments.
        reset(new Date());
    }

    public void setTimeBarCallback(TimePickedCallBack callBack) {
        mTimePickedCallBack = callBack;
    }

    /**
     * 设置中线时间；拖动中不跟随播放时间
     */
    public void setCurrentTime(long millis) {
        if (mTouching) {
            return;
        }
        mCurrentTime = millis;
        invalidate();
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * 设置当天的录像段（替换之前的）
     */
    public void addFileInfoList(LinkedList<FileInfo> fileInfoList) {
        mFileInfoList.clear();
        if (fileInfoList != null && fileInfoList.size() > 0) {
            mFileInfoList.addAll(fileInfoList);
            // The day comes from the first segment's start; a null or empty list keeps the
            // previous day, and mCurrentTime is not changed in either case.
            mDayStartTime = getDayStartTime(fileInfoList.getFirst().getStartTimeInMillis());
        }
        invalidate();
    }

    /**
     * 清除录像段，显示date所在的一天
     */
    public void reset(Date date) {
        mFileInfoList.clear();
        mDayStartTime = getDayStartTime(date.getTime());
        mCurrentTime = date.getTime();
        invalidate();
    }

    /** 屏幕x坐标对应的时间 */
    public long getTimeOfX(float x) {
        // Example: at 6 px per minute, an x 60 px right of center gives mCurrentTime plus ten
        // minutes, and positions left of center give earlier times.
        return mCurrentTime + (long) ((x - getWidth() / 2f) * PlayBackTimeUtil.ONE_MINUTE_TIME / mMinuteWidth);
    }

    /** 时间对应的屏幕x坐标 */
    public float getXOfTime(long time) {
        return getWidth() / 2f + (time - mCurrentTime) * mMinuteWidth / PlayBackTimeUtil.ONE_MINUTE_TIME;
    }

    /**
     * Midnight at the start of the day containing time, in the default time zone.
     */
    private static long getDayStartTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mMoved = false;
                mDownX = event.getX();
                mDownTime = mCurrentTime;
                if (getParent() != null) {
                    // Keeps ancestors from intercepting the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // Movement under the slop is swallowed, so a small wobble does not shift the time.
                if (!mMoved && Math.abs(dx) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                // 向左拖动时间增加，限制在当天内
                long time = mDownTime - (long) (dx * PlayBackTimeUtil.ONE_MINUTE_TIME / mMinuteWidth);
                // Clamped to no earlier than mDayStartTime and no later than 1000 ms before
                // mDayStartTime + ONE_DAY_TIME.
                time = Math.max(mDayStartTime, Math.min(time, mDayStartTime + ONE_DAY_TIME - 1000));
                mCurrentTime = time;
                invalidate();
                if (mTimePickedCallBack != null) {
                    mTimePickedCallBack.onMoveTimeCallback(time);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                // The picked callback gets the final center time only when the gesture actually
                // moved.
                if (mMoved && mTimePickedCallBack != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(mCurrentTime);
                    mTimePickedCallBack.onTimePickedCallback(c);
                }
                mMoved = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.parseColor("#FF2B2B2B"));

        // 录像段
        mPaint.setColor(Color.parseColor("#FF1E6FD9"));
        float barTop = height * 0.45f;
        for (FileInfo fileInfo : mFileInfoList) {
            // Segments are clipped to the view; any segment fully off-screen gives left >= right
            // and is skipped.
            float left = Math.max(0, getXOfTime(fileInfo.getStartTimeInMillis()));
            float right = Math.min(width, getXOfTime(fileInfo.getStopTimeInMillis()));
            if (left < right) {
                canvas.drawRect(left, barTop, right, height, mPaint);
            }
        }

        // 刻度：每10分钟一格，整点标时间
        mPaint.setColor(Color.WHITE);
        long tenMinutes = 10 * PlayBackTimeUtil.ONE_MINUTE_TIME;
        // The first tick is the ten-minute boundary at or before the left edge, and never before
        // midnight; with the left edge at 09:37 the first tick is 09:30.
        long first = mDayStartTime + Math.max(0, (getTimeOfX(0) - mDayStartTime) / tenMinutes * tenMinutes);
        // The last tick is the right edge or the end of the day, whichever comes first, so the
        // closing midnight is drawn when visible.
        long last = Math.min(mDayStartTime + ONE_DAY_TIME, getTimeOfX(width));
        for (long t = first; t <= last; t += tenMinutes) {
            float x = getXOfTime(t);
            // Every sixth tick, a whole hour from midnight, is drawn longer and labeled.
            boolean hour = (t - mDayStartTime) % (6 * tenMinutes) == 0;
            canvas.drawLine(x, height, x, hour ? height * 0.6f : height * 0.8f, mPaint);
            if (hour) {
                canvas.drawText(mHourFormat.format(new Date(t)), x + 2, height * 0.55f, mPaint);
            }
        }

        // 中线与当前时间
        float middle = width / 2f;
        mPaint.setColor(Color.parseColor("#FFFFA800"));
        canvas.drawLine(middle, 0, middle, height, mPaint);
        // The time text sits just right of the center line, in the upper part of the bar.
        canvas.drawText(mTimeFormat.format(new Date(mCurrentTime)), middle + 4, height * 0.3f, mPaint);
    }
}
