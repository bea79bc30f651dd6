// Stand-in for com.meizu.cloud.pushsdk.platform.message.SubTagsStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    private final String pushId;
    private final String tags;

    public SubTagsStatus(String pushId, String tags) {
        this.pushId = pushId;
        this.tags = tags;
    }

    public String getPushId() {
        return pushId;
    }

    public String getTags() {
        return tags;
    }
}
