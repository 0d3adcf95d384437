/*
 * Keeps one process-wide list of live activities in the order added, so code without an activity
 * reference can finish the newest one, all of one class, or all of them. Entries stay until
 * removeActivity is called; finishing does not remove them.
 */
package com.hn.library.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：BaseActivity 在 onCreate 加入，onDestroy 移除
 */
public final class HnAppManager {

    private static final HnAppManager INSTANCE = new HnAppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private HnAppManager() {
    }

    public static HnAppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    //结束当前（最后加入的）Activity
    public void finishActivity() {
        // The last added entry counts as the current activity; an empty list does nothing.
        if (!mActivities.isEmpty()) mActivities.get(mActivities.size() - 1).finish();
    }

    //结束该类的所有 Activity
    public void finishActivity(Class<?> cls) {
        // Looping over a copy lets the list change during the loop without breaking iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // The class must match exactly; subclasses of cls are left running.
            if (activity.getClass() == cls) activity.finish();
        }
    }

    //结束所有 Activity，退出应用
    public void exit() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
