/*
 * Hosts main content plus a menu view that toggle slides in from the right and resetMenu hides.
 * Open or closed is nothing but the menu view's visibility, so isMenuOpen, toggle and the fling
 * handler all read the same state. setSlidMenuTag must be called first: until it supplies the menu
 * view, toggle and resetMenu do nothing. toggle also acts only when the stored tab equals
 * MINE_TAB. A mostly horizontal rightward fling over an open menu closes it and informs the
 * listener.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;
import com.hikvision.ivms4520ezviz.view.main.MainViewHandlerListener;

/**
 * 主界面右侧滑出的旁路菜单：包含主内容和菜单布局，toggle打开，resetMenu关闭，
 * 打开时向右滑动关闭菜单并通知主界面
 */
public class CustomSlidingMenu extends FrameLayout {
    /**
     * Only this tab index lets toggle open the menu.
     */
    private static final int MINE_TAB = 1;
    private static final int ANIMATION_DURATION = 200;

    private View mMenuLayout;
    private OnBaseViewHandlerListener mListener;
    private int mTabIndex = MINE_TAB;
    private final GestureDetector mGestureDetector;

    public CustomSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive velocityX is a rightward fling, and it must exceed the vertical
                // speed, so swipes steeper than 45 degrees are ignored.
                if (isMenuOpen() && velocityX > Math.abs(velocityY)) {
                    // resetMenu itself does not notify, so the listener is told here; it must
                    // implement MainViewHandlerListener for the cast below.
                    resetMenu();
                    ((MainViewHandlerListener) mListener).requestSetCloseMenu();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param tabIndex 当前页签，只有首页可以打开菜单
     */
    public void setSlidMenuTag(int tabIndex, OnBaseViewHandlerListener listener, View menuLayout) {
        mTabIndex = tabIndex;
        mListener = listener;
        mMenuLayout = menuLayout;
    }

    public void toggle() {
        if (mMenuLayout == null || mTabIndex != MINE_TAB) {
            return;
        }
        if (isMenuOpen()) {
            resetMenu();
            return;
        }
        // Bringing the menu to the front draws it above the main content while it is visible.
        mMenuLayout.bringToFront();
        mMenuLayout.setVisibility(View.VISIBLE);
        // The menu starts one full width to its right and ends at its laid-out place, over
        // ANIMATION_DURATION ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(ANIMATION_DURATION);
        mMenuLayout.startAnimation(animation);
    }

    /**
     * 关闭菜单，不回调
     */
    public void resetMenu() {
        if (mMenuLayout != null) {
            mMenuLayout.setVisibility(View.GONE);
        }
    }

    public boolean isMenuOpen() {
        return mMenuLayout != null && mMenuLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is passed to the detector so it sees a fling even over children; returning
        // true takes the rest of the gesture from them.
        return mGestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }
}
