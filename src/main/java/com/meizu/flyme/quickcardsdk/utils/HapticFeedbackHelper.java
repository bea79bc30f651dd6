/*
 * Gates key-style haptic feedback behind a one-way init switch, and checks whether one platform
 * package is installed.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class HapticFeedbackHelper {
    /**
     * False until init runs; nothing here turns it off again.
     */
    private static boolean sEnabled;

    public static void init() {
        sEnabled = true;
    }

    public static void performFeedback(View view) {
        if (sEnabled && view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /**
     * True when the platform package of core type 1 is installed.
     */
    public static boolean hasQuickAppCore(Context context) {
        try {
            // Flags 0 asks for no extra package details. Only NameNotFoundException is caught, and
            // it means the package is absent.
            context.getPackageManager().getPackageInfo(QuickAppCore.PACKAGE_NAMES[1], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
