/*
 * Writes "1" or "0" to the file named by TouchSettingsFragment.sweepPath as the switch changes,
 * and saves the same string with that path as its key.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class KeyValueToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    KeyValueToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        DeviceInfo.writeValue(TouchSettingsFragment.sweepPath, b ? "1" : "0");
        TouchSettingsFragment.editor.putString(TouchSettingsFragment.sweepPath, b ? "1" : "0").apply();
    }
}
