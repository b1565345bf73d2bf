package com.hikvision.ivms4520ezviz.controller.message;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the Message tab: opens the tab, reads the message list and pulls it.
 */
public final class MessageApp {

    private MessageApp() {
    }

    /** Taps the Message tab and waits for its first load to end. */
    public static View openMessageTab(Activity main) throws InterruptedException {
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.message_rl).performClick();
        AppFlow.waitFor(() -> !refreshList(root).isRefreshing(), 10000);
        return root;
    }

    public static com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshPinnedSectionListView
            refreshList(View root) {
        return (com.hikvision.ivms4520ezviz.view.component.pulltorefresh.PullToRefreshPinnedSectionListView)
                root.findViewById(R.id.message_layout_list);
    }

    /** The alarm messages that the list holds, top to bottom. */
    public static List<LocalEZVIZMessage> messages(View root) {
        ListAdapter adapter = refreshList(root).getRefreshableView().getAdapter();
        List<LocalEZVIZMessage> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof LocalEZVIZMessage) {
                out.add((LocalEZVIZMessage) adapter.getItem(i));
            }
        }
        return out;
    }

    /** Pulls the list down (dy > 0) from its top or up (dy < 0) from its end, as a finger does, then waits. */
    public static void pull(View root, int dy) throws InterruptedException {
        View view = refreshList(root);
        ListView list = refreshList(root).getRefreshableView();
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        AppFlow.idle();
        int y = view.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, actions[i], 100, i == 0 ? y : y + dy, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        AppFlow.waitFor(() -> !refreshList(root).isRefreshing(), 10000);
    }
}
