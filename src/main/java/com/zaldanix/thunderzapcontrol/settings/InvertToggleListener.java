/*
 * Switches the kcal invert file between "1" and "0", passing the value to DeviceInfo.writeValue
 * and then storing the same string under the file path through TouchSettingsFragment's static
 * editor.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class InvertToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    InvertToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_invert", "1");
            TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_invert", "1").apply();

        } else {

            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_invert", "0");
            TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_invert", "0").apply();

        }

    }
}
