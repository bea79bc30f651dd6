/*
 * Broadcast receiver that turns connectivity-change broadcasts into listener calls: for each one
 * it reads the current network type and availability from NetWorkUtil, then calls onConnect with
 * that type or calls onDisConnect.
 */
package com.quadato.rv.dsgame.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * May be null or replaced through setListener; while it is null, events are dropped.
     */
    private NetWorkUtil.NetChangeListener listener;
    private NetWorkUtil.NetType netType;

    public NetworkStateReceiver(NetWorkUtil.NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return ;
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The type is read before availability is checked and stays in the field even when the
            // network is down.
            netType = NetWorkUtil.getNetType();
            if (NetWorkUtil.isNetworkAvailable()) {
                if (listener != null) {
                    listener.onConnect(netType);
                }
            } else {
                if (listener != null) {
                    listener.onDisConnect();
                }
            }
        }
    }

    public void setListener(NetWorkUtil.NetChangeListener listener) {
        this.listener = listener;
    }
}
