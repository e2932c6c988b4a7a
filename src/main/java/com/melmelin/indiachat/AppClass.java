/*
 * Holds the one Session the whole app shares in a static field, which AppInitializer fills only
 * while it is null.
 */
package com.melmelin.indiachat;

import android.app.Application;

import com.melmelin.indiachat.common.Session;

public class AppClass extends Application {

    public static Session session;
}
