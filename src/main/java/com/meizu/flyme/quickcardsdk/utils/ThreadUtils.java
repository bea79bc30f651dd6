/*
 * Moves work between the main thread and a shared background pool.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes a new thread whenever all threads are busy and ends idle ones after a
     * while, so tasks never wait in a bounded queue.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs later rather
        // than at once.
        MAIN_HANDLER.post(runnable);
    }
}
