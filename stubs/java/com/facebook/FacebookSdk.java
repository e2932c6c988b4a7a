/*
 * Stand-in for the Facebook SDK's initialisation, which does nothing here.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Does nothing, unlike the real SDK, which initialises itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
