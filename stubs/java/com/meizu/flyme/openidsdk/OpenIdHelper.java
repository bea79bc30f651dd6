// Stand-in for com.meizu.flyme.openidsdk.OpenIdHelper of the maker's open-id SDK: the device's
// advertising id (OAID). This device has no id provider, so the id is made once, at random, and
// kept on the device (SharedPreferences).
package com.meizu.flyme.openidsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenIdHelper {
    private static final String PREFS = "mz_openid";
    private static final String KEY_OAID = "oaid";

    public static boolean isSupported() {
        // Fixed true here; the SDK answers whether the device offers an id provider.
        return true;
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_OAID, oaid).apply();
        }
        return oaid;
    }
}
