/*
 * Writes "1" or "0" to SoundFragment's headphone boost file from the switch and saves the same
 * string under that path as key, through SoundFragment's static editor.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class HeadphoneBoostToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SoundFragment owner;

    HeadphoneBoostToggleListener(SoundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // setupSpeakerBoostControls sets the checked state before attaching this listener, so
        // restoring it writes nothing.
        if (isChecked) {

            DeviceInfo.writeValue(SoundFragment.headphoneBoostPath, "1");
            SoundFragment.editor.putString(SoundFragment.headphoneBoostPath, "1").apply();

        } else {

            DeviceInfo.writeValue(SoundFragment.headphoneBoostPath, "0");
            SoundFragment.editor.putString(SoundFragment.headphoneBoostPath, "0").apply();

        }

    }
}
