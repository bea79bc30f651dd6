/*
 * Static helpers that pick the app center package for the device type, read installed version
 * codes, decide whether that app center is new enough for the AIDL service, and check for or
 * launch other packages. AppCenterAidlClient calls getAppCenterPackageName and
 * isAppCenterSupported before it binds.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.meizu.flyme.appcenter.appcentersdk.utils.PhoneUtils;

import java.util.List;

@Keep
public class SdkUtils {

    private static final String APP_CENTER_MZ = "com.meizu.mstore";

    private static final String APP_CENTER_UNISOC = "com.unisoc.mstore";

    /**
     * Lowest versionCode of each app center package that isAppCenterSupported accepts.
     */
    private static final int MIN_SUPPORT_SDK_VERSION_MZ = 6009000;

    private static final int MIN_SUPPORT_SDK_VERSION_UNISOC = 10000000;

    @Keep
    public static String getAppCenterPackageName(Context context) {
        return PhoneUtils.isUnisocDevice(context) ? APP_CENTER_UNISOC : APP_CENTER_MZ;
    }

    /**
     * Returns 0 when the package is missing or the lookup throws; any exception is printed, not
     * rethrown.
     */
    public static int getVersionCode(Context context, String pkg) {
        int ver = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(pkg, 0);
            ver = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * Example: on a non-Unisoc device with versionCode 6008000 installed, 6008000 < 6009000 gives
     * false and logs an error; a missing package reads as 0 and also gives false.
     */
    public static boolean isAppCenterSupported(Context context) {
        // 检测appCenter是否支持
        String pkgName = getAppCenterPackageName(context);
        int versionCode = getVersionCode(context, pkgName);
        int minVersion = PhoneUtils.isUnisocDevice(context) ? MIN_SUPPORT_SDK_VERSION_UNISOC : MIN_SUPPORT_SDK_VERSION_MZ;
        boolean supported = versionCode >= minVersion;
        if (!supported) {
            Log.e("AppCenterSdk", "Not supported appcenter was found, packageName = ["
                    + pkgName + "], versionCode = [" + versionCode
                    + "]");
        }
        return supported;
    }

    /**
     * Scans every installed package for an exact name match; a null or empty name returns false
     * without scanning.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start the activity; returns false
     * when the package has no launch intent.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
