/*
 * Maps the hpr gain slider to a raw value for the hpr gain file and a label counted from position
 * 4, with a plus sign only above it.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class HprGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SoundFragment owner;

    HprGainSeekListener(SoundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        SoundFragment.getHprGainValue();

        // Shifted left 8 bits, so position 5 writes 1280 and position 7 writes 1792.
        DeviceInfo.writeValue(SoundFragment.hprGainPath, String.valueOf((seekBar.getProgress()) << 8));

        String sign = "";

        if (seekBar.getProgress() - 4 > 0){

            sign = sign + "+";

        }

        // Position 7 shows "+3", 4 shows "0" and 2 shows "-2".
        owner.hprUnitLabel.setText(sign + String.valueOf(seekBar.getProgress() - 4));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
