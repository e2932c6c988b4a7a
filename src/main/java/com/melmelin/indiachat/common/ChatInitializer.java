/*
 * Passes the context and container view straight to PreloadHelper, which adds a banner ad there.
 */
package com.melmelin.indiachat.common;

import android.content.Context;
import android.view.View;

public class ChatInitializer {

    public static void init(Context context, View baseView) {
        PreloadHelper.preload(context, baseView);
    }
}
