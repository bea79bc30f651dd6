/*
 * Keeps a process-wide debug flag mirrored in the base SharedPreferences: init() loads it (false
 * when never saved), and changeDebugMode() saves and updates it; both need SPHelper.initSp() to
 * have run first.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.util.Log;

public class DebugUtil {

    public static boolean DEBUG_OPEN;
    private static final String TAG = "DebugUtil";
    private static final String USER_DEBUG_OPEN_SETTING = "user_debug_open_setting";

    public static void changeDebugMode(boolean openMode){
        SPHelper.getInstance().putBoolean(SPHelper.getBaseSp(), USER_DEBUG_OPEN_SETTING, openMode);
        DEBUG_OPEN=openMode;
        Log.i(TAG,"DebugUtil_CHANGE_DEBUG_MODE:" +DEBUG_OPEN);
    }

    public static void init(){
        DEBUG_OPEN=SPHelper.getInstance().getBoolean(SPHelper.getBaseSp(),USER_DEBUG_OPEN_SETTING, false);
        Log.i(TAG,"DebugUtil_DEBUG_OPEN:" +DEBUG_OPEN);
    }
}
