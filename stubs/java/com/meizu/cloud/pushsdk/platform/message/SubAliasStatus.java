// Stand-in for com.meizu.cloud.pushsdk.platform.message.SubAliasStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
    private final String pushId;
    private final String alias;

    public SubAliasStatus(String pushId, String alias) {
        this.pushId = pushId;
        this.alias = alias;
    }

    public String getPushId() {
        return pushId;
    }

    public String getAlias() {
        return alias;
    }
}
