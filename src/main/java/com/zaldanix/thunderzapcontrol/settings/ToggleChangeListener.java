/*
 * Writes "1" or "0" to the node at thermalEnabledPath whenever the thermal switch changes, and
 * saves the same string under that path in the on-boot preferences.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.thermalEnabledPath;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ToggleChangeListener implements OnCheckedChangeListener {
    final CpuFragment owner;

    ToggleChangeListener(CpuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This also fires when setChecked changes the state from code, so setting the switch in
        // code writes the node too.
        DeviceInfo.writeValue(thermalEnabledPath, isChecked ? "1" : "0");
        onBootEditor.putString(thermalEnabledPath, isChecked ? "1" : "0").apply();
    }

}
