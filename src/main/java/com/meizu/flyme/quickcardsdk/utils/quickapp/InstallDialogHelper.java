/*
 * Runs the install flow for a quick app through AppCenterSdk. executeUpgrade shows a confirmation
 * dialog, with one variant for Wi-Fi and one for mobile data. Its install button passes a
 * MyAppCenterListener to InstallManager. Each status code that comes back is replayed on the UI
 * thread into handleCallback. handleCallback forwards the code to the InstallManager listener and
 * switches between the download and install progress dialogs. State lives in the isDownloading and
 * isInstalling flags, the last download progress, four cached dialogs and two static flags that
 * every instance shares. setActivity must run before executeUpgrade, and after finish() it must
 * run again.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.theme.IThemeChangeListener;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

import flyme.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * A theme change calls finish(), so every cached dialog is dropped, and the next executeUpgrade
 * builds its dialogs with the new day or dark style.
 */
public class InstallDialogHelper implements IThemeChangeListener {
    private static final String TAG = "InstallDialogHelper";
    /**
     * Set by code 11 and cleared by codes 13, 14, 15 and finish(). While it is true,
     * executeUpgrade reopens the progress dialog instead of asking again.
     */
    private boolean isDownloading = false;
    private boolean isInstalling = false;
    /**
     * Static, so it is shared by every instance. executeUpgrade sets it from the Wi-Fi check, and
     * the static OnInstallClickListener reads it to choose whether to show the mobile-data toast.
     */
    private static Boolean isMobile = false;
    /**
     * Static. It is set true right after the install click hands off to InstallManager and cleared
     * by code 10. Code 14 only calls finish() once it is false.
     */
    private static Boolean isPrepareDownload = false;
    /**
     * Last value parsed from a code 11 payload, reused when the progress dialog is rebuilt or
     * reopened. Code 13 and finish() reset it to 0, so a new download starts its bar from 0.
     */
    private int mDownloadProgress;
    /**
     * Null until setActivity and again after finish(). executeUpgrade and handleCallback both bail
     * out when it or its referent is null.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private QuickAppRequest mRequest;
    /**
     * Captured once in setActivity, so a listener set on InstallManager later is not seen. It may
     * be null, and each use checks for that.
     */
    private InstallManager.OnInstallListener mOnInstallListener;
    /**
     * Each of the four dialogs is cached and shown again while its owner activity is not
     * finishing. disMissDialog nulls them so that they are rebuilt.
     */
    private AlertDialog mWifiInstallDialog;
    private AlertDialog mMobileInstallDialog;
    private AlertDialog mProgressDialog;
    private AlertDialog mInstallProgressDialog;
    /**
     * These views come from the inflated progress layouts. handleCallback updates the download
     * pair directly as codes arrive.
     */
    private TextView mTextViewDialogDownload;
    private ProgressBar mProgressBarDialogDownload;
    private TextView mTextViewDialogInstall;
    private ProgressBar mProgressBarDialogInstall;
    /**
     * Compared with one fixed package name, both to choose the prompt text in executeUpgrade and
     * to choose what is launched after a successful install.
     */
    private String downloadPackage;

    public InstallDialogHelper() {
    }

    public void setRequest(QuickAppRequest request) {
        mRequest = request;
    }

    /**
     * Must run before executeUpgrade. It also registers this helper as the theme listener through
     * a weak reference, so the registration does not keep the helper alive.
     */
    public void setActivity(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
        mOnInstallListener = InstallManager.getInstance().getInstallListener();
        ThemeHelper.getInstance().setChangeListener(new WeakReference<IThemeChangeListener>(this));
    }

    public void setDownloadPackage(String downloadPackage) {
        this.downloadPackage = downloadPackage;
    }

    /**
     * Static, and it holds the activity and helper weakly, so a pending SDK callback keeps neither
     * alive. The callback is dropped if either has been collected.
     */
    private static class MyAppCenterListener implements AppCenterSdk.Listener {
        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<InstallDialogHelper> mInstallDialogHelperWeakReference;

        private MyAppCenterListener(Activity activity, InstallDialogHelper installDialogHelper) {
            mActivityWeakReference = new WeakReference<>(activity);
            mInstallDialogHelperWeakReference = new WeakReference<>(installDialogHelper);
        }

        @Override
        public void onCallback(final int code, final String data) {
            // The callback may arrive off the UI thread, and dialogs and toasts must be touched on
            // it, so handleCallback is posted through runOnUiThread.
            if (mActivityWeakReference.get() != null) {
                mActivityWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InstallDialogHelper installDialogHelper = mInstallDialogHelperWeakReference.get();
                        if (installDialogHelper != null) {
                            // Any exception from handling a code, such as an unparsable progress
                            // payload for code 11, is logged here and does not reach the SDK.
                            try {
                                installDialogHelper.handleCallback(code, data);
                            } catch (Exception e) {
                                LogUtility.e(TAG, "install dialog error=" + e.getMessage());
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Maps each SDK status code to listener calls, flag updates and dialog changes. Codes -18, 21,
     * 22, any unknown code and, in some states, 14 and 15 end the session through finish().
     */
    private void handleCallback(int code, String data) {
        Log.i(TAG, "handleCallbackCode---" + code);
        // After finish() the reference is null, so callbacks still queued land here and only
        // repeat the teardown.
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
            finish();
            return;
        }

        switch (code) {
            case -18:
                // update install error.
                Log.i(TAG, "Install failed.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onInstallFail();
                }
                isInstalling = false;
                Toast.makeText(mActivityWeakReference.get(), R.string.install_failure, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 10:
                // Wait download.
                Log.i(TAG, "Prepare downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadPreparing();
                }
                // Opens or reopens the progress dialog, then syncs its bar, text and title with
                // the stored progress, because a reused dialog still shows its previous values.
                showProgressDialog(mActivityWeakReference.get());
                if (mProgressBarDialogDownload != null) {
                    mProgressBarDialogDownload.setProgress(mDownloadProgress);
                }
                if (mTextViewDialogDownload != null) {
                    mTextViewDialogDownload.setText(mActivityWeakReference.get().getString(R.string.install_download_progress, mDownloadProgress));
                }
                if (mProgressDialog != null) {
                    mProgressDialog.setTitle(R.string.install_title_downloading);
                }
                // Clearing it here lets a later code 14 close the flow. A removal that arrives
                // before this point is ignored.
                isPrepareDownload = false;
                break;
            case 11:
                // start download.
                isDownloading = true;
                // The payload is parsed as a JSON object and its "progress" field is read as an
                // int. For example, a payload with progress 42 sets the bar to 42 and formats 42
                // into the progress text.
                mDownloadProgress = JSON.parseObject(data).getIntValue("progress");
                Log.i(TAG, "Start downloading: progress = " + mDownloadProgress);
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadStarted(mDownloadProgress);
                }
                if (mProgressBarDialogDownload != null) {
                    mProgressBarDialogDownload.setProgress(mDownloadProgress);
                }
                if (mTextViewDialogDownload != null) {
                    mTextViewDialogDownload.setText(mActivityWeakReference.get().getString(R.string.install_download_progress, mDownloadProgress));
                }
                break;
            case 13:
                // finish download.
                Log.i(TAG, "Finish downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadCompleted();
                }
                isDownloading = false;
                if (mProgressBarDialogDownload != null) {
                    // The bar is pinned to 100 whatever the last reported value was. The stored
                    // progress is then reset, so a new download starts from 0.
                    mProgressBarDialogDownload.setProgress(100);
                }
                if (mTextViewDialogDownload != null) {
                    mTextViewDialogDownload.setText(mActivityWeakReference.get().getString(R.string.install_download_progress, 100));
                }
                mDownloadProgress = 0;
                break;
            case 12:
                // download paused.
                Log.i(TAG, "Pause downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadPaused();
                }
                break;
            case 14:
                // download removed.
                Log.i(TAG, "Remove downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadRemoved();
                }
                isDownloading = false;
                // The removal is ignored while isPrepareDownload is still true. That is, finish()
                // runs only after a code 10 has arrived since the last install click.
                if (!isPrepareDownload){
                    Log.i(TAG, "Remove finishing.");
                    finish();
                }
                break;
            case 15:
                // download cancelled.
                Log.i(TAG, "Cancel downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadCancel();
                }
                isDownloading = false;
                // cancel() reports the install click as not confirmed, then finishes the session.
                cancel(mActivityWeakReference.get());
                break;
            case 20:
                // update install start.
                Log.i(TAG, "Start installing.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onInstallStart();
                }
                isInstalling = true;
                Toast.makeText(mActivityWeakReference.get(), R.string.install_start, Toast.LENGTH_SHORT).show();
                // The download dialog is dismissed but kept cached. The install dialog replaces it
                // at a fixed 100.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showInstallProgressDialog(mActivityWeakReference.get());
                break;
            case 21:
                // update install success.
                Log.i(TAG, "Install successful.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onInstallSuccess();
                }
                isInstalling = false;
                Toast.makeText(mActivityWeakReference.get(), R.string.install_success, Toast.LENGTH_SHORT).show();
                // For the fixed package, the launch goes through launchToUnisocCenter with the
                // "install" source. For every other package, the stored request is launched.
                if ("com.quadato.rv.dsgame".equals(downloadPackage)) {
                    QuickAppHelper.launchToUnisocCenter(mActivityWeakReference.get(), "install");
                } else {
                    QuickAppHelper.launch(mActivityWeakReference.get(), mRequest, false);
                }
                finish();
                break;
            case 22:
                // launch app.
                Log.i(TAG, "Launch app.");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showInstallProgressDialog(mActivityWeakReference.get());
                // finish() runs right after the install dialog is shown, and disMissDialog inside
                // finish() dismisses that dialog along with the rest.
                finish();
                break;
            default:
                Log.i(TAG, "Error, code = " + code + ", data = " + data);
                // The unknown code is formatted into the install_error string for the toast.
                Toast.makeText(mActivityWeakReference.get(), mActivityWeakReference.get().getString(R.string.install_error, code), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * Holds the helper strongly, unlike MyAppCenterListener. It is referenced from the helper's
     * own dialogs, which finish() dismisses and drops.
     */
    private static class OnInstallClickListener implements DialogInterface.OnClickListener {
        private WeakReference<Activity> mActivityWeakReference;
        private InstallDialogHelper mInstallDialogHelper;

        OnInstallClickListener(Activity activity, InstallDialogHelper installDialogHelper) {
            mActivityWeakReference = new WeakReference<>(activity);
            mInstallDialogHelper = installDialogHelper;
        }

        private void handleInstall() {
            if (mActivityWeakReference.get() != null) {
                if (QuickCardReporter.getInstance() != null) {
                    QuickCardReporter.getInstance().reportInstallClick(mActivityWeakReference.get(), true);
                }
                // The helper goes to the SDK listener only through MyAppCenterListener's weak
                // reference. The returned code decides whether the dialogs stay open.
                int result = InstallManager.getInstance().installedByAppCenter(mActivityWeakReference.get(),
                        new MyAppCenterListener(mActivityWeakReference.get(), mInstallDialogHelper));
                // The flag is set for every result, including FAILURE and DETAIL, which finish at
                // once.
                isPrepareDownload = true;
                switch (result) {
                    case InstallManager.InstallCode.FAILURE:
                        Log.i(TAG, "No app center installed.");
                        Toast.makeText(mActivityWeakReference.get(), R.string.check_appcenter_failure, Toast.LENGTH_SHORT).show();
                        mInstallDialogHelper.finish();
                        return;
                    case InstallManager.InstallCode.BACKGROUND:
                        // downloading in the background.
                        Log.i(TAG, "Downloading in the background.");
                        // The isMobile value was recorded by the last executeUpgrade.
                        if (isMobile) {
                            Toast.makeText(mActivityWeakReference.get(), R.string.use_mobile_download, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    case InstallManager.InstallCode.DETAIL:
                        // turn to detail page, finish dialog.
                        Log.i(TAG, "Turn to detail page.");
                        mInstallDialogHelper.finish();
                        return;
                    default:
                        return;
                }

            }

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            handleInstall();
        }
    }

    /**
     * Only dismisses the dialog. No report is sent, finish() is not called, and the cached dialog
     * can be shown again.
     */
    private static class OnCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Hides the progress dialog without stopping anything. isDownloading stays true, so
     * executeUpgrade shows the dialog again.
     */
    private static class OnHideClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Reports the install click as not confirmed, then tears the session down.
     */
    private void cancel(Context context) {
        if (QuickCardReporter.getInstance() != null) {
            QuickCardReporter.getInstance().reportInstallClick(context, false);
        }
        finish();
    }

    /**
     * The checks run in this order: activity present, then download in progress, then install in
     * progress, then network available. Only a fresh start reaches the prompt, so repeated calls
     * during a download reopen the progress dialog and do not start a second install.
     */
    public void executeUpgrade() {
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
            return;
        }
        if (isDownloading) {
            showProgressDialog(mActivityWeakReference.get());
            return;
        }
        if (isInstalling) {
            showInstallProgressDialog(mActivityWeakReference.get());
            return;
        }
        if (!NetWorkUtil.isNetworkAvailable()) {
            Toast.makeText(mActivityWeakReference.get(), R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        String prompt;
        // A core type of 0 always uses install_title_prompt. Any other core type picks between the
        // two game prompts by downloadPackage.
        if (QuickCardManager.getInstance().getCoreType() == 0) {
            prompt = mActivityWeakReference.get().getResources().getString(R.string.install_title_prompt);
        } else {
            if ("com.quadato.rv.dsgame".equals(downloadPackage)) {
                prompt = mActivityWeakReference.get().getResources().getString(R.string.install_game_center_title_prompt);
            } else {
                prompt = mActivityWeakReference.get().getResources().getString(R.string.install_game_title_prompt);
            }
        }
        // The branch taken also records isMobile, which later decides the mobile-data toast in
        // handleInstall.
        if (NetWorkUtil.hasWifiConnection(mActivityWeakReference.get())) {
            isMobile = false;
            showWifiInstallDialog(mActivityWeakReference.get(), prompt);
        } else {
            isMobile = true;
            showMobileInstallDialog(mActivityWeakReference.get(), prompt);
        }

    }

    /**
     * Reuses the cached dialog while its owner activity is alive. Otherwise it builds a new one
     * with the current theme's style.
     */
    private void showWifiInstallDialog(Context context, String prompt) {
        if (mWifiInstallDialog != null) {
            Activity activity = mWifiInstallDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mWifiInstallDialog.show();
                return;
            }
        }

        // The cast needs an Activity. Every caller passes the activity held by
        // mActivityWeakReference.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            int dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert;
            // Any mode other than DAY_MODE, including null, selects the dark style.
            if (!ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
                dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;
            }
            mWifiInstallDialog = new AlertDialog.Builder(context, dialogStyleId)
                    .setTitle(prompt)
                    .setPositiveButton(R.string.install_button_install, new InstallDialogHelper.OnInstallClickListener(activity, this))
                    .setNeutralButton(R.string.install_button_cancel, new InstallDialogHelper.OnCancelClickListener())
                    .create();
            mWifiInstallDialog.setCanceledOnTouchOutside(false);
            WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(activity);
            // The owner activity is what the reuse check at the top reads, so that check can tell
            // when the cached dialog's activity is finishing.
            mWifiInstallDialog.setOwnerActivity(weakReferenceActivity.get());
            mWifiInstallDialog.show();
        }
    }

    private void showMobileInstallDialog(Context context, String prompt) {
        if (mMobileInstallDialog != null) {
            Activity activity = mMobileInstallDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mMobileInstallDialog.show();
                return;
            }
        }

        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            // The mobile variant uses the vertical button bar styles, and its positive button
            // carries the mobile-data install label.
            int dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical;
            if (!ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
                dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark_MzButtonBarVertical;
            }
            mMobileInstallDialog = new AlertDialog.Builder(context, dialogStyleId)
                    .setTitle(prompt)
                    .setNegativeButton(R.string.install_button_cancel, new InstallDialogHelper.OnCancelClickListener())
                    .setPositiveButton(R.string.install_button_install_mobile, new InstallDialogHelper.OnInstallClickListener(activity, this))
                    .create();
            mMobileInstallDialog.setCanceledOnTouchOutside(false);
            WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(activity);
            mMobileInstallDialog.setOwnerActivity(weakReferenceActivity.get());
            mMobileInstallDialog.show();
        }
    }

    /**
     * A reused dialog keeps its old bar and text values. The code 10 branch of handleCallback
     * refreshes them after calling this.
     */
    private void showProgressDialog(Context context) {
        if (mProgressDialog != null) {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.show();
                return;
            }
        }

        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_install_progress, null);
            mTextViewDialogDownload = viewDialog.findViewById(R.id.tv_progress);
            mProgressBarDialogDownload = viewDialog.findViewById(R.id.pgr_install);
            // A new dialog starts from the stored progress, so it reflects the last code 11 even
            // if the previous dialog was discarded.
            mProgressBarDialogDownload.setProgress(mDownloadProgress);
            mTextViewDialogDownload.setText(context.getString(R.string.install_download_progress, mDownloadProgress));
            int dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert;
            if (!ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
                dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;
                // The text color is set by hand to white for dark mode and black for day mode, to
                // match the chosen dialog style.
                mTextViewDialogDownload.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                mTextViewDialogDownload.setTextColor(context.getResources().getColor(R.color.black));
            }
            mProgressDialog = new AlertDialog.Builder(context, dialogStyleId)
                    .setTitle(R.string.install_title_downloading)
                    .setView(viewDialog)
                    .setPositiveButton(R.string.install_button_hide, new InstallDialogHelper.OnHideClickListener())
                    .create();
            mProgressDialog.setCanceledOnTouchOutside(false);
            WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(activity);
            mProgressDialog.setOwnerActivity(weakReferenceActivity.get());
            mProgressDialog.show();
        }
    }

    private void showInstallProgressDialog(Context context) {
        if (mInstallProgressDialog != null) {
            Activity activity = mInstallProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mInstallProgressDialog.show();
                return;
            }
        }

        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_install_progress, null);
            mTextViewDialogInstall = viewDialog.findViewById(R.id.tv_progress);
            mProgressBarDialogInstall = viewDialog.findViewById(R.id.pgr_install);
            // The layout is shared with the download dialog. Here its progress row gets
            // install_progress_margin on all four sides.
            LinearLayout mLinearLayoutProgres = viewDialog.findViewById(R.id.ll_pgr_install);
            LinearLayout.LayoutParams mLayoutParmas = new LinearLayout.LayoutParams(mLinearLayoutProgres.getLayoutParams());
            int margin = context.getResources().getDimensionPixelSize(R.dimen.install_progress_margin);
            mLayoutParmas.setMargins(margin, margin, margin, margin);
            mLinearLayoutProgres.setLayoutParams(mLayoutParmas);
            // The bar is fixed at 100 because this dialog only appears after the download has
            // finished.
            mProgressBarDialogInstall.setProgress(100);
            mTextViewDialogInstall.setText(context.getString(R.string.install_download_progress, 100));
            int dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert;
            if (!ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
                dialogStyleId = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;
                mTextViewDialogInstall.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                mTextViewDialogInstall.setTextColor(context.getResources().getColor(R.color.black));
            }
            // No buttons are added, and touching outside does not close it. The dialog goes away
            // only through dismiss, for example in finish().
            mInstallProgressDialog = new AlertDialog.Builder(context, dialogStyleId)
                    .setTitle(R.string.install_title_installing)
                    .setView(viewDialog)
                    .create();
            mInstallProgressDialog.setCanceledOnTouchOutside(false);
            WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(activity);
            mInstallProgressDialog.setOwnerActivity(weakReferenceActivity.get());
            mInstallProgressDialog.show();
        }
    }

    /**
     * Dismisses and nulls each cached dialog, so the next show builds a new one with the current
     * theme and activity.
     */
    private void disMissDialog() {
        if (mWifiInstallDialog != null) {
            mWifiInstallDialog.dismiss();
            mWifiInstallDialog = null;
        }

        if (mMobileInstallDialog != null) {
            mMobileInstallDialog.dismiss();
            mMobileInstallDialog = null;
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mInstallProgressDialog != null) {
            mInstallProgressDialog.dismiss();
            mInstallProgressDialog = null;
        }
    }

    /**
     * Order matters. The activity reference is cleared first, so callbacks already queued see null
     * and stop. Then the app center session is released and the theme listener is removed. The
     * isDownloading and isInstalling flags are cleared, as no session is left to reopen.
     */
    public void finish() {
        // Resetting the progress and both flags means that the next executeUpgrade, after
        // setActivity, starts from the Wi-Fi or mobile prompt.
        mDownloadProgress = 0;
        isDownloading = false;
        isInstalling = false;
        mActivityWeakReference = null;
        disMissDialog();
        InstallManager.getInstance().release();
        // Removing the listener here means that after a theme change or any other finish, no
        // further theme events arrive until setActivity registers the helper again.
        ThemeHelper.getInstance().setChangeListener(null);

    }

    /**
     * A theme switch ends the whole session, including any download tracking, rather than
     * restyling the open dialogs.
     */
    @Override
    public void onThemeChange(ThemeMode themeMode) {
        LogUtility.d(TAG, "themeMode changed.");
        finish();
    }

}
