package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Makes the ad view visible when a() fires, after the base handling.
 */
class AdLoadListener extends com.google.android.gms.ads.a_2 {
	final DashboardFragment fragment;
	final AdView adView;

	AdLoadListener(DashboardFragment fragment, AdView adView) {
		this.fragment = fragment;
		this.adView = adView;
	}
	
	@Override
	public void a() {
		super.a();
		adView.setVisibility(View.VISIBLE);
	}
	
}
