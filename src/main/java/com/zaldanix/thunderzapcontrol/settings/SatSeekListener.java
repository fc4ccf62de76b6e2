/*
 * Maps saturation progress 0..159 to device values 224..383 by adding 224, then writes the result
 * to kcal_sat, saves it under that path and shows it.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SatSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TouchSettingsFragment owner;
    final TextView satValue;

    SatSeekListener(TouchSettingsFragment owner, TextView satValue) {

        this.owner = owner;
        this.satValue = satValue;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Progress 31 becomes 255; setupKcal does the reverse, subtracting 224 when it loads the
        // bar.
        DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_sat", "" + (i + 224));

        TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_sat", "" + (i + 224)).apply();
        satValue.setText("Value: " + (i + 224));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
