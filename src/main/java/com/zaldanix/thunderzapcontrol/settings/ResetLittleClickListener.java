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
				// The button label holds the state. "Reset" snapshots offsets; anything else
				// clears them. Both paths save under the secondary-cluster suffix and set
				// isResetLITTLE.
				if (DashboardFragment.resetLittleButton.getText().equals("Reset")) {
						try {
						// load clears offsets before reading, so if it fails, the save below
						// stores an empty string.
						fragment.littleTracker.getReader().load(DeviceInfo.getSecondaryCluster());
							} catch (TimeInStateException e) {
									e.printStackTrace();
							}
							fragment.littleTracker.saveOffsets(fragment.getActivity(), DeviceInfo.getSecondaryCluster());
								DeviceInfo.setPref("isResetLITTLE", "1", fragment.getActivity());
							fragment.refreshStates(DeviceInfo.getSecondaryCluster());
							DashboardFragment.resetLittleButton.setText("Restore");	
				} else {
								fragment.littleTracker.getReader().clearOffsets();
								fragment.littleTracker.saveOffsets(fragment.getActivity(), DeviceInfo.getSecondaryCluster());
								DeviceInfo.setPref("isResetLITTLE", "0", fragment.getActivity());
								fragment.refreshStates(DeviceInfo.getSecondaryCluster());
								DashboardFragment.resetLittleButton.setText("Reset");
			   }
	}

}
