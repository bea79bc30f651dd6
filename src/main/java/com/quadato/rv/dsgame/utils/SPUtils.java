/*
 * Process-wide wrapper around the private SharedPreferences file "dsgame_data", opened with the
 * context held by the QuickCardManager singleton. The lazy holder creates the single instance on
 * the first getInstance call. That constructor is what assigns the static baseSp, so every
 * accessor depends on getInstance having run at least once.
 */
package com.quadato.rv.dsgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class SPUtils {

    /**
     * Static, but assigned only by the constructor; getBaseSp returns null until getInstance has
     * been called once.
     */
    private static SharedPreferences baseSp;

    private static class InstanceHolder {
        private static final SPUtils instance = new SPUtils();
    }

    public static SPUtils getInstance() {
        return InstanceHolder.instance;
    }

    private SPUtils(){
        baseSp = QuickCardManager.getInstance().getContext().getSharedPreferences("dsgame_data", Context.MODE_PRIVATE);
    }


    public static SharedPreferences getBaseSp() {
        return baseSp;
    }

    public void putInt(String key, int value){
        SharedPreferences.Editor edit = baseSp.edit();
        edit.putInt(key, value);
        // apply updates memory at once and writes the file in the background, so a read right
        // after this sees the new value.
        edit.apply();
    }

    public int getInt(String key, int defaultValue){
        return baseSp.getInt(key, defaultValue);
    }

    public void putLong(String key, long value){
        SharedPreferences.Editor edit = baseSp.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public long getLong(String key, long defaultValue){
        return baseSp.getLong(key, defaultValue);
    }

    public void putString(String key, String value){
        SharedPreferences.Editor edit = baseSp.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getString(String key){
        // A missing key reads as the empty string, not null.
        return baseSp.getString(key, "");
    }

    public void putBoolean(String key, boolean value){
        SharedPreferences.Editor edit = baseSp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public Boolean getBoolean(String key, boolean bDefault){
        // The primitive result is boxed into a Boolean.
        return baseSp.getBoolean(key, bDefault);
    }
}
