/*
 * Creates the shared Session only when none exists, so repeated calls keep the first one.
 */
package com.melmelin.indiachat.common;

import android.content.Context;

import com.melmelin.indiachat.AppClass;

public class AppInitializer {

    public static void init(Context context) {
        if (AppClass.session == null) {
            AppClass.session = new Session(context);
        }
    }
}
