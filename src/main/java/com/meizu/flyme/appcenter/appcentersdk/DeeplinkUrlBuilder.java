/*
 * Builds the store's details deep link from an app's identity and the calling source.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.net.Uri;
import android.text.TextUtils;

public class DeeplinkUrlBuilder {

    /**
     * The store's details page: "mstore://details?package_name=..&app_id=..&source_apkname=.."
     * plus "&source_info=.." when given. Callers append further "&key=value" pairs.
     */
    public static String buildUrl(String packageName, long appId, String sourceApkName, String sourceApkInfo) {
        StringBuilder builder = new StringBuilder("mstore://details?package_name=");
        // Uri.encode percent-encodes each text value, so "a b&c" becomes "a%20b%26c" and cannot
        // break the query; appId is written as plain decimal.
        builder.append(Uri.encode(packageName));
        builder.append("&app_id=").append(appId);
        builder.append("&source_apkname=").append(Uri.encode(sourceApkName));
        // Null and empty source info both leave the parameter out.
        if (!TextUtils.isEmpty(sourceApkInfo)) {
            builder.append("&source_info=").append(Uri.encode(sourceApkInfo));
        }
        return builder.toString();
    }
}
