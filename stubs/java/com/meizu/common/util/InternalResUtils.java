// Stand-in for com.meizu.common.util.InternalResUtils of the maker's common library: looks up
// resource ids of the android framework package by name.
package com.meizu.common.util;

import android.content.res.Resources;

public class InternalResUtils {
    /** Indexed by the type argument: 0 id, 1 dimen, 2 string, 3 drawable, 4 color, 5 layout. */
    private static final String[] TYPES = {"id", "dimen", "string", "drawable", "color", "layout"};

    /** Returns 0 when the framework has no such resource. */
    public static int getInternalResId(int type, String name) {
        return Resources.getSystem().getIdentifier(name, TYPES[type], "android");
    }
}
