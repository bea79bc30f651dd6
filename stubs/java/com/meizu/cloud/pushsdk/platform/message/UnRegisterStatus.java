// Stand-in for com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus of the maker's push SDK.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
