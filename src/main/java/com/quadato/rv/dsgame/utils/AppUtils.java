/*
 * Checks whether a package owns any of the tasks the ActivityManager reports, scanning at most 100
 * of them and logging the match and the result.
 */
package com.quadato.rv.dsgame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AppUtils {
    public static boolean isRun(Context context, String packageName) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);

        boolean isAppRunning = false;

        for (ActivityManager.RunningTaskInfo info : list) {
            // A package counts as running if it owns either the task's top activity or its base
            // activity. The scan stops at the first hit and returns false when none match.
            if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                Log.i("ActivityService isRun()", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        Log.i("ActivityService isRun()", "com.ad 程序   ...isAppRunning......" + isAppRunning);
        return isAppRunning;
    }
}
