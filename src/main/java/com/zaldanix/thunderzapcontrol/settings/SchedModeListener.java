/*
 * When the switch toggles, it writes the thunderplug sched mode to sysfs, 2 when checked and 1
 * when not. It also puts the same path and value into CpuFragment's on-boot editor.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SchedModeListener implements CompoundButton.OnCheckedChangeListener {
    final CpuFragment fragment;

    SchedModeListener(CpuFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DeviceInfo.writeValue("/sys/kernel/thunderplug/sched_mode", isChecked ? "2" : "1");
        CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/sched_mode", isChecked ? "2" : "1").apply();
    }
}
