/*
 * Keeps one app-wide list of open activities in opening order, with the last entry as the top.
 * Every method that touches the list holds the instance lock. The finish methods work on a copy or
 * walk backwards, because closing an activity removes it from the list.
 */
package com.garrero.cys.cysapp.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面栈。BaseActivity 在 onCreate 入栈、onDestroy 出栈。
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @return 栈顶页面，没有时为null
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭该类的所有页面
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterating over a copy lets finish remove entries without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finish(activity);
            }
        }
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            finish(activity);
        }
    }

    /**
     * 关闭除该类以外的所有页面
     */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                finish(activity);
            }
        }
    }

    /**
     * 从栈顶起关闭页面，直到栈顶为该类的页面
     */
    public synchronized void finishUntil(Class<?> cls) {
        // Walking down from the top, each removal only affects indices already passed. If no
        // activity of cls is open, every activity is closed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                break;
            }
            finish(activity);
        }
    }

    /**
     * 关闭所有页面并结束进程
     */
    public void exitApp(Context context) {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void finish(Activity activity) {
        // The entry is also removed in BaseActivity.onDestroy, and removing an absent entry does
        // nothing. finish is skipped when the activity is already finishing.
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
