/*
 * Exercises TimeBar on a 480-wide layout, so the middle line sits at x 240. One day has a single
 * recording file from 11:00 to 13:00, and touches are sent through dispatchTouchEvent. Callbacks
 * are recorded in two lists: move times from onMoveTimeCallback and picked times from
 * onTimePickedCallback. Assertions on those lists show the order of events. A drag reports moves
 * and picks on release, a tap picks nothing, and drags past either end of the day stop at its
 * bounds.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.hikvision.ivms4520ezviz.base.util.PlayBackTimeUtil;
import com.hikvision.ivms4520ezviz.entity.playback.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The time bar's rules: the ruler's scale (PlayBackTimeUtil's minute), a drag moves the time under the middle
 * line within the day and picks it on release, a tap picks nothing, and the playing time does not move the bar
 * under the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeBarTest {

    /**
     * Every time the bar reports while a finger moves, in order.
     */
    private final List<Long> mMoved = new ArrayList<>();
    /**
     * Every time the bar picks on release; its size counts the picks.
     */
    private final List<Long> mPicked = new ArrayList<>();

    @Test
    public void positionsAndDrags() {
        TimeBar bar = new TimeBar(RuntimeEnvironment.getApplication());
        // Width 480 puts the middle line, the current time, at x 240.
        bar.layout(0, 0, 480, 72);
        bar.setTimeBarCallback(new TimeBar.TimePickedCallBack() {
            @Override
            public void onTimePickedCallback(Calendar c) {
                mPicked.add(c.getTimeInMillis());
            }

            @Override
            public void onMoveTimeCallback(long selectTime) {
                mMoved.add(selectTime);
            }
        });
        Calendar noon = Calendar.getInstance();
        // Noon leaves twelve hours on each side, so the large drags below can reach both ends of
        // the day.
        noon.set(2024, Calendar.MARCH, 5, 12, 0, 0);
        noon.set(Calendar.MILLISECOND, 0);
        long t = noon.getTimeInMillis();
        LinkedList<FileInfo> files = new LinkedList<>();
        files.add(new FileInfo(calendar(t - 3600000), calendar(t + 3600000)));
        bar.reset(new Date(t));
        bar.addFileInfoList(files);

        // 中线为当前时间，一分钟3dp
        float minute = 3 * bar.getResources().getDisplayMetrics().density;
        assertEquals(240f, bar.getXOfTime(t), 0.01);
        assertEquals(240f + 10 * minute, bar.getXOfTime(t + 10 * PlayBackTimeUtil.ONE_MINUTE_TIME), 0.01);
        // getTimeOfX inverts getXOfTime: 20 minutes left of the middle is t minus 20 minutes.
        assertEquals(t - 20 * PlayBackTimeUtil.ONE_MINUTE_TIME, bar.getTimeOfX(240f - 20 * minute));

        // 向左拖30分钟；拖动中播放时间不改变时间条
        touch(bar, MotionEvent.ACTION_DOWN, 300);
        touch(bar, MotionEvent.ACTION_MOVE, 300 - 15 * minute);
        // This arrives while the finger is down. The asserts show it neither moves the bar nor
        // changes what is picked.
        bar.setCurrentTime(t + 5 * PlayBackTimeUtil.ONE_MINUTE_TIME);
        touch(bar, MotionEvent.ACTION_MOVE, 300 - 30 * minute);
        touch(bar, MotionEvent.ACTION_UP, 300 - 30 * minute);
        assertEquals(Long.valueOf(t + 15 * PlayBackTimeUtil.ONE_MINUTE_TIME), mMoved.get(0));
        assertEquals(t + 30 * PlayBackTimeUtil.ONE_MINUTE_TIME, (long) mPicked.get(0));
        // After release, the picked time sits under the middle line.
        assertEquals(240f, bar.getXOfTime(t + 30 * PlayBackTimeUtil.ONE_MINUTE_TIME), 0.01);

        // 轻点不选时间
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_UP, 100);
        assertEquals(1, mPicked.size());

        // 拖出当天：停在0点和23:59:59
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 24 * 60 * minute);
        touch(bar, MotionEvent.ACTION_UP, 24 * 60 * minute);
        // Dragging left by two days would pass midnight. The pick stops at 23:59:59, which is
        // midnight plus 86400000 minus 1000 ms.
        touch(bar, MotionEvent.ACTION_DOWN, 480);
        touch(bar, MotionEvent.ACTION_MOVE, 480 - 48 * 60 * minute);
        touch(bar, MotionEvent.ACTION_UP, 480 - 48 * 60 * minute);
        // Minutes, seconds and milliseconds are already zero, so setting the hour to 0 gives the
        // start of the day.
        noon.set(Calendar.HOUR_OF_DAY, 0);
        assertEquals(noon.getTimeInMillis(), (long) mPicked.get(1));
        assertEquals(noon.getTimeInMillis() + 24 * 60 * PlayBackTimeUtil.ONE_MINUTE_TIME - 1000, (long) mPicked.get(2));
        assertTrue(mPicked.size() == 3);
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static void touch(TimeBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event is built with y 20, inside the 72-high bar. It is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 20, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }
}
