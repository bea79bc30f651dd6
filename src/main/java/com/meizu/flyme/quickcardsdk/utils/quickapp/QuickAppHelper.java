/*
 * Opens quick apps in the quick-app platform, whose package is chosen by the current core type,
 * and prompts for installation when something needed is missing. launch checks its inputs, whether
 * the platform is installed, the game-center routes and an optional minimum platform version. It
 * then builds an intent either from the request's deep link or from its package, url, path and
 * version fields, and starts it, logging ActivityNotFoundException. getLaunchIntent builds the
 * same kinds of intent without starting them. Feature support is read from the platform's own
 * boolean resources through QuickAppUtils. Each failed check ends in
 * InstallManager.showInstallPrompt, which records the package to install.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.QuickAppCore;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;

public class QuickAppHelper {
    private static final String TAG = "QuickAppHelper";
    /**
     * Extra key under which launch passes the request's source channel on deep-link VIEW intents.
     */
    public static final String EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL = "EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL";
    public static final String PARAMS_SKIP_SCHEME_QUICKCARD = "quickcard";
    /**
     * Deep links starting with "action:" or "class:" are not viewed as URIs; switchActionByScheme
     * turns them into an explicit action or component.
     */
    public static final String PARAMS_SKIP_SCHEME_ACTION = "action";
    public static final String PARAMS_SKIP_SCHEME_CLASS = "class";

    /**
     * These overloads pass minVersionCode -1, which the minVersionCode > 0 guard in the full
     * launch treats as no version check, and default isGameCenter to false.
     */
    public static void launch(Context context, QuickAppRequest request) {
        launch(context, -1, request, false);
    }

    public static void launch(Context context, QuickAppRequest request, boolean isGameCenter) {
        launch(context, -1, request, isGameCenter);
    }

    public static void launch(Context context, int minVersionCode, QuickAppRequest request) {
        launch(context, minVersionCode, request, false);
    }

    /**
     * Returns null when an input is null, when the platform is missing (after showing the install
     * prompt as a side effect), or when there is no deep link and the package name is empty.
     * Unlike launch, it runs no game-center or version checks and puts no source-channel extra on
     * VIEW intents.
     */
    public static Intent getLaunchIntent(Context context, QuickAppRequest request) {
        if (request == null || context == null) {
            Log.e(TAG, "request parameters is null");
            return null;
        }
        if (!isDirectServiceInstalled(context)) {
            InstallManager.getInstance().showInstallPrompt(context, request, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            return null;
        }

        String param = request.getDeepLink();
        if (!TextUtils.isEmpty(param)) {
            // Only the exact schemes that switchActionByScheme acts on.
            if (param.startsWith(PARAMS_SKIP_SCHEME_ACTION + ":")
                    || param.startsWith(PARAMS_SKIP_SCHEME_CLASS + ":")) {
                Intent intent = new Intent();
                intent.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switchActionByScheme(intent, param);
                return intent;
            }
            // Any other deep link becomes a VIEW of the parsed URI, restricted to the platform
            // package so no other app can handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(param);
            intent.setData(uri);
            return intent;

        } else {
            String packageName = request.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "packageName is null");
                return null;
            }
            String url = request.getUrl();
            String path = request.getPath();
            String launchEntry = request.getLaunchEntry();
            int versionCode = request.getVersionCode();
            // Without a deep link the platform is launched by package name, with the request
            // fields as extras; games use the per-core-type action, as in launch.
            Intent intent = new Intent(request.isGame() ? Constants.LANCH_GAME_ACTION[QuickCardManager.getInstance().getCoreType()]
                    : "com.meizu.flyme.directservice.action.LAUNCH_APP");
            intent.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_URL", url);
            intent.putExtra("EXTRA_APP", packageName);
            intent.putExtra("EXTRA_PATH", path);
            intent.putExtra("EXTRA_VERSION", versionCode);
            intent.putExtra("EXTRA_LAUNCH_ENTRY", launchEntry);
            return intent;
        }
    }

    /**
     * 用于唤醒direct service服务
     */
    public static void weakUpDirectservice(Context context) {
        try {
            // The action is the platform package name plus ".weakup". Any Throwable from building
            // or starting the intent, including a missing target activity, is logged and
            // swallowed.
            Intent i = new Intent(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()] + ".weakup");
            i.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Throwable ex) {
            Log.e(TAG, "weakUp error=" + ex.getMessage());
        }
    }

    /**
     * The checks run in order: inputs, platform installed, game-center route, minimum version.
     * Only then is the launch intent built, and each failure returns after at most one prompt.
     */
    public static void launch(Context context, int minVersionCode, QuickAppRequest request, boolean isGameCenter) {
        Log.d(TAG, "launch request =" + request + " isGameCenter =" + isGameCenter);
        if (request == null || context == null) {
            Log.e(TAG, "request parameters is null");
            return;
        }
        if (!isDirectServiceInstalled(context)) {
            InstallManager.getInstance().showInstallPrompt(context, request, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            return;
        }
        // With core type 1, the separate game-center app is opened (or its install is prompted)
        // and the method returns without reaching the deep-link logic. With core type 0, the
        // platform's is_support_quick_game flag must be true. Other core types fall through
        // unchanged.
        if (isGameCenter) {
            if (QuickCardManager.getInstance().getCoreType() == 1) {
                if (!isUnisocCenterInstalled(context)) {
                    InstallManager.getInstance().showInstallPrompt(context, null, "com.quadato.rv.dsgame");
                    return;
                }
                try {
                    Intent intent = new Intent("com.quadato.rv.dsgame.main");
                    // The source chain joins the caller's package and the channel with "_", e.g.
                    // "com.example.app" and "home" give "com.example.app_home"; a null channel
                    // becomes the text "null".
                    intent.putExtra("property_source_chain", context.getPackageName() + "_" + request.getSourceChannel());
                    intent.setPackage("com.quadato.rv.dsgame");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "launch error ", e);
                }
                return;
            } else if (QuickCardManager.getInstance().getCoreType() == 0
                    && !isSupportQuickGameService(context)) {
                InstallManager.getInstance().showInstallPrompt(context, request, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
                return;
            }
        }
        // Example: minVersionCode 1070 with a platform reporting 1060 shows the prompt. A platform
        // version of 0 or less never passes.
        if (minVersionCode > 0 && !isPlatformSupport(context, minVersionCode)) {
            InstallManager.getInstance().showInstallPrompt(context, request, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            return;
        }

        String param = request.getDeepLink();
        if (!TextUtils.isEmpty(param)) {
            // The prefix test matches "action:" and "class:" with or without "//". If
            // switchActionByScheme sets neither an action nor a class, the intent carries only the
            // package and flags.
            if (param.startsWith(PARAMS_SKIP_SCHEME_ACTION + ":") || param.startsWith(PARAMS_SKIP_SCHEME_CLASS + ":")){
                try {
                    Intent intent = new Intent();
                    intent.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    switchActionByScheme(intent, param);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "launch error ", e);
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String launchSourceChannel = request.getSourceChannel();
            Uri uri = Uri.parse(param);
            intent.setData(uri);
            // The channel extra is added only when non-empty, so the platform sees no key rather
            // than an empty value.
            if (!TextUtils.isEmpty(launchSourceChannel)) {
                intent.putExtra(EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL, launchSourceChannel);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "launch error ", e);
            }

        } else {
            // Without a deep link, a package name is required. Games use the per-core-type action
            // from Constants.LANCH_GAME_ACTION; everything else uses the generic launch action.
            // The request fields travel as extras.
            String packageName = request.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "packageName is null");
                return;
            }
            String url = request.getUrl();
            String path = request.getPath();
            String launchEntry = request.getLaunchEntry();
            int versionCode = request.getVersionCode();
            String action;
            if (request.isGame()) {
                action = Constants.LANCH_GAME_ACTION[QuickCardManager.getInstance().getCoreType()];
            }else {
                action = "com.meizu.flyme.directservice.action.LAUNCH_APP";
            }
            Intent intent = new Intent(action);
            intent.setPackage(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_URL", url);
            intent.putExtra("EXTRA_APP", packageName);
            intent.putExtra("EXTRA_PATH", path);
            intent.putExtra("EXTRA_VERSION", versionCode);
            intent.putExtra("EXTRA_LAUNCH_ENTRY", launchEntry);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "launch error ", e);
            }
        }
    }

    private static void switchActionByScheme(Intent intent, String param) {
        Uri uri = Uri.parse(param);
        String scheme = uri.getScheme();
        String auth = uri.getAuthority();
        if (!TextUtils.isEmpty(scheme)) {
            switch (scheme) {
                case PARAMS_SKIP_SCHEME_ACTION:
                    intent.setAction(auth);
                    break;
                case PARAMS_SKIP_SCHEME_CLASS:
                    // An authority that is not "package@class" sets no class.
                    String[] component = TextUtils.isEmpty(auth) ? new String[0] : auth.split("@");
                    if (component.length > 1) {
                        intent.setClassName(component[0], component[1]);
                    }
                    break;
            }
        }
    }

    /**
     * True only when the platform reports a positive version that is at least minVersionCode.
     */
    private static boolean isPlatformSupport(Context context, int minVersionCode) {
        int versionCode = QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
        boolean isPlatformVersionSupport = false;
        if (versionCode > 0 && versionCode >= minVersionCode) {
            isPlatformVersionSupport = true;

        }
        return isPlatformVersionSupport;

    }

    /**
     * False for a null context, or when the current core type's platform package lookup throws
     * NameNotFoundException, which is logged at info level.
     */
    private static boolean isDirectServiceInstalled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()], 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "quick app platform is not found ", e);
        }
        return isInstalled;
    }

    /**
     * False when the platform is not installed or does not define the boolean resource, so absence
     * counts as unsupported.
     */
    public static boolean isSupportQuickFavourite(Context context) {
        return QuickAppUtils.getQuickAppBoolean(context, "is_support_quick_favourite");
    }

    private static boolean isSupportQuickGameService(Context context) {
        return QuickAppUtils.getQuickAppBoolean(context, "is_support_quick_game");
    }

    /**
     * Requires the platform and its quick-game flag before anything else. Only core type 1 goes on
     * to open the game-center app; any other core type returns without doing anything once both
     * checks pass.
     */
    public static void launchToUnisocCenter(Context context, String sourceChannel) {
        if (!isDirectServiceInstalled(context)) {
            InstallManager.getInstance().showInstallPrompt(context, null, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            return;
        }
        if (!isSupportQuickGameService(context)) {
            InstallManager.getInstance().showInstallPrompt(context, null, QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()]);
            return;
        }
        if (QuickCardManager.getInstance().getCoreType() == 1) {
            if (!isUnisocCenterInstalled(context)) {
                InstallManager.getInstance().showInstallPrompt(context, null, "com.quadato.rv.dsgame");
                return;
            }
            try {
                Intent intent = new Intent("com.quadato.rv.dsgame.main");
                intent.putExtra("property_source_chain", context.getPackageName() + "_" + sourceChannel);
                intent.setPackage("com.quadato.rv.dsgame");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "launch error ", e);
            }
        }
    }

    /**
     * Same check as isDirectServiceInstalled, but for the fixed game-center package, and a miss is
     * logged at error level.
     */
    private static boolean isUnisocCenterInstalled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.quadato.rv.dsgame", 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "quick app center is not found ", e);
        }
        return isInstalled;
    }

    /**
     * Runs no install checks and does not catch ActivityNotFoundException, so a missing
     * game-center app throws to the caller. The source chain always ends in "_more", and the
     * "type" extra asks for the recently used view.
     */
    public static void launchToRecently(Context mContext) {
        Intent intent = new Intent("com.quadato.rv.dsgame.main");
        intent.setPackage("com.quadato.rv.dsgame");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "recently");
        intent.putExtra("property_source_chain", mContext.getPackageName() + "_" + "more");
        mContext.startActivity(intent);
    }

}
