/*
 * Inspects the quick-app platform selected by QuickCardManager.getCoreType(), which indexes
 * QuickAppCore's package and service name arrays. The version comes from parsing the package's
 * versionName. Support requires the package to be installed and the service component not
 * disabled.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class QuickAppPlatformUtil {
    private static final String TAG = "QuickAppPlatformUtil";

    /**
     * Splits on "_" for core type 1 and "-" otherwise and parses the second piece, so "x-1090"
     * gives 1090; an empty name yields 0, and so does a name with no separator or a non-numeric
     * piece, after logging.
     */
    private static int parsePlatformVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        String split = QuickCardManager.getInstance().getCoreType() == 1 ? "_" : "-";
        String[] version = versionName.split(split);
        int platformCode = 0;
        try {
            platformCode = Integer.valueOf(version[1]);
        } catch (Throwable e) {
            Log.e(TAG, "parse error" + e.getMessage());
        }
        return platformCode;
    }

    public static int getQuickAppPlatformVersion(Context context) {
        // Used only when the package is not installed: 1080 for a non-zero core type, 0 for type
        // 0; an installed package whose name fails to parse returns 0 instead.
        int default_version = QuickCardManager.getInstance().getCoreType() != 0 ? 1080 : 0;
        // 获取快应用平台的版本号
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()], 0);
            String quickAppPlatformVersionName = packageInfo.versionName;
            Log.d(TAG, quickAppPlatformVersionName);
            return parsePlatformVersion(quickAppPlatformVersionName);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "quick app platform is not found ", exception);
        }
        return default_version;
    }

    public static boolean isAppInstalled(Context context, String packageName) {

        if (context == null) return false;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "quick app platform is not found ", exception);
            return false;
        }

    }

    public static boolean isComponentEnabled(Context context, String className) {
        if (context == null) return false;

        // Default and enabled states both count as available; only an explicit DISABLED setting
        // returns false. The ComponentName is built in the caller's own package.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className)) !=
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public static boolean isSupportQuickAppService(Context context) {
        return isAppInstalled(context, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()])
                && isComponentEnabled(context, QuickAppCore.SERVICE_CLASS_NAMES[QuickCardManager.getInstance().getCoreType()]);
    }
}
