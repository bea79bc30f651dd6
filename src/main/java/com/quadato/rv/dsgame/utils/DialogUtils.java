/*
 * Shows the first-run agreement dialog: a permission dialog listing the network permission group,
 * plus a terms text with two links. The terms text is formatted from a resource with the privacy
 * policy and user agreement titles. The same title helpers are called again to find where each
 * title sits in that text, so the spans cover exactly those titles. The caller's listener learns
 * whether the user agreed, and declining also finishes the activity.
 */
package com.quadato.rv.dsgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.quadato.rv.dsgame.R;

import flyme.support.v7.app.PermissionDialogBuilder;
import flyme.support.v7.app.WebViewActivity;

import java.util.Locale;

public class DialogUtils {

    /**
     * Titles are wrapped in 《 》 only when the default language is Chinese, so a title T becomes
     * 《T》.
     */
    @NonNull
    private static String getPrivacyPolicyTitle(Context context) {
        String string = context.getResources().getString(R.string.unisoc_privacy_policy);
        if (isChineseLocale()) {
            return "《" + string + "》";
        }
        return string;
    }

    @NonNull
    private static String getUserAgreementTitle(Context context) {
        String string = context.getResources().getString(R.string.mz_user_agreement);
        if (isChineseLocale()) {
            return "《" + string + "》";
        }
        return string;
    }

    /**
     * Compares only the language code, so every Chinese region counts.
     */
    private static boolean isChineseLocale() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage());
    }

    /**
     * Returns without showing anything when the activity is null, destroyed or finishing, so the
     * listener is never called in that case.
     */
    public static void showAgreementDialog(final Activity activity, final OnPermissionClickListener listener) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        PermissionDialogBuilder builder = new PermissionDialogBuilder(activity, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert);
        builder.setAppName(activity.getString(R.string.app_name));
        String[] group = new String[]{"meizu.permission-group.NETWORK"};
        String[] producers = new String[]{activity.getString(R.string.permission_text)};
        String description = "";
        // If formatting fails, the error is logged and the description stays empty.
        try {

            description = activity.getResources().getString(R.string.policy_description,
                    getPrivacyPolicyTitle(activity), getUserAgreementTitle(activity));
        } catch (Exception e) {
            Log.e("DialogUtils", "description=" + e.getMessage());
        }
        builder.setPermission(group, producers);
        SpannableString string = new SpannableString(description);
        // Each link covers its own title where the text holds it, whatever the locale.
        final int index = description.indexOf(getPrivacyPolicyTitle(activity));
        final int agreementIndex = description.indexOf(getUserAgreementTitle(activity));
        string.setSpan(new ClickableSpan() {
            @Override
            @CallSuper
            public void onClick(@NonNull View widget) {
                // Opens the privacy policy page bundled in the app's assets through
                // WebViewActivity.
                WebViewActivity.openUrl(activity, null, "file:////android_asset/policy/privacy_policy_game_center.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Both links drop the underline and use ColorUtils.BLUE, which is read each time
                // the span is drawn.
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.BLUE);
            }
        }, index, index + getPrivacyPolicyTitle(activity).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(new ClickableSpan() {
            @Override
            @CallSuper
            public void onClick(@NonNull View widget) {
				WebViewActivity.openUrl(activity, null, getSystemProtocolUrl());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.BLUE);
            }
        }, agreementIndex, agreementIndex + getUserAgreementTitle(activity).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setCustomTerms(string);

        builder.setOnPermissionListener(new PermissionDialogBuilder.OnPermissionClickListener() {
            @Override
            public void onPermissionClick(DialogInterface dialog, boolean checked, boolean agreed) {
                // A decline calls the listener with false first and then finishes the activity. A
                // null listener only skips the callback.
                if (agreed) {
                    if (listener != null) {
                        listener.onPermissionClick(dialog, true);
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionClick(dialog, false);
                    }
                    activity.finish();
                }
            }
        });
        try {
            // BadTokenException is thrown when the window token is no longer valid, such as after
            // the activity has gone. It is logged and the dialog is not shown.
            builder.create().show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("DialogUtils", "show dialog error" + e.getMessage());
        }
    }

    private static String getSystemProtocolUrl() {
        return "file:////android_asset/policy/system_user_protocol.html";
    }

    /**
     * Receives the dialog and whether the user agreed. When agree is false, the activity is
     * finished right after this returns.
     */
    public interface OnPermissionClickListener {
        void onPermissionClick(DialogInterface dialog, boolean agree);
    }
}
