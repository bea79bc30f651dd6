/*
 * Maps a search source name to its numeric id: "search_360" gives 360, and null, empty or any
 * other string gives -1.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.text.TextUtils;

public class SearchSourceUtils {
    public static int getSearchSourceId(String source){
        if (TextUtils.isEmpty(source)) {
            return -1;
        }
        switch (source) {
            case "search_360":
                return 360;
            default:
                return -1;
        }
    }
}
