/*
 * Reads resources out of the quick-app platform package for the current core type. It builds a
 * package context for that platform and looks up drawables and booleans by name, falling back to
 * null or false when the package or the resource is missing. It also has small string helpers for
 * launch entries and game-center package names.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.utils.QuickAppCore;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;

public class QuickAppUtils {
    /**
     * Returns null when the platform is not installed or has no drawable of that name; the
     * drawable is resolved against the caller's theme.
     */
    public static Drawable getQuickAppDrawable(Context context, String drawableName) {
        Resources resources = getResources(context);
        if (resources != null) {
            int id = resources.getIdentifier(drawableName, "drawable",
                    QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            // getIdentifier gives 0 when the platform has no drawable of that name.
            if (id != 0) {
                return resources.getDrawable(id, context.getTheme());
            }
        }
        return null;
    }

    private static Resources getResources(Context context) {
        try {
            // CONTEXT_INCLUDE_CODE together with CONTEXT_IGNORE_SECURITY lets another app's
            // package context be created. A NameNotFoundException means the platform is absent and
            // yields null.
            Context quickAppContext = context.createPackageContext(
                    QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()], Context.CONTEXT_INCLUDE_CODE |
                            Context.CONTEXT_IGNORE_SECURITY);
            return quickAppContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing package or an undefined resource both give false, so callers cannot tell "not
     * supported" from "not declared".
     */
    public static boolean getQuickAppBoolean(Context context, String key) {
        Resources resources = getResources(context);
        if (resources != null) {
            int id = resources.getIdentifier(key, "bool",
                    QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            if (id != 0) {
                return resources.getBoolean(id);
            }
        }
        return false;
    }

    /**
     * Example: prefix "card" and place id 1700 give "card_1700".
     */
    public static String getLaunchEntry(Context context, long placeId) {
        return AdaptiveSizeUtil.getLaunchEntryPrefix(context) + "_" + placeId;
    }

    /**
     * This is a substring match, so any package name containing the game marker counts. Names that
     * StringUtil.isEmpty rejects give false.
     */
    public static boolean isQuickGameCenter(String packageName) {
        if (StringUtil.isEmpty(packageName)) {
			return false;
		}
        return packageName.contains("com.meizu.quick.game");
    }
}
