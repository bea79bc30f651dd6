// Stand-in for com.meizu.common.util.ResourceUtils of the maker's common library.
package com.meizu.common.util;

import android.content.Context;

public class ResourceUtils {
    /** The framework's status_bar_height dimension in pixels, or 0 when it is not defined. */
    public static int getStatusBarHeight(Context context) {
        int id = InternalResUtils.getInternalResId(1, "status_bar_height");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
