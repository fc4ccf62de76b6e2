/*
 * Switches the secondary cluster between reset and restore according to the button's label. Reset
 * takes the current times as offsets, and Restore clears them. In both cases the offsets go to
 * preferences with the secondary cluster id as suffix, isResetLITTLE is stored, the states are
 * refreshed and the label switches.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.zaldanix.thunderzapcontrol.timeinstate.TimeInStateException;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ResetLittleClickListener implements View.OnClickListener {
		final DashboardFragment fragment;
	
	ResetLittleClickListener(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
				if (DashboardFragment.resetLittleButton.getText().equals("Reset")) {
						try {
						// If the read fails, nothing is saved and the button stays on Reset.
						fragment.littleTracker.getReader().load(DeviceInfo.getSecondaryCluster());
							} catch (TimeInStateException e) {
									e.printStackTrace();
									return;
							}
							fragment.littleTracker.saveOffsets(fragment.getActivity(), DeviceInfo.getSecondaryCluster());
								DeviceInfo.setPref("isResetLITTLE", "1", fragment.getActivity());
							fragment.refreshStates(DeviceInfo.getSecondaryCluster());
							DashboardFragment.resetLittleButton.setText("Restore");	
				} else {
								// The cleared map is saved as an empty string, which loadOffsets
								// treats as nothing to load.
								fragment.littleTracker.getReader().clearOffsets();
								fragment.littleTracker.saveOffsets(fragment.getActivity(), DeviceInfo.getSecondaryCluster());
								DeviceInfo.setPref("isResetLITTLE", "0", fragment.getActivity());
								fragment.refreshStates(DeviceInfo.getSecondaryCluster());
								DashboardFragment.resetLittleButton.setText("Reset");
			   }
	}

}
