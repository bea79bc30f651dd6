/*
 * Tells a callback when the app as a whole moves to the foreground or the background, by counting
 * activities between onActivityStarted and onActivityStopped. register must run to install the
 * observer and set the callback. Only the started and stopped events are used.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the first start reports foreground, the last stop background.
 */
public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started and not yet stopped. A rise from 0 means foreground, and a fall
     * to 0 means background.
     */
    private int startedCount;
    private Callback callback;

    public interface Callback {
        void onForeground();

        void onBackground();
    }

    public void register(Application application, Callback callback) {
        this.callback = callback;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 fires
        // onForeground.
        if (startedCount++ == 0 && callback != null) {
            callback.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The startedCount > 0 guard keeps the count from going negative when a stop arrives for
        // an activity that started before registration.
        if (startedCount > 0 && --startedCount == 0 && callback != null) {
            callback.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
