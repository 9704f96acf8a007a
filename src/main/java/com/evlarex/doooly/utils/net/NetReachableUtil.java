/*
 * Reports connectivity from the system ConnectivityManager, treating a missing service or no
 * active network as unreachable.
 */
package com.evlarex.doooly.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetReachableUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting.
        return info != null && info.isConnected();
    }
}
