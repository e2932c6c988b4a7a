/*
 * Keeps the login token in the default shared preferences, so it outlives this Session object and
 * survives a new one being made.
 */
package com.melmelin.indiachat.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {

    private static final String KEY_TOKEN = "token";
    private SharedPreferences preferences;

    public Session(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getToken() {
        // Null means no token has been stored yet.
        return preferences.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }
}
