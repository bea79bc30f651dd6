/*
 * Receives push SDK callbacks. Notification clicks and push switch status are forwarded to the
 * UsPushManager singleton, and every other event is only logged.
 */
package com.quadato.rv.dsgame.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;

public class UsPushMsgReceiver extends MzPushMessageReceiver {
    public static final String TAG = "MzPushMsgReceiver";

    @Override
    public void onMessage(Context context, String message) {
        // Both onMessage overloads call super and log, leaving message handling to the base
        // receiver.
        super.onMessage(context, message);
        LogUtility.d(TAG, "onMessage 1 message = " + message);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        LogUtility.d(TAG, "onMessage intent");
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationClicked(context, mzPushMessage);
        // The boolean result is ignored. If this is the first access to the singleton, creating it
        // here also runs push registration, and that throws when the app meta-data cannot be read.
        UsPushManager.getInstance().handleNotificationClicked(context, mzPushMessage);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        /** 检查通知栏和透传消息开关状态回调 */
        LogUtility.d(TAG, "onPushStatus " + pushSwitchStatus.isSwitchThroughMessage());
        // Only the pass-through message switch is taken as the open state; setOpen stores it and
        // broadcasts it.
        UsPushManager.getInstance().setOpen(pushSwitchStatus.isSwitchThroughMessage());
    }

    /**
     * The push id from registration is only logged, not stored; the manager reads it from the SDK
     * each time it needs it.
     */
    @Override
    public void onRegister(Context context, String pushId) {
        /* 返回token */
        LogUtility.d(TAG, "onRegister pushId = " + pushId);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        /* 调用PushManager.register(context）接口后,通过该方法回调返回参数 */
        LogUtility.d(TAG, "onRegisterStatus " + registerStatus.getPushId());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        /** 调用subScribeAlias回调返回结果 */
        LogUtility.d(TAG, "onSubAliasStatus ");
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        /* 设置标签的状态 */
        LogUtility.d(TAG,"onSubTagsStatus ");
    }

    /**
     * Unregistration outcomes, like alias and tag results, are only logged.
     */
    @Override
    public void onUnRegister(Context context, boolean success) {
        /* 返回反注册状态 */
        Log.e(TAG,"onUnRegister ");
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        /* 调用unRegister(Context context) 接口后返回是否成功状态 */
        LogUtility.d(TAG,"onUnRegisterStatus ");
    }
}
