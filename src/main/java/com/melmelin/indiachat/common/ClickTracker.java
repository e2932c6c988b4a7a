/*
 * Counts clicks in the default shared preferences.
 */
package com.melmelin.indiachat.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ClickTracker {

    private static final String KEY_CLICKS = "clicks";

    public static void trackClick(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing count reads as 0, so the first click stores 1; apply writes the new value
        // asynchronously.
        preferences.edit().putInt(KEY_CLICKS, preferences.getInt(KEY_CLICKS, 0) + 1).apply();
    }
}
