/*
 * Switch handler for touch boost: it writes 1 or 0 to the thunderplug touch_boost sysfs node right
 * away and records the same value, keyed by that path, in CpuFragment.onBootEditor.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class TouchBoostListener implements CompoundButton.OnCheckedChangeListener {

    final CpuFragment owner;

    TouchBoostListener (CpuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        DeviceInfo.writeValue("/sys/kernel/thunderplug/touch_boost", checked ? "1" : "0");
        CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/touch_boost", checked ? "1" : "0").apply();
    }
}
