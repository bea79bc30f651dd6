/*
 * Reads and writes boolean flags in the private SharedPreferences file "com.external.quickgame";
 * with a null Context, writes do nothing and reads return false.
 */
package com.quadato.rv.dsgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharePreferenceUtils {

    public static void writeSthPreference(Context context, String keyStr, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("com.external.quickgame", Context.MODE_PRIVATE).edit();
        edit.putBoolean(keyStr, value);
        // apply writes in the background, but the new value is visible to reads at once.
        edit.apply();
    }

    public static boolean readSthPreferenceBoolean(Context context, String keyStr) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences("com.external.quickgame", Context.MODE_PRIVATE);
        return settings.getBoolean(keyStr, false);
    }

    public static boolean readSthPreferenceBoolean(Context context, String keyStr, Boolean defaultValue) {
        if (context == null) {
            // Returns false for a null Context even when defaultValue is true.
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences("com.external.quickgame", Context.MODE_PRIVATE);
        // defaultValue is unboxed here, so passing null throws NullPointerException.
        return settings.getBoolean(keyStr, defaultValue);
    }
}
