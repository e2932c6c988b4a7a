/*
 * Wraps the NetworkUtils connectivity check for a stored context, and keeps three static URLs
 * shared app-wide, which stay null until other code sets them.
 */
package com.melmelin.indiachat.common;

import android.content.Context;

import com.melmelin.indiachat.utils.NetworkUtils;

public class ConnectionChecker {

    public static String mainUrl;
    public static String confragUrl;
    public static String chatlistUrl;

    private Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
