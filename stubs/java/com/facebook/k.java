/*
 * Stand-in for the Facebook SDK's initialisation (k.a), which does nothing here.
 */
package com.facebook;

import android.content.Context;

public class k {

    public static void a(Context context) {
    }
}
