// Stand-in for com.meizu.cloud.pushsdk.PushManager of the maker's push SDK. It keeps the push id
// and the push switch on the device (SharedPreferences) and answers each call the way the push
// service would: with a broadcast to the app's own package, which its MzPushMessageReceiver
// subclass turns into callbacks.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "mz_push";
    private static final String KEY_PUSH_ID = "push_id";
    private static final String KEY_SWITCH = "switch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The id from register, or null before the first registration. */
    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }

    /** Gives the app a push id (a new one only if it has none) and answers with ACTION_REGISTER. */
    public static void register(Context context, String appId, String appKey) {
        String pushId = getPushId(context);
        if (TextUtils.isEmpty(pushId)) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_PUSH_ID, pushId).apply();
        }
        Log.d(TAG, "register appId=" + appId + " pushId=" + pushId);
        send(context, new Intent(MzPushMessageReceiver.ACTION_REGISTER)
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
    }

    /** Answers with the stored switch (on until switched off) as ACTION_PUSH_STATUS. */
    public static void checkPush(Context context, String appId, String appKey, String pushId) {
        // appId, appKey and pushId are ignored here and nothing leaves the device, whereas the
        // SDK's PushManager sends them to the push service to check the switch.
        sendStatus(context);
    }

    /** Stores the switch and answers with it as ACTION_PUSH_STATUS. */
    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean on) {
        prefs(context).edit().putBoolean(KEY_SWITCH, on).apply();
        Log.d(TAG, "switchPush " + on);
        sendStatus(context);
    }

    private static void sendStatus(Context context) {
        send(context, new Intent(MzPushMessageReceiver.ACTION_PUSH_STATUS)
                .putExtra(MzPushMessageReceiver.EXTRA_SWITCH, prefs(context).getBoolean(KEY_SWITCH, true)));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
