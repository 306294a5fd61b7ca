/*
 * Reports whether the device is online; no active network, or one not yet connected, counts as
 * offline, so callers get false rather than an exception.
 */
package com.branezo.vpnsix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetState {
    /**
     * True when the active network is connected.
     */
    public static boolean Check(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
