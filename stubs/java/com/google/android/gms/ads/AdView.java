/*
 * Stand-in for Google's AdView (an ad service, not rebuilt): a plain View that loads and shows no
 * ads, so its listener is never told of one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad service here: nothing loads.
    }

    public void setAdListener(AdListener listener) {
        // No ad ever loads, so the listener is never told of one.
    }
}
