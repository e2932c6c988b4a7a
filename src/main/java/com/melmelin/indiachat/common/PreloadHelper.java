/*
 * Adds a banner ad to a container view and loads it.
 */
package com.melmelin.indiachat.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class PreloadHelper {

    public static void preload(Context context, View baseView) {
        // baseView must be a ViewGroup, or the cast on the next line throws.
        AdView adView = new AdView(context);
        ((ViewGroup) baseView).addView(adView);
        adView.loadAd();
    }
}
