package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Makes the ad view visible in onAdLoaded(), after the superclass handler runs.
 */
class NetworkAdShowListener extends AdListener {
    final NetworkFragment owner;
    final AdView adView;

    NetworkAdShowListener(NetworkFragment owner, AdView adView) {
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
