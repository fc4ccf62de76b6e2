/*
 * Click handler that has the dashboard fragment run refreshStates again for the primary cluster id
 * from DeviceInfo. It changes no other state.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ApplyBigClickListener implements View.OnClickListener {
	final DashboardFragment fragment;

	ApplyBigClickListener(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
			fragment.refreshStates(DeviceInfo.getPrimaryCluster());
	}
	
}
