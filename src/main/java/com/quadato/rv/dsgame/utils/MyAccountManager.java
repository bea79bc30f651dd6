/*
 * Finds the device's first account of one fixed account type, then either reads extra profile
 * fields for it from a content provider or asks AccountManager for a "basic" auth token.
 * getAccountInfo passes the result of getFirstAccount to queryAccountExtraInfo and returns null if
 * any step fails. getToken gives the framework no Activity, so when login is needed the result
 * carries a login Intent, which this class starts for result with REQUEST_CODE_TOKEN. The canceled
 * flag is shared by getToken's callback and startLoginRequest, and each getToken call clears it.
 */
package com.quadato.rv.dsgame.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quadato.rv.dsgame.bean.AccountExtraInfo;

import java.io.IOException;

public class MyAccountManager {
    /**
     * Request code of the login activity; onActivityResult compares against it to recognise the
     * login screen's return.
     */
    public static final int REQUEST_CODE_TOKEN = 1;
    /**
     * While true, a pending token callback returns early and startLoginRequest does not launch the
     * login screen; getToken resets it to false before each request.
     */
    private boolean canceled;

    /**
     * 查询账户扩展信息
     */
    private AccountExtraInfo queryAccountExtraInfo(Context context, String rawAccountName) {
        // Stays null for an empty name, a null cursor, or an exception thrown before the object is
        // created.
        AccountExtraInfo info = null;
        if (!TextUtils.isEmpty(rawAccountName)) {
            Uri uri = Uri.withAppendedPath(Uri.parse("content://com.meizu.account/account"), rawAccountName);
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null) {
                    // An empty cursor yields an object with no fields set; with several rows each
                    // row overwrites the fields, so the last row wins.
                    info = new AccountExtraInfo();
                    while (cursor.moveToNext()) {
                        info.flyme = cursor.getString(cursor.getColumnIndex("flyme"));
                        info.phone = cursor.getString(cursor.getColumnIndex("phone"));
                        info.nickname = cursor.getString(cursor.getColumnIndex("nickName"));
                        // Only the icon column is optional; if any of the other three columns is
                        // missing, getString throws, the catch logs it, and the fields filled so
                        // far are returned.
                        int iconIndex = cursor.getColumnIndex("icon");
                        if (iconIndex != -1) {
                            info.icon = cursor.getString(iconIndex);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private Account getFirstAccount(Context context) {
        AccountManager am;
        try {
            // Any failure to obtain the manager is treated the same as having no account.
            am = AccountManager.get(context);
        } catch (Exception e) {
            return null;
        }
        Account[] accounts = am.getAccountsByType("com.meizu.account");
        if (accounts.length == 0) {
            return null;
        }
        // When several accounts of this type exist, only the first in the returned array is used.
        return accounts[0];
    }

    /**
     * 未登录，启动登录请求
     */
    private void startLoginRequest(final Activity activity, Intent intent) {
        Log.i("AccountUtils", "onLoginRequest mCanceled = " + canceled);
        if (canceled) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, REQUEST_CODE_TOKEN);
    }

    /**
     * 获取账户扩展信息
     *
     * @return 返回一个AccountExtraInfo对象， 如果没有账户或查询不到则返回null
     */
    public AccountExtraInfo getAccountInfo(Context context) {
        Account account = getFirstAccount(context);
        if (account != null) {
            String rawAccountName = account.name;
            return queryAccountExtraInfo(context, rawAccountName);
        }
        return null;
    }

    public interface Callback {
        /**
         * 成功获取到token
         *
         * @param authToken         要获取的token
         * @param accountName       account name
         * @param fetchedFromSystem 请求时传入的invalidateToken
         */
        void onSuccess(String authToken, String accountName, boolean fetchedFromSystem);

        /**
         * 获取token异常
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }

    /**
     * 获取token，未登录时启动登录请求
     *
     * @param activity          account manager request activity
     * @param invalidateToken 需要刷新token的时候，请指定为true
     */
    public void getToken(final Callback callback, final Activity activity, boolean invalidateToken) {
        Log.i("AccountUtils", "start getToken. invalidateToken = " + invalidateToken);
        // A missing, destroyed or finishing activity cannot host the login screen, so the request
        // is skipped and the callback is never invoked.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        AccountManager am = AccountManager.get(activity);
        Account[] accounts = am.getAccountsByType("com.meizu.account");
        // With no stored account, a placeholder named "unknown" of the same type is passed so the
        // request still reaches the authenticator, which can then answer with a login intent.
        Account account = accounts.length == 0 ? new Account("unknown", "com.meizu.account") : accounts[0];
        Bundle options = new Bundle();
        if (invalidateToken) {
            // The key is sent only when a refresh is wanted; otherwise the options bundle is
            // empty.
            options.putBoolean("invalidateToken", true);
        }
        canceled = false;
        // Because the activity argument is null, the framework returns a login Intent in the
        // result rather than launching it; the null handler makes run execute on the main thread.
        am.getAuthToken(account, "basic", options, null, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(final AccountManagerFuture<Bundle> result) {
                Log.i("AccountUtils", "AccountManagerCallback mCanceled = " + canceled);
                if (canceled) {
                    Log.i("AccountUtils", "op canceled.");
                    return;
                }
                try {
                    // run is called after the request has finished, so getResult does not wait; it
                    // throws the cancel, authenticator and IO errors handled below.
                    Bundle bundle = result.getResult();
                    Log.i("AccountUtils", "AccountManagerCallback bundle = " + (bundle == null ? null : bundle.keySet()));
                    if (bundle == null) {
                        callback.onError(1);
                        return;
                    }
                    // These keys are the string values of AccountManager.KEY_AUTHTOKEN,
                    // KEY_ACCOUNT_NAME, KEY_INTENT and KEY_ERROR_CODE.
                    if (bundle.containsKey("authtoken")) {
                        // 已经登录了
                        Log.i("AccountUtils", "authtoken");
                        String token = bundle.getString("authtoken");
                        String accountName = bundle.getString("authAccount");
                        // The third argument is this request's invalidateToken flag, not
                        // information about where the token came from.
                        callback.onSuccess(token, accountName, invalidateToken);
                    } else if (bundle.containsKey("intent")) {
                        // 没有登录的话，返回的是一个登录请求
                        Log.i("AccountUtils", "intent");
                        Intent intent = bundle.getParcelable("intent");
                        if (intent != null) {
                            // No callback fires on this path; the outcome comes back later through
                            // the activity's onActivityResult.
                            startLoginRequest(activity, intent);
                        } else {
                            callback.onError(1);
                        }
                    } else if (bundle.containsKey("errorCode")) {
                        // 异常，具体可以查看错误码
                        int code = bundle.getInt("errorCode");
                        callback.onError(code);
                    } else {
                        // 1 is the generic error code, used for a null bundle, a missing intent,
                        // an unrecognised bundle, and authenticator or IO failures.
                        callback.onError(1);
                    }
                } catch (OperationCanceledException e) {
                    callback.onError(AccountManager.ERROR_CODE_CANCELED);// 请求被取消
                } catch (AuthenticatorException | IOException e) {
                    callback.onError(1);
                }
            }
        }, null);
    }
}
