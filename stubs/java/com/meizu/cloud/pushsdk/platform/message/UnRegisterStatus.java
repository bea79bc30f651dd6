// Stand-in for com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private final boolean unRegisterSuccess;

    public UnRegisterStatus(boolean unRegisterSuccess) {
        this.unRegisterSuccess = unRegisterSuccess;
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
