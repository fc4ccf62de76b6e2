/*
 * Writes the minimum seek bar's progress to kcal_min, saves it under that path in the shared
 * editor and shows it in its label.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class MinValueSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TouchSettingsFragment owner;
    final TextView minValue;

    MinValueSeekListener(TouchSettingsFragment owner, TextView minValue) {

        this.owner = owner;
        this.minValue = minValue;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // The RGB listeners read this bar's progress as their floor, but moving it does not raise
        // channels already below it; they are only pushed up when next moved.
        DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_min", "" + i);

        TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_min", "" + i).apply();
        minValue.setText("Value: " + i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
