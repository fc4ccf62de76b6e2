package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Makes the ad view visible when onAdLoaded() fires, after the base handling.
 */
class AdLoadListener extends AdListener {
	final DashboardFragment fragment;
	final AdView adView;

	AdLoadListener(DashboardFragment fragment, AdView adView) {
		this.fragment = fragment;
		this.adView = adView;
	}
	
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		adView.setVisibility(View.VISIBLE);
	}
	
}
