// Stand-in for com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private final boolean switchThroughMessage;

    public PushSwitchStatus(boolean switchThroughMessage) {
        this.switchThroughMessage = switchThroughMessage;
    }

    /** Whether push messages reach the app. */
    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }
}
