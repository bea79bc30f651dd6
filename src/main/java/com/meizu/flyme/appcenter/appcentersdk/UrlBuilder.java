/*
 * Builds URLs for the app store's browser search-list and app-detail web pages, turning the
 * arguments into query parameters.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.net.Uri;
import android.text.TextUtils;

public class UrlBuilder {

    /**
     * The keyword goes through Uri.encode, so "a b" becomes search=a%20b; the URL ends with a
     * #search fragment.
     */
    public static String buildSearchUrl(String key, int business) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://static.example/resources/appStore/browser/views/");
        stringBuilder.append("browser-list.html");
        stringBuilder.append("?search=");
        stringBuilder.append(Uri.encode(key));
        stringBuilder.append("&business=");
        stringBuilder.append(business);
        stringBuilder.append("#search");
        return stringBuilder.toString();
    }

    /**
     * id 0 and autoInstall <= 0 are left out, and packageName is appended unencoded. Example: (0,
     * "com.x", 2, 1) gives
     * ...browser-detail.html?_refct=0&business=2&packageName=com.x&autoInstall=1.
     */
    public static String buildDetailUrl(long id, String packageName, int business, int autoInstall) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://static.example/resources/appStore/browser/views/");
        stringBuilder.append("browser-detail.html");
        stringBuilder.append("?");
        stringBuilder.append("_refct=").append(0);
        //business
        stringBuilder.append("&business=");
        stringBuilder.append(business);

        if (id != 0){
            stringBuilder.append("&app_id=");
            stringBuilder.append(id);
        }

        if (!TextUtils.isEmpty(packageName)){
            stringBuilder.append("&packageName=");
            stringBuilder.append(packageName);
        }
        if (autoInstall > 0){
            stringBuilder.append("&autoInstall=");
            stringBuilder.append(autoInstall);
        }
        return stringBuilder.toString();
    }
}
