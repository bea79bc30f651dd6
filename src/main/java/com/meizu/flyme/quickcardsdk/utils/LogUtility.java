/*
 * Wraps Android logging for the SDK.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.util.Log;

/**
 * SDK log front: debug and info lines only while DebugUtil.DEBUG_OPEN is set, errors always.
 */
public class LogUtility {

    public static void d(String tag, String msg) {
        if (DebugUtil.DEBUG_OPEN) {
            // String.valueOf passes a null message on as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DebugUtil.DEBUG_OPEN) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
