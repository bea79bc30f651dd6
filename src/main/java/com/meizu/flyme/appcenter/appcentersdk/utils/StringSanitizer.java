/*
 * Normalizes text so callers never handle null.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

public class StringSanitizer {

    /**
     * Never null: null gives "", and control characters are dropped.
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        // \p{Cntrl} covers ASCII 0-31 and 127, so "\tab\n" becomes "ab"; trim then strips outer
        // spaces.
        return text.replaceAll("\\p{Cntrl}", "").trim();
    }
}
