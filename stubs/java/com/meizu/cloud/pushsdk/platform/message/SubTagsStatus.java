// Stand-in for com.meizu.cloud.pushsdk.platform.message.SubTagsStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
