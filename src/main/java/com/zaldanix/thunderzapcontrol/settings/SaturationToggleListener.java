/*
 * Toggles grayscale through the kcal saturation file and keeps the saturation slider and its label
 * in line with the switch.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SaturationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;
    final SeekBar seekBar;
    final TextView label;

    SaturationToggleListener(TouchSettingsFragment owner, SeekBar seekBar, TextView label) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            // Checked writes "128" and disables the slider so it cannot change the value while
            // grayscale is on.
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_sat", "128");
            TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_sat", "128").apply();
            seekBar.setEnabled(false);
            label.setText("Value: Grayscale");

        } else {

            // Unchecked restores "255" in the file and in the stored entry, moves the slider to 31
            // and enables it again.
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_sat", "255");
            TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_sat", "255").apply();
            seekBar.setProgress(31);
            label.setText("Value:" + " " + 255);
            seekBar.setEnabled(true);

        }

    }
}
