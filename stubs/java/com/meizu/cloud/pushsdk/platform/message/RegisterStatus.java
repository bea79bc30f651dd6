// Stand-in for com.meizu.cloud.pushsdk.platform.message.RegisterStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
