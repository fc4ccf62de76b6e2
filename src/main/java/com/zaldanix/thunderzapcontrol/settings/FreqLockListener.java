/*
 * Passes the frequency lock switch's new state to the fragment's setPermissions and saves it as
 * the "freqlock" boolean in the settings preferences, not the on-boot ones.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.settingsEditor;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class FreqLockListener implements OnCheckedChangeListener {

    final CpuFragment owner;
    FreqLockListener(CpuFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.setPermissions(isChecked);
		settingsEditor.putBoolean("freqlock", isChecked).apply();
			}

}
