/*
 * Collects device and network identifiers through static getters, caching results in static
 * fields. OAID and Android ID are looked up lazily, from a passed Context or the QuickCardManager
 * context, and fall back to "-1" when the lookup throws or yields nothing. IMEI and SN are public
 * fields returned as they stand. getNetworkStatus maps the active connection to a TYPE_ label and
 * hands mobile links to getMobileType.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.openidsdk.OpenIdHelper;
import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * Returned where an identifier cannot be read; IMEI and SN start with it.
     */
    public static final String DEFAULT_VALUE = "-1";
    private static final String DEFAULT_ANDROIDID = "-1";
    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_NONE = "NONE";
    public static final String TYPE_2G = "2G";
    public static final String TYPE_3G = "3G";
    public static final String TYPE_4G = "4G";
    public static final String TYPE_UNKNOW = "UNKNOW";
    public static String SDK_VERSION = "1.0.0";
    public static String IMEI = DEFAULT_VALUE;
    public static String SN = DEFAULT_VALUE;
    /**
     * Cached OAID shared by both getOAID overloads; null or empty means not yet obtained.
     */
    public static String oaid;
    public static String phoneNum1 = "";
    public static String phoneNum2 = "";
    public static boolean isDoubleNumber = false;

    /**
     * Cached Android ID; once set, even to the "-1" fallback, it is returned without another
     * lookup.
     */
    private static String sANDROIDID;

    private static String sHostPackageName;

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getFlymeVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceModel() {
        return Build.DEVICE;
    }


    /**
     * The Context is ignored; the value is whatever was assigned to IMEI, "-1" by default.
     */
    public static String getIMEI(Context context) {
        return IMEI;
    }

    public static String getSN(Context context) {
        return SN;
    }

    public static String getIMEI() {
        return IMEI;
    }

    public static String getSN() {
        return SN;
    }

    /**
     * An empty result is not cached, so each later call retries OpenIdHelper until a non-empty
     * OAID is stored; any Throwable from the lookup is logged and the call yields "-1".
     */
    public static String getOAID() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        try {
            oaid = OpenIdHelper.getOAID(QuickCardManager.getInstance().getContext());
        } catch (Throwable e) {
            Log.e(TAG, "getoaid error=" + e.getMessage());
        }
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return DEFAULT_ANDROIDID;
    }

    /**
     * Same as getOAID() but with the caller's Context; both write the same field, so whichever
     * succeeds first serves the other.
     */
    public static String getOAID(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        try {
            oaid = OpenIdHelper.getOAID(context);
        } catch (Throwable e) {
            Log.e(TAG, "getoaid error=" + e.getMessage());
        }
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return DEFAULT_ANDROIDID;
    }

    /**
     * Unlike getOAID, an empty or failed lookup stores "-1", so after the first call with a
     * non-null Context the settings provider is not queried again; a null Context returns "-1"
     * without caching.
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(sANDROIDID)) {
            return sANDROIDID;
        }
        if (context == null) {
            return DEFAULT_ANDROIDID;
        }
        try {
            sANDROIDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e(TAG, "getAndroidId error=" + e.getMessage());
        }
        if (TextUtils.isEmpty(sANDROIDID)) {
            sANDROIDID = DEFAULT_ANDROIDID;
        }
        return sANDROIDID;
    }

    public static String getAndroidId() {
        if (!TextUtils.isEmpty(sANDROIDID)) {
            return sANDROIDID;
        }
        // Returns "-1" without caching when the manager has no context yet, so a later call can
        // still read the real ID.
        if (QuickCardManager.getInstance().getContext() == null) {
            return DEFAULT_ANDROIDID;
        }
        try {
            sANDROIDID = Settings.Secure.getString(QuickCardManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e(TAG, "getAndroidId error=" + e.getMessage());
        }
        if (TextUtils.isEmpty(sANDROIDID)) {
            sANDROIDID = DEFAULT_ANDROIDID;
        }
        return sANDROIDID;

    }

    /**
     * Returns sHostPackageName when non-empty, else the Context's application package name, else
     * an empty string; the name read from the Context is not stored.
     */
    public static String getHostPackageName(Context context) {

        if (!TextUtils.isEmpty(sHostPackageName)) {
            return sHostPackageName;
        }
        if (context == null) {
            return "";
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
            return appInfo.packageName;
        }
        return "";
    }

    /**
     * Starts from NONE, so no active network or one not connected reports NONE; a connected Wi-Fi
     * link gives WIFI, and a cellular LTE link gives 4G via getMobileType.
     */
    public static String getNetworkStatus(Context context) {
        String result = TYPE_NONE;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    result = TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    result = getMobileType(info);
                    break;
                default:
                    result = TYPE_UNKNOW;
                    Log.e(TAG, "Unknown network type: " + type);
                    break;
            }
        }
        return result;
    }

    /**
     * Listed UMTS, EVDO, HSPA-family and eHRPD subtypes give 3G, LTE gives 4G, and the older
     * listed subtypes give 2G.
     */
    private static String getMobileType(NetworkInfo info) {
        String result = TYPE_2G;
        int subType = info.getSubtype();
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = TYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = TYPE_2G;
                break;
            // Any subtype not listed lands here too; only the three names below are recognised as
            // 3G, and everything else is logged and reported as 2G.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                String subTypeName = info.getSubtypeName();
                // 未知子类型时按名称识别 3G 网络
                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                        || subTypeName.equalsIgnoreCase("WCDMA")
                        || subTypeName.equalsIgnoreCase("CDMA2000")) {
                    result = TYPE_3G;
                } else {
                    Log.e(TAG, "Unknown network type, subType: " + subType + ", subTypeName: " + subTypeName);
                    result = TYPE_2G;
                }
                break;
        }

        return result;
    }
}
