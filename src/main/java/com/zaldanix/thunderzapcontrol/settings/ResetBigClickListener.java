/*
 * Switches the primary cluster between reset and restore according to the button's label. Reset
 * loads the current times as offsets, so adjusted readings count from that moment. Restore clears
 * the offsets. In both cases the offsets and the isReset flag are saved to preferences, the states
 * are refreshed and the label switches.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.zaldanix.thunderzapcontrol.timeinstate.TimeInStateException;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ResetBigClickListener implements View.OnClickListener {
	final DashboardFragment fragment;

	ResetBigClickListener(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
				if (DashboardFragment.resetButton.getText().equals("Reset")) {
						try {
							// If the read fails, nothing is saved and the button stays on Reset.
							fragment.bigTracker.getReader().load(DeviceInfo.getPrimaryCluster());
							} catch (TimeInStateException e) {
									e.printStackTrace();
									return;
							}
							// Offsets are saved with the primary cluster id as the key suffix
							// after "offsets".
							fragment.bigTracker.saveOffsets(fragment.getActivity(), DeviceInfo.getPrimaryCluster());
						DeviceInfo.setPref("isReset", "1", fragment.getActivity());
							fragment.refreshStates(DeviceInfo.getPrimaryCluster());
						DashboardFragment.resetButton.setText("Restore");	
				} else {
								fragment.bigTracker.getReader().clearOffsets();
								fragment.bigTracker.saveOffsets(fragment.getActivity(), DeviceInfo.getPrimaryCluster());
								DeviceInfo.setPref("isReset", "0", fragment.getActivity());
								fragment.refreshStates(DeviceInfo.getPrimaryCluster());
								DashboardFragment.resetButton.setText("Reset");
			   }
		}
}
