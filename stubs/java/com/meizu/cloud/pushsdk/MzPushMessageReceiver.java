// Stand-in for com.meizu.cloud.pushsdk.MzPushMessageReceiver of the maker's push SDK: a
// BroadcastReceiver that turns the push broadcasts (the ACTION_* below, sent to the app's package by
// PushManager, or by whatever delivers a message or a notification tap) into its callbacks. The
// unregister and alias/tag callbacks are declared for the app's receiver but never fired here.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    /** A pass-through message: EXTRA_CONTENT. */
    public static final String ACTION_MESSAGE = "com.meizu.cloud.pushsdk.action.MESSAGE";
    /** A tap on a push notification: EXTRA_TITLE, EXTRA_CONTENT, EXTRA_SELF_DEFINE_CONTENT. */
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.cloud.pushsdk.action.NOTIFICATION_CLICKED";
    /** Registration done: EXTRA_PUSH_ID. */
    public static final String ACTION_REGISTER = "com.meizu.cloud.pushsdk.action.REGISTER";
    /** The push switch: EXTRA_SWITCH. */
    public static final String ACTION_PUSH_STATUS = "com.meizu.cloud.pushsdk.action.PUSH_STATUS";

    public static final String EXTRA_PUSH_ID = "push_id";
    public static final String EXTRA_SWITCH = "switch";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SELF_DEFINE_CONTENT = "self_define_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent);
            onMessage(context, intent.getStringExtra(EXTRA_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, new MzPushMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_SELF_DEFINE_CONTENT)));
        } else if (ACTION_REGISTER.equals(action)) {
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        } else if (ACTION_PUSH_STATUS.equals(action)) {
            onPushStatus(context, new PushSwitchStatus(intent.getBooleanExtra(EXTRA_SWITCH, false)));
        }
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegister(Context context, String pushId);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);
}
