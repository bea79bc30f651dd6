/*
 * Answers connectivity questions from the system ConnectivityManager and registers receivers for
 * its connectivity-change broadcast.
 */
package com.quadato.rv.dsgame.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadato.rv.dsgame.MyApplication;

/**
 * Connectivity state and the connectivity-change receiver.
 */
public class NetWorkUtil {

    public enum NetType {
        WIFI, MOBILE, OTHER, NONE
    }

    public interface NetChangeListener {
        void onConnect(NetType type);

        void onDisConnect();
    }

    /**
     * Every CONNECTIVITY_ACTION broadcast goes to the receiver until unregisterNetworkRecevier is
     * called with the same context and receiver.
     */
    public static void regiserNetworkReceiver(Context context, NetworkStateReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Throws IllegalArgumentException if the receiver is not registered on this context.
     */
    public static void unregisterNetworkRecevier(Context context, NetworkStateReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    public static NetType getNetType() {
        // Uses the application context, so callers need no Context of their own.
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or a network not yet connected all report NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            default:
                // Connected types other than Wi-Fi and mobile, such as Ethernet or Bluetooth, fall
                // here.
                return NetType.OTHER;
        }
    }
}
