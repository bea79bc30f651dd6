/*
 * Reads device identifiers (IMEI, OAID, Android ID and serial number) and returns "-1" when one
 * cannot be obtained. IMEI, OAID and Android ID are cached in static fields. Those fields are
 * shared by the no-argument methods, which use the application context, and by the overloads that
 * take a Context. Whichever call runs first therefore decides the value both return afterwards.
 * The serial number is not cached and is read again on each call.
 */
package com.quadato.rv.dsgame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.openidsdk.OpenIdHelper;
import com.quadato.rv.dsgame.MyApplication;

import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * Once set, "-1" included, a cached value is never refreshed. A lookup that failed once keeps
     * returning "-1" until the process restarts.
     */
    private static String imei;
    private static String oaid;
    private static String androidId;


    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The cache check comes before the context check, so a cached value is returned even
        // without a context.
        if (MyApplication.getInstance().getApplicationContext() == null) {
            return "-1";
        }
        try {
            androidId = Settings.Secure.getString(MyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e("DeviceUtil", "getAndroidId error=" + e.getMessage());
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "-1";
        }
        return androidId;
    }

    public static String getIMEI() {
        return getIMEI(MyApplication.getInstance().getApplicationContext());
    }

    public static String getOAID() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        if (MyApplication.getInstance().getApplicationContext() == null) {
            return "-1";
        }
        // When OpenID is not supported, oaid stays null and is then cached as "-1".
        if (isSupportOpenID()) {
            oaid = OpenIdHelper.getOAID(MyApplication.getInstance().getApplicationContext());
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = "-1";
        }
        return oaid;
    }

    public static String getSN() {
        if (MyApplication.getInstance().getApplicationContext() == null) {
            return "-1";
        }
        try {
            // Build.getSerial exists from API 26. Older versions give "-1", and so does any
            // exception it throws, such as a missing-permission SecurityException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    public static boolean isSupportOpenID() {
        return OpenIdHelper.isSupported();
    }

    /**
     * 获取{@link TelephonyManager#getDeviceId()}返回值
     */
    public static String getIMEI(Context context) {
        // Unlike getAndroidId and getOAID, a null context returns "-1" before the cache is
        // consulted.
        if (context == null) {
            return "-1";
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            // Calls the static getDeviceId of the reflected telephony class. A non-empty String
            // result is cached, but an empty or non-String result does not trigger the fallback.
            Class clz = Class.forName("android.telephony.MzTelephonyManager");
            Method method = clz.getDeclaredMethod("getDeviceId");
            Object obj = method.invoke(null);
            if (obj != null && obj instanceof String) {
                if (!TextUtils.isEmpty((String) obj)) {
                    imei = (String) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception from the reflection path reaches the standard
            // TelephonyManager.getDeviceId fallback.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // A missing telephony service returns "" without caching it, so the next call
                // tries again.
                if (tm == null)
                    return "";

                String tempIMEI = tm.getDeviceId();
                if (!TextUtils.isEmpty(tempIMEI)) {
                    imei = tempIMEI;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "-1";
        }
        return imei;

    }

    public static String getSN(Context context) {
        if (context == null) {
            return "-1";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        if (context == null) {
            return "-1";
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e("DeviceUtil", "getAndroidId error=" + e.getMessage());
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "-1";
        }
        return androidId;
    }

    public static String getOAID(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        if (context == null) {
            return "-1";
        }
        if (isSupportOpenID()) {
            oaid = OpenIdHelper.getOAID(context);
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = "-1";
        }
        return oaid;
    }

}
