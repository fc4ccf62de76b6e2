package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Makes the ad view visible in onAdLoaded(), after the superclass handler runs.
 */
class AdShowListener extends AdListener {
    final CpuFragment fragment;
    final AdView adView;

    AdShowListener(CpuFragment fragment, AdView adView) {
        this.fragment = fragment;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
