// Stand-in for com.meizu.cloud.pushsdk.platform.message.SubAliasStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
