/*
 * Answers connectivity questions from the active network's NetworkInfo. With no
 * ConnectivityManager or no active network, every check returns false.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class NetWorkUtil {

    /**
     * Uses the SDK context, so initSDK must have run.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveInfo(QuickCardManager.getInstance().getContext());
        return info != null && info.isConnected();
    }

    public static boolean hasWifiConnection(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Wi-Fi only: a connected mobile or ethernet network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo itself returns null when no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
