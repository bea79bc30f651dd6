/*
 * Runs a quick-app install flow in an activity. onCreate reads the request and package name from
 * the intent, then promptInstall shows a confirm dialog: one for Wi-Fi and one for mobile data.
 * Confirming hands the install to InstallManager with an InstallCallback. That callback posts each
 * progress code to handleCallbackCode on the UI thread, which switches between the download and
 * install dialogs, forwards events to the shared install listener, and finishes the activity when
 * the flow ends. The static flags are shared by the instance and its static dialog listeners, and
 * they decide whether Back finishes the activity or only moves it to the background.
 */
package com.meizu.flyme.quickcardsdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.InstallManager;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

import flyme.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;

public class InstallCardActivity extends AppCompatActivity {

    private static final String TAG = "InstallActivity";

    /**
     * These flags are static so the static nested listeners can read and write them without an
     * activity reference. They are shared by every instance and keep their values for the whole
     * process, except that each new activity starts with canFinishOnBack true.
     */
    private static boolean installByAppCenter = false;
    private static boolean canFinishOnBack = true;
    /**
     * Set by promptInstall to true when there is no Wi-Fi connection; InstallClickListener reads
     * it to add a mobile-data toast after the install starts.
     */
    private static boolean mobileDownloadPrompt = false;

    /**
     * These four views exist only after the download or install dialog has been built, which is
     * why every callback branch null-checks them.
     */
    private TextView downloadProgressText;
    private TextView installProgressText;
    private ProgressBar downloadProgressBar;
    private ProgressBar installProgressBar;
    /**
     * Taken from InstallManager in onCreate and possibly null; each callback branch checks it
     * before forwarding an event.
     */
    private InstallManager.OnInstallListener installListener;

    /**
     * Replaced by onNewIntent, and passed to QuickAppHelper.launch after a successful install.
     */
    private QuickAppRequest request;
    private String packageName;
    /**
     * Each dialog is built on its first show and reused afterwards; dismissDialogs closes
     * whichever ones exist.
     */
    private AlertDialog wifiDialog;
    private AlertDialog mobileDialog;
    private AlertDialog downloadDialog;
    private AlertDialog installDialog;

    /**
     * Runs on the UI thread, posted by InstallCallback. Each known code updates the listener,
     * dialogs and progress views; any other code shows an error toast and closes the activity.
     */
    private void handleCallbackCode(int code, String data) {
        LogUtility.i(TAG, "handleCallbackCode---" + code);
        switch (code) {
            case 11:
                // The payload must be a JSON object; fastjson's getIntValue gives 0 when the field
                // is absent. For example, {"progress":42} sets the bar to 42 and formats 42 into
                // the progress text.
                int progress = JSON.parseObject(data).getIntValue("progress");
                LogUtility.i(TAG, "Start downloading: progress = " + progress);
                if (installListener != null) {
                    installListener.onDownLoadStarted(progress);
                }

                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(progress);
                }

                if (downloadProgressText != null) {
                    downloadProgressText.setText(getString(R.string.install_download_progress, progress));
                }
                break;
            case 21:
                LogUtility.i(TAG, "Install successful.");
                if (installListener != null) {
                    installListener.onInstallSuccess();
                }
                Toast.makeText(InstallCardActivity.this, R.string.install_success, Toast.LENGTH_SHORT).show();
                // One specific package name is sent to a separate launch helper with the "install"
                // argument; every other package is opened from the stored request.
                if ("com.quadato.rv.dsgame".equals(packageName)) {
                    QuickAppHelper.launchToUnisocCenter(InstallCardActivity.this, "install");
                } else {
                    QuickAppHelper.launch(getApplicationContext(), request);
                }
                closeActivity();
                break;
            case -18:
                LogUtility.i(TAG, "Install failed.");
                if (installListener != null) {
                    installListener.onInstallFail();
                }
                Toast.makeText(InstallCardActivity.this, R.string.install_failure, Toast.LENGTH_SHORT).show();
                closeActivity();
                break;
            case 22:
                LogUtility.i(TAG, "Launch app.");
                // Hides the download dialog and shows the install dialog, then closes; finish
                // dismisses every dialog, including that one.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                showInstallDialog();
                closeActivity();
                break;
            case 10:
                LogUtility.i(TAG, "Prepare downloading.");
                if (installListener != null) {
                    installListener.onDownLoadPreparing();
                }
                // From here on, Back and Hide only move the task to the background. A new
                // activity sets the flag back to true in onCreate.
                canFinishOnBack = false;
                // The download dialog may be reused from an earlier run, so its bar, text and
                // title are reset to the starting state here.
                showDownloadDialog();
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(0);
                }

                if (downloadProgressText != null) {
                    downloadProgressText.setText(getString(R.string.install_download_progress, 0));
                }

                if (downloadDialog != null) {
                    downloadDialog.setTitle(R.string.install_title_downloading);
                }
                // Clearing the flag means a later removal code (14) closes the activity; while it
                // is still true, from the install click onward, removal leaves the activity open.
                installByAppCenter = false;
                break;
            case 20:
                LogUtility.i(TAG, "Start installing.");
                if (installListener != null) {
                    installListener.onInstallStart();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // The install dialog's bar is fixed at 100 when it is built, so nothing here
                // updates it.
                showInstallDialog();
                break;
            case 13:
                LogUtility.i(TAG, "Finish downloading.");
                if (installListener != null) {
                    installListener.onDownLoadCompleted();
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(100);
                }
                if (downloadProgressText != null) {
                    downloadProgressText.setText(getString(R.string.install_download_progress, 100));
                }
                break;
            case 14:
                LogUtility.i(TAG, "Remove downloading.");
                if (installListener != null) {
                    installListener.onDownLoadRemoved();
                }
                // If no preparing code (10) has arrived since the install click, the flag is still
                // true and the activity stays open.
                if (!installByAppCenter) {
                    closeActivity();
                }
                break;
            case 15:
                LogUtility.i(TAG, "Cancel downloading.");
                if (installListener != null) {
                    installListener.onDownLoadCancel();
                }
                // Reports the click as declined and then closes the activity.
                cancelInstall();
                break;

            case 12:
                LogUtility.i(TAG, "Pause downloading.");
                if (installListener != null) {
                    installListener.onDownLoadPaused();
                }
                break;
            default:
                LogUtility.i(TAG, "Error, code = " + code + ", data = " + data);
                // The unknown code is formatted into the error string; for example, code 99
                // produces a toast containing 99, and then the activity finishes.
                Toast.makeText(InstallCardActivity.this, getString(R.string.install_error, code), Toast.LENGTH_SHORT).show();
                closeActivity();
                break;
        }
    }

    /**
     * The tip only becomes the title when the dialog is first built; later calls reuse that dialog
     * and ignore a new tip. Touches outside are ignored, and BackKeyListener handles the Back key.
     */
    private void showWifiDialog(String tip) {
        if (!isFinishing()) {
            if (wifiDialog == null) {
                int theme;
                if (ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
                    theme = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert;
                } else {
                    theme = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;
                }
                wifiDialog = new AlertDialog.Builder(InstallCardActivity.this, theme)
                        .setTitle(tip)
                        .setPositiveButton(R.string.install_button_install, new InstallCardActivity.InstallClickListener(this))
                        .setNegativeButton(R.string.install_button_cancel, new InstallCardActivity.CancelClickListener(this))
                        .setOnKeyListener(new InstallCardActivity.BackKeyListener(this))
                        .create();
                wifiDialog.setCanceledOnTouchOutside(false);
            }
            wifiDialog.show();
        }
    }

    /**
     * Same lazy build as the Wi-Fi dialog, but with a vertical button-bar theme and a mobile-data
     * label on the install button.
     */
    private void showMobileDialog(String tip) {
        if (!isFinishing()) {
            if (mobileDialog == null) {
                int theme;
                if (ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
                    theme = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical;
                } else {
                    theme = R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark_MzButtonBarVertical;
                }
                mobileDialog = new AlertDialog.Builder(InstallCardActivity.this, theme)
                        .setTitle(tip)
                        .setNegativeButton(R.string.install_button_cancel, new InstallCardActivity.CancelClickListener(this))
                        .setPositiveButton(R.string.install_button_install_mobile, new InstallCardActivity.InstallClickListener(this))
                        .setOnKeyListener(new InstallCardActivity.BackKeyListener(this))
                        .create();
                mobileDialog.setCanceledOnTouchOutside(false);
            }
            mobileDialog.show();
        }
    }

    /**
     * Picks the prompt text by core type and package. Core type 0 gives the generic install
     * prompt. Any other core type gives one prompt for the specific package name and another
     * prompt for everything else.
     */
    private void promptInstall() {
        // With no network available, shows a toast and requests finish.
        if (!NetWorkUtil.isNetworkAvailable()) {
            Toast.makeText(InstallCardActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
            closeActivity();
        }
        Resources res = getResources();
        int coreType = QuickCardManager.getInstance().getCoreType();
        int tipId;
        if (coreType == 0) {
            tipId = R.string.install_title_prompt;
        } else {
            if ("com.quadato.rv.dsgame".equals(packageName)) {
                tipId = R.string.install_game_center_title_prompt;
            } else {
                tipId = R.string.install_game_title_prompt;
            }
        }
        final String tip = res.getString(tipId);
        // Records whether the download would use mobile data, so that InstallClickListener can
        // warn after the install starts.
        if (NetWorkUtil.hasWifiConnection(InstallCardActivity.this)) {
            mobileDownloadPrompt = false;
            showWifiDialog(tip);
        } else {
            mobileDownloadPrompt = true;
            showMobileDialog(tip);
        }
    }

    /**
     * Shown when the preparing code (10) arrives and again on onRestart. It keeps the progress
     * text and bar views so that codes 10, 11 and 13 can update them. Its Hide button moves the
     * task back rather than cancelling.
     */
    private void showDownloadDialog() {
        if (!isFinishing()) {
            if (downloadDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View contentView = inflater.inflate(R.layout.dialog_install_progress, null);
                downloadProgressText = contentView.findViewById(R.id.tv_progress);
                downloadProgressBar = contentView.findViewById(R.id.pgr_install);

                boolean isDayModel = ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode());
                // Black text in day mode and white text otherwise, so it stays readable on the
                // chosen dialog theme.
                downloadProgressText.setTextColor(getResources().getColor(isDayModel ? R.color.black : R.color.white));
                int theme = isDayModel ?
                        R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;

                downloadDialog = new AlertDialog.Builder(InstallCardActivity.this, theme)
                        .setTitle(R.string.install_title_downloading)
                        .setView(contentView)
                        .setPositiveButton(R.string.install_button_hide, new HideClickListener(this))
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                downloadDialog.setCanceledOnTouchOutside(false);
            }
            downloadDialog.show();
        }
    }

    /**
     * Reuses the progress layout with the bar full. It has no buttons, so only the Back key,
     * through BackKeyListener, can leave it.
     */
    private void showInstallDialog() {
        if (!isFinishing()) {
            if (installDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View contentView = inflater.inflate(R.layout.dialog_install_progress, null);
                installProgressText = contentView.findViewById(R.id.tv_progress);
                installProgressBar = contentView.findViewById(R.id.pgr_install);

                LinearLayout linearLayout = contentView.findViewById(R.id.ll_pgr_install);
                // Copies the existing params into LinearLayout.LayoutParams so that 20 dp margins
                // can be set on all four sides.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(linearLayout.getLayoutParams());
                linearParams.setMargins(PixelUtil.dp2px(this, 20), PixelUtil.dp2px(this, 20), PixelUtil.dp2px(this, 20), PixelUtil.dp2px(this, 20));
                linearLayout.setLayoutParams(linearParams);

                installProgressBar.setProgress(100);
                installProgressText.setText(getString(R.string.install_download_progress, 100));

                boolean isDayModel = ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode());
                installProgressText.setTextColor(getResources().getColor(isDayModel ? R.color.black : R.color.white));
                int theme = isDayModel ?
                        R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;

                installDialog = new AlertDialog.Builder(this, theme)
                        .setTitle(R.string.install_title_installing)
                        .setView(contentView)
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                installDialog.setCanceledOnTouchOutside(false);
            }
            installDialog.show();
        }
    }

    /**
     * Called from finish so that no dialog stays attached to a window that is going away.
     */
    private void dismissDialogs() {

        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }

        if (mobileDialog != null) {
            mobileDialog.dismiss();
        }

        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }

        if (installDialog != null) {
            installDialog.dismiss();
        }
    }

    /**
     * Reports a declined install click when a reporter exists, then closes.
     */
    public void cancelInstall() {

        if (QuickCardReporter.getInstance() != null) {
            QuickCardReporter.getInstance().reportInstallClick(this, false);
        }

        closeActivity();
    }

    /**
     * Every exit path in the flow goes through finish, so dialogs are always dismissed first.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Dismisses the dialogs before finishing. The fade transition is set after super.finish so
     * that it applies to this exit.
     */
    @Override
    public void finish() {
        dismissDialogs();
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Once the download has been prepared, Back keeps the activity alive in the background instead
     * of finishing it.
     */
    @Override
    public void onBackPressed() {
        if (canFinishOnBack) {
            super.onBackPressed();
        } else {
            this.moveTaskToBack(true);
        }
    }

    /**
     * The package name must be read before promptInstall, because the prompt text depends on it.
     * canFinishOnBack is reset because a previous activity may have left it false.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_install);

        request = (QuickAppRequest) getIntent().getSerializableExtra("EXTRA_LAUNCH_REQUEST");
        packageName = getIntent().getStringExtra("install_package");

        installListener = InstallManager.getInstance().getInstallListener();
        canFinishOnBack = true;
        promptInstall();
    }

    /**
     * Releases InstallManager every time this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InstallManager.getInstance().release();
    }

    /**
     * Only the request is refreshed; the package name and any open dialogs stay from the original
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        request = (QuickAppRequest) intent.getSerializableExtra("EXTRA_LAUNCH_REQUEST");
    }

    /**
     * When the user returns after Hide or Back moved the task back during a download, the download
     * dialog is shown again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!canFinishOnBack) {
            showDownloadDialog();
        }
    }

    /**
     * Holds the activity weakly so that a pending install callback does not keep it alive. The
     * reference is checked again inside the posted runnable, because it can be cleared between
     * posting and running.
     */
    private static class InstallCallback implements AppCenterSdk.Listener {

        private WeakReference<InstallCardActivity> activityRef;

        @Override
        public void onCallback(final int code, final String data) {
            if (activityRef.get() != null) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() != null) {
                            activityRef.get().handleCallbackCode(code, data);
                        }
                    }
                });
            }
        }

        private InstallCallback(InstallCardActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Consumes the Back key, finishing or moving the task back according to canFinishOnBack; it
     * lets every other key pass through.
     */
    private static class BackKeyListener implements DialogInterface.OnKeyListener {

        private WeakReference<Activity> activityRef;

        BackKeyListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activityRef != null) {
                    if (canFinishOnBack) {
                        activityRef.get().finish();
                    } else {
                        activityRef.get().moveTaskToBack(true);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Moves the task back without cancelling, so the download continues and onRestart shows the
     * dialog again later.
     */
    private static class HideClickListener implements DialogInterface.OnClickListener {

        private WeakReference<Activity> activityRef;

        HideClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activityRef != null) {
                activityRef.get().moveTaskToBack(true);
            }
        }
    }

    /**
     * Finishes directly without calling cancelInstall, so no declined click is reported.
     */
    private static class CancelClickListener implements DialogInterface.OnClickListener {

        private WeakReference<Activity> activityRef;

        CancelClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activityRef != null) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * Attached to the install button of both the Wi-Fi and the mobile dialog. Only this class
     * creates it, always with an InstallCardActivity, which the cast below relies on.
     */
    private static class InstallClickListener implements DialogInterface.OnClickListener {

        private WeakReference<Activity> activityRef;

        InstallClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Reports an accepted click, starts the install with a new InstallCallback, and then acts
         * on the returned code.
         */
        private void startAppCenterInstall() {
            if (activityRef.get() != null) {

                if (QuickCardReporter.getInstance() != null) {
                    QuickCardReporter.getInstance().reportInstallClick(activityRef.get(), true);
                }

                int result = InstallManager.getInstance().installedByAppCenter(activityRef.get(),
                        new InstallCallback((InstallCardActivity) activityRef.get()));

                // Set after the install call so that a removal code arriving before the preparing
                // code keeps the activity open.
                installByAppCenter = true;

                switch (result) {
                    // BACKGROUND keeps the activity open so that callbacks can drive the dialogs.
                    // DETAIL and FAILURE finish it, and FAILURE also shows a toast. Any other
                    // result does nothing here.
                    case InstallManager.InstallCode.BACKGROUND:
                        LogUtility.i(TAG, "Downloading in the background.");
                        break;
                    case InstallManager.InstallCode.DETAIL:
                        LogUtility.i(TAG, "Turn to detail page.");
                        activityRef.get().finish();
                        break;
                    case InstallManager.InstallCode.FAILURE:
                        LogUtility.i(TAG, "No app center installed.");
                        Toast.makeText(activityRef.get(), R.string.check_appcenter_failure, Toast.LENGTH_SHORT).show();
                        activityRef.get().finish();
                        break;
                    default:
                        break;
                }

                // The mobile-data toast is skipped once the activity is finishing.
                if (!activityRef.get().isFinishing() && mobileDownloadPrompt) {
                    Toast.makeText(activityRef.get(), R.string.use_mobile_download, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button index is ignored; the same install path runs from either prompt dialog.
            startAppCenterInstall();
        }
    }
}
