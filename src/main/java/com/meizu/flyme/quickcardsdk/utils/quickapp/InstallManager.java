/*
 * Gets a missing package onto the device, either by showing an install prompt or by handing the
 * package to the app store, and keeps one shared instance for the process. showInstallPrompt
 * records the target package and notifies the activity callback. It then either drives an
 * InstallDialogHelper on the given Activity or starts InstallCardActivity in a new task.
 * installedByAppCenter later reads that recorded package and picks a route from the installed
 * store's versionCode: a background download through AppCenterSdk, or a details-page intent. The
 * store's PackageInfo and the SDK-initialized flag are cached on the instance; release clears the
 * flag and onDestroy drops the dialog helper.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.activity.InstallCardActivity;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;

import java.util.ArrayList;
import java.util.List;

public class InstallManager {

    private static final String TAG = "InstallManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile InstallManager instance;

    private InstallDialogHelper mInstallDialogHelper;
    /**
     * Written only by showInstallPrompt; installedByAppCenter and cancelDownloadTask read it, so
     * calling them before any prompt passes a null package name.
     */
    private String targetPackageName;

    /**
     * Return values of installedByAppCenter: FAILURE when no store package is found, BACKGROUND
     * when the SDK download was started, DETAIL when a store details page was opened.
     */
    public interface InstallCode{
        int FAILURE = -1;
        int DETAIL = 1;
        int BACKGROUND = 0;
    }

    private OnInstallListener mOnInstallListener;
    private OnInstallActivityCallback mOnInstallActivityCallback;

    /**
     * Makes the AppCenterSdk init run once; release resets it, so the next background install
     * initializes the SDK again.
     */
    private boolean isAppCenterSdkInitialized = false;
    // 应用中心支持 details 方式的最低版本
    private static final int SUPPORT_VERSION_CODE_DETAIL = 6002001;
    // 应用中心支持 callback 方式的最低版本
    private static final int SUPPORT_VERSION_CODE_CALLBACK = 6009000;
    /**
     * Once found, this is never looked up again, so the versionCode used for routing is the one
     * seen on the first successful lookup for the life of this instance.
     */
    private PackageInfo mAppCenterInfo;

    /**
     * The store package is chosen by the current core type, used as an index into
     * Constants.APP_CENTER_PACKAGE_NAME. A failed lookup leaves the cache null, so the next call
     * tries again.
     */
    private boolean checkAppCenterExist(Context context){
        if(mAppCenterInfo == null) {
            try {
                mAppCenterInfo = context.getPackageManager().getPackageInfo(
                        Constants.APP_CENTER_PACKAGE_NAME[QuickCardManager.getInstance().getCoreType()], 0);
                Log.i(TAG , "checkAppCenterExist getCoreType = "
                        + QuickCardManager.getInstance().getCoreType() +" mAppCenterInfo =" + mAppCenterInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(mAppCenterInfo!= null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static InstallManager getInstance(){
        if(instance == null){
            synchronized (InstallManager.class){
                if(instance == null){
                    instance = new InstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until the SDK has been initialized; otherwise it asks the SDK to delete any
     * download task for the recorded package.
     */
    public void cancelDownloadTask() {
        if (isAppCenterSdkInitialized) {
            List<String> packageNameList = new ArrayList<>();
            packageNameList.add(targetPackageName);
            AppCenterSdk.getInstance().deleteDownloadTask(packageNameList);
        }
    }

    public OnInstallListener getInstallListener() {
        return mOnInstallListener;
    }

    public OnInstallActivityCallback getOnInstallActivityCallback() {
        return mOnInstallActivityCallback;
    }

    /**
     * Routes by store version. For example, versionCode 6005000 is below 6009000 but at least
     * 6002001, so the mstore details page opens and DETAIL is returned. A versionCode of 6009000
     * or more uses the SDK and returns BACKGROUND.
     */
    public int installedByAppCenter(Context context,@NonNull AppCenterSdk.Listener listener) {
        if(!checkAppCenterExist(context)) {
            return InstallCode.FAILURE;
        }
        if (mAppCenterInfo.versionCode >= SUPPORT_VERSION_CODE_CALLBACK) {
            if (!isAppCenterSdkInitialized) {
                isAppCenterSdkInitialized = true;
                AppCenterSdk sdk = AppCenterSdk.getInstance();
                sdk.init(context);
                sdk.setInstallType(1);
            }
            // Any earlier task for the same package is deleted first, so the download click is
            // made with no existing task for it.
            cancelDownloadTask();
            AppCenterSdk.DownloadParams params = new AppCenterSdk.DownloadParams(
                    targetPackageName, 0
            );
            AppCenterSdk.getInstance().performDownloadClick(params, listener);
            return InstallCode.BACKGROUND;
        }else if(mAppCenterInfo.versionCode >= SUPPORT_VERSION_CODE_DETAIL){
            Uri detailsUri = Uri.parse(String.format("mstore://details?package_name=%s&source_apkname=%s", targetPackageName,
                    context.getPackageName()));
            Intent detailIntent = new Intent("android.intent.action.VIEW", detailsUri);
            context.startActivity(detailIntent);
            return InstallCode.DETAIL;
        }else {
            // Below the detail minimum, a generic market details intent is used, pinned with
            // setPackage so only the store resolves it; the calling app is passed as an extra
            // rather than a query parameter.
            Uri detailsUri = Uri.parse(String.format("market://details?id=%s", targetPackageName));
            Intent detailIntent = new Intent("android.intent.action.VIEW", detailsUri);
            detailIntent.setPackage(Constants.APP_CENTER_PACKAGE_NAME[QuickCardManager.getInstance().getCoreType()]);
            detailIntent.putExtra("source_apkname",context.getPackageName());
            context.startActivity(detailIntent);
            return InstallCode.DETAIL;
        }
    }



    /**
     * Nulling the helper after finishing it makes the next Activity prompt create a fresh one.
     */
    public void onDestroy() {
        if(mInstallDialogHelper != null){
            mInstallDialogHelper.finish();
            mInstallDialogHelper = null;
        }
    }

    public void release() {
        // The flag is cleared before the SDK call, so even if onDestroy throws, and the Throwable
        // is swallowed, the next background install runs init again.
        if (isAppCenterSdkInitialized) {
            isAppCenterSdkInitialized = false;
            try {
                AppCenterSdk.getInstance().onDestroy();
            } catch (Throwable ignored) {
            }
        }
    }

    public void setOnInstallActivityCallback(OnInstallActivityCallback callback) {
        mOnInstallActivityCallback = callback;
    }

    public void setOnInstallListener(OnInstallListener listener) {
        mOnInstallListener = listener;
    }

    public interface OnInstallActivityCallback {
        void onPrepareOpen();
    }

    public interface OnInstallListener {
        void onDownLoadPreparing();

        void onDownLoadStarted(int progress);

        void onDownLoadPaused();

        void onDownLoadRemoved();

        void onDownLoadCancel();

        void onDownLoadCompleted();

        void onInstallStart();

        void onInstallFail();

        void onInstallSuccess();
    }

    /**
     * The package is stored before anything else, because installedByAppCenter later installs
     * whatever this call recorded.
     */
    public void showInstallPrompt(Context context, QuickAppRequest request, String targetPackageName) {
        Log.i(TAG, "Show install prompt." + targetPackageName);
        this.targetPackageName = targetPackageName;

        if (mOnInstallActivityCallback != null) {
            mOnInstallActivityCallback.onPrepareOpen();
        }

        // An Activity context reuses one dialog helper and rebinds it to the current request,
        // package and Activity. Any other context launches InstallCardActivity with
        // FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-Activity context requires.
        if (context instanceof Activity) {
            if (mInstallDialogHelper == null) {
                Log.i(TAG, "new InstallDialogHelper");
                mInstallDialogHelper = new InstallDialogHelper();
            }
            mInstallDialogHelper.setRequest(request);
            mInstallDialogHelper.setDownloadPackage(targetPackageName);
            mInstallDialogHelper.setActivity((Activity) context);
            mInstallDialogHelper.executeUpgrade();
        } else {
            Intent intent = new Intent(context, InstallCardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_LAUNCH_REQUEST", request);
            intent.putExtra("install_package", targetPackageName);
            context.startActivity(intent);
        }
    }
}
