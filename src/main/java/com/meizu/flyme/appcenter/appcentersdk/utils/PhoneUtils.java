/*
 * Reads device identity from telephony and from build properties.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneUtils {

    /**
     * The device IMEI, or null when unavailable (no telephony, or no permission as on Android 10
     * and later).
     */
    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException for a missing phone-state permission is a RuntimeException, so
            // it lands in the catch and yields null like a missing telephony service.
            return tm == null ? null : tm.getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True on a Unisoc chipset, told by the hardware and board names.
     */
    public static boolean isUnisocDevice(Context context) {
        // Both names are joined and lower-cased with Locale.ROOT, so the match ignores case and
        // does not depend on the device language.
        String hardware = (Build.HARDWARE + " " + Build.BOARD).toLowerCase(Locale.ROOT);
        return hardware.contains("unisoc") || hardware.contains("ums");
    }
}
