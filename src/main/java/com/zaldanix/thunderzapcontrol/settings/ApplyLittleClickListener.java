/*
 * Click handler that has the dashboard fragment run refreshStates again for the secondary cluster
 * id from DeviceInfo. It changes no other state.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ApplyLittleClickListener implements View.OnClickListener {
	final DashboardFragment fragment;

	ApplyLittleClickListener(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
			fragment.refreshStates(DeviceInfo.getSecondaryCluster());
	}

}
