package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Makes the AdView visible when onAdLoaded() is called, after the superclass's onAdLoaded() has run.
 */
class AdVisibilityListener extends AdListener {

    final TouchSettingsFragment owner;
    final AdView adView;

    AdVisibilityListener(TouchSettingsFragment owner, AdView adView) {

        this.owner = owner;
        this.adView = adView;
    }


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
