/*
 * Holds a lazily created singleton that opens the base SharedPreferences file from
 * QuickCardManager's context and offers typed get/put wrappers over any SharedPreferences passed
 * in. initSp() must run after the manager has a context and before getInstance() or getBaseSp(),
 * which return null until then.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class SPHelper {

    private static final String FILE_LIST_CARDS = "quick_card_card_list_data";
    private static final String FILE_BASE_CARD = "quick_card_base_data";
    private static final String FILE_HIGHER_CARD = "quick_card_higher_data";
    /**
     * Volatile, so the double-checked locking in initSp publishes a fully constructed instance to
     * other threads.
     */
    private static volatile SPHelper spHelper;
    private static SharedPreferences spListCards;
    private static SharedPreferences spBase;
    private static SharedPreferences spHigher;

    /**
     * Assigns the static spBase, so the base file is opened once, when the singleton is first
     * created.
     */
    private SPHelper() {
        spBase = QuickCardManager.getInstance().getContext().getSharedPreferences(FILE_BASE_CARD, Context.MODE_PRIVATE);
    }

    public static void initSp() {
        if (spHelper == null) {
            synchronized (SPHelper.class) {
                if (spHelper == null) {
                    spHelper = new SPHelper();
                }
            }
        }
    }

    public static SharedPreferences getBaseSp() {
        return spBase;
    }

    public Boolean getBoolean(SharedPreferences sp, String key, boolean defVal) {
        return sp.getBoolean(key, defVal);
    }

    public int getInt(SharedPreferences sp, String key, int defVal) {
        return sp.getInt(key, defVal);
    }

    /**
     * A missing key reads as an empty string.
     */
    public String getString(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public long getLong(SharedPreferences sp, String key, long defVal) {
        return sp.getLong(key, defVal);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so an
     * immediate get sees the new value but no write error is reported.
     */
    public void putBoolean(SharedPreferences sp, String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putString(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putInt(SharedPreferences sp, String key, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(SharedPreferences sp, String key, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static SPHelper getInstance() {
        return spHelper;
    }
}
