// Stand-in for com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private final String pushId;
    private final boolean switchThroughMessage;

    public PushSwitchStatus(String pushId, boolean switchThroughMessage) {
        this.pushId = pushId;
        this.switchThroughMessage = switchThroughMessage;
    }

    public String getPushId() {
        return pushId;
    }

    /** Whether push messages reach the app. */
    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }
}
