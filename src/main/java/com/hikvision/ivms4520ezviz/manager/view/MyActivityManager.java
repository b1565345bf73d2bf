/*
 * Tracks open activities on a static stack so they can be looked up by class or finished together.
 * getInstance must be called before push or getLastActivity, since it is what creates the stack.
 * finishAllActivity takes the top entry and pops it, again and again, until the stack is empty.
 */
package com.hikvision.ivms4520ezviz.manager.view;

import android.app.Activity;

import java.util.Stack;

public class MyActivityManager {
    private static Stack<Activity> mActivityStack;
    private static MyActivityManager instance;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        if (mActivityStack == null) {
            mActivityStack = new Stack<Activity>();
        }
        return instance;
    }

    /**
     * add Activity 添加Activity到堆栈
     */
    public void pushOneActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * get current Activity 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getLastActivity() {
        // Throws NoSuchElementException when the stack is empty.
        return mActivityStack.lastElement();
    }

    /**
     * pop the given Activity and finish it
     */
    public void popOneActivity(Activity activity) {
        if (null != mActivityStack && mActivityStack.size() > 0 && null != activity) {
            // The activity is finished even if it was never pushed, because the remove call then
            // simply finds nothing.
            activity.finish();
            mActivityStack.remove(activity);
        }
    }

    /**
     * finish all activities
     */
    public void finishAllActivity() {
        if (null != mActivityStack) {
            // Each turn removes the top activity through popOneActivity, so the stack shrinks by
            // one; a null entry stops the loop and leaves the rest.
            while (mActivityStack.size() > 0) {
                Activity activity = getLastActivity();
                if (activity == null) {
                    break;
                }
                popOneActivity(activity);
            }
        }
    }

    /**
     * get activity
     *
     * @return 对应类的Activity实例，不存在时返回null
     */
    public Activity getActivity(Class<?> cls) {
        if (null != mActivityStack) {
            for (Activity activity : mActivityStack) {
                // The class must match exactly, so a subclass instance does not match; the
                // earliest pushed match is returned.
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

}
