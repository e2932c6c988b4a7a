/*
 * Stand-in for the Google Mobile Ads banner: a plain placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Fixed text, no AdRequest, unlike the SDK's loadAd.
     */
    public void loadAd() {
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }
}
