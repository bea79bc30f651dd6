/*
 * Static helper that reports whether the device's active network is connected, using the
 * ConnectivityManager from the application instance; callers must hold ACCESS_NETWORK_STATE.
 */
package com.quadato.rv.dsgame.utils;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.RequiresPermission;

import com.quadato.rv.dsgame.MyApplication;

public final class NetworkUtils {

    private NetworkUtils() {
        // Throwing here, rather than leaving the constructor empty, also blocks instantiation
        // through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Return whether network is connected.
     * <p>Must hold {@code android.Manifest.permission.ACCESS_NETWORK_STATE}</p>
     *
     * @return `true`: yes<br>`false`: no
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // Having no active network is reported as not connected.
        return info != null && info.isConnected();
    }

    @RequiresPermission(ACCESS_NETWORK_STATE)
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // A missing connectivity service gives the same null result as having no active
            // network.
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

}
