/*
 * Static helpers for a connectivity check, an invite share intent and a forced-update check
 * against a minimum version code stored in preferences.
 */
package com.melmelin.indiachat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.melmelin.indiachat.R;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network, or one that exists but is not connected, counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static Intent getInviteIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text names the app and links its store page, built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Chat with me on " + context.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return intent;
    }

    public static boolean mustUpdate(Context context) {
        // Unset reads as 0, so no update is forced; e.g. with a minimum of 2, versionCode 1 gives
        // true and forces one.
        int minVersionCode = PreferenceManager.getDefaultSharedPreferences(context).getInt("min_version_code", 0);
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode < minVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package never forces an update.
            return false;
        }
    }
}
