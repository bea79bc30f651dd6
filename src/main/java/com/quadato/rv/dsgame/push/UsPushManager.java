/*
 * Wraps the push SDK in a lazily created singleton that reads its app id and key from the
 * application meta-data. It registers when no push id exists and asks the service to check push
 * status. A clicked notification's custom JSON either launches a quick game by package name or
 * opens a URI. The receiver feeds switch status in through setOpen, which also broadcasts it.
 */
package com.quadato.rv.dsgame.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.quadato.rv.dsgame.MyApplication;

/**
 * 魅族推送服务工具类
 */
public final class UsPushManager {
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_CLICK_TYPE = "click_type";
    public static final String KEY_URI = "uri";
    public static final String KEY_ACTIVITY = "activity";
    public static final String KEY_PARAMETERS = "parameters";
    public static final String KEY_NOTIFY_TYPE = "notify_type";
    public static final String KEY_PUSH = "push";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_SK = "sk";
    /**
     * Values of the click_type field; any other value, including the default 0, makes a click do
     * nothing.
     */
    public static final int PUSH_TYPE_ACTIVITY = 1;
    public static final int PUSH_TYPE_URI = 2;
    public final int KEY_TYPE_NOTIFICATION = 0x00;
    public final int KEY_TYPE_MSG = 0x01;
    private final String TAG = "UnisocPushManager";
    private final String appId;
    private final String appKey;
    /**
     * False until setOpen runs, which the receiver does on each push status callback.
     */
    private boolean pushOpen;


    private UsPushManager() {
        try {
            // An absent int key reads as 0 from the Bundle, giving the string "0". A missing
            // meta-data Bundle or a failed package lookup lands in the catch.
            appId = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("com.meizu.update.key.appid") + "";
            appKey = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.meizu.update.key.appkey");
        } catch (Exception e) {
            // The constructor runs inside the holder's static initializer, so the first
            // getInstance caller receives this wrapped in an ExceptionInInitializerError.
            throw new IllegalStateException(e.getMessage());
        }

        checkAndRegisterPush();
    }

    /**
     * 检查推送Id，如果pushId为空则注册；否则调用checkPush接口
     */
    private void checkAndRegisterPush() {
        if (TextUtils.isEmpty(PushManager.getPushId(MyApplication.getInstance()))) {
            PushManager.register(MyApplication.getInstance(), appId, appKey);
        }
        Log.d(TAG, "checkAndRegisterPush push id = " + PushManager.getPushId(MyApplication.getInstance()));
        // Read again after register, because register may have filled in the id; if it is still
        // empty, checkPush is skipped.
        String pushId = PushManager.getPushId(MyApplication.getInstance());
        if (!TextUtils.isEmpty(pushId)) {
            PushManager.checkPush(MyApplication.getInstance(), appId, appKey, pushId);
        }
    }

    /**
     * Returns null for a null context; otherwise the context is unused and the intent names no
     * target, so the system resolves the URI.
     */
    public static Intent buildDeepLinkIntent(Context context, String uri) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return intent;
    }

    private static class SingletonHolder {
        /**
         * Built on first access of the holder class, and JVM class initialization makes that
         * happen once even with concurrent callers.
         */
        private static final UsPushManager instance = new UsPushManager();
    }

    public static UsPushManager getInstance() {
        return SingletonHolder.instance;
    }

    public static void init() {
        UsPushManager.getInstance();
    }

    public void checkPush() {
        String pushId = PushManager.getPushId(MyApplication.getInstance());
        Log.d(TAG, "checkPush pushId =" + pushId);
        PushManager.checkPush(MyApplication.getInstance(), appId, appKey, pushId);
    }

    /**
     * 点击推送通知栏时调用
     */
    public boolean handleNotificationClicked(Context mContext, MzPushMessage mzPushMessage) {
        if (mzPushMessage == null) {
            return false;
        }

        String pkgName = "";
        int clickType = 0;
        String uri = "";
        String activity = "";
        String parameters = "";
        LogUtility.d(TAG, "mzPushMessage=" + mzPushMessage);
        try {
            // A missing click_type makes getInteger return null, and unboxing it throws. The catch
            // then leaves clickType at 0 so nothing launches, though package_name, read just
            // before, keeps its value.
            JSONObject jsonObject = JSON.parseObject(mzPushMessage.getSelfDefineContentString());
            if (jsonObject == null) {
                LogUtility.d(TAG, "is null!!!");
            } else {
                pkgName = jsonObject.getString(KEY_PACKAGE_NAME);
                clickType = jsonObject.getInteger(KEY_CLICK_TYPE);
                uri = jsonObject.getString(KEY_URI);
                activity = jsonObject.getString(KEY_ACTIVITY);
                parameters = jsonObject.getString(KEY_PARAMETERS);
                LogUtility.d(TAG, "----"
                        + "pkgName=" + pkgName
                        + "--clickType=" + clickType
                        + "--uri=" + uri
                        + "---activity=" + activity
                        + "--rpkParameters=" + parameters);
            }
        } catch (Exception e) {
            LogUtility.d(TAG, "parse json error!");
        }

        // Example: click_type 1 launches the game named by package_name; click_type 2 with a uri
        // starts a view intent for that uri in a new task.
        if (clickType == PUSH_TYPE_ACTIVITY) {//1表示Activity
            jumpToGame(MyApplication.getInstance(), pkgName);
        } else if (clickType == PUSH_TYPE_URI && uri != null) {//2表示URI
            Intent intent = buildDeepLinkIntent(MyApplication.getInstance(), uri);
            try {
                // An activity started from a context that is not an activity, such as the
                // receiver's, needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every path returns false, whether or not anything was launched.
        return false;
    }

    public boolean isOpen() {
        return pushOpen;
    }

    public void setOpen(boolean open) {
        pushOpen = open;
        // The flag is set before the broadcast, so isOpen already matches when listeners receive
        // the boolean extra.
        Intent intent = new Intent("broadcast_change_push_status");
        intent.putExtra("action_push_status", open);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 开启或关闭推送
     */
    public void switchPushStatus(boolean checked) {
        String pushId = PushManager.getPushId(MyApplication.getInstance());
        Log.d(TAG, "pushId=" + pushId + " isOpen=" + checked);
        PushManager.switchPush(MyApplication.getInstance(), appId, appKey, pushId, checked);
    }

    public static void jumpToGame(Context context, String pkgName) {
        if (context == null) {
            return;
        }
        // The package name is appended to a fixed quick-game deep-link prefix and launched through
        // the QuickCard SDK.
        QuickAppRequest request = new QuickAppRequest.Builder().deepLink("mzhap://mzgame/" + pkgName).build();
        QuickAppHelper.launch(context, request);
    }
}
