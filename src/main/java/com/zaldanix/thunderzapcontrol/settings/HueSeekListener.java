/*
 * Writes the hue seek bar's progress unchanged to the KCAL hue file, saves it in the shared editor
 * under that file path and shows it in a label; setupKcal sets the range to 0..1536.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class HueSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TouchSettingsFragment owner;
    final TextView hueValue;

    HueSeekListener(TouchSettingsFragment owner, TextView hueValue) {

        this.owner = owner;
        this.hueValue = hueValue;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // The fromUser flag is ignored, so programmatic progress changes also reach the device;
        // setupKcal avoids this on load by attaching the listener last.
        DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_hue", "" + i);

        TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_hue", "" + i).apply();
        hueValue.setText("Value: " + i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
