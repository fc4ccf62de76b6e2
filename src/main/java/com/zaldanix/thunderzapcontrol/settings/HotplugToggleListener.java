/*
 * Writes "1" or "0" to the thunderplug hotplug_enabled file from a switch, and records the same
 * string under that path in CpuFragment.onBootEditor, applied asynchronously.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class HotplugToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CpuFragment owner;

    HotplugToggleListener(CpuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        DeviceInfo.writeValue(
                "/sys/kernel/thunderplug/hotplug_enabled",
                isChecked ? "1" : "0");
        CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/hotplug_enabled",
                isChecked ? "1" : "0").apply();
    }
}
