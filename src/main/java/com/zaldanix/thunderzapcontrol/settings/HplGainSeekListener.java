/*
 * Maps the hpl gain slider to a raw value for the hpl gain file and a signed label counted from
 * position 4.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class HplGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SoundFragment owner;

    HplGainSeekListener(SoundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        SoundFragment.getHplGainValue();

        // The position is shifted left 12 bits before writing, so position 5 writes 20480.
        DeviceInfo.writeValue(SoundFragment.hplGainPath, String.valueOf((seekBar.getProgress()) << 12));

        String sign = "";

        if (seekBar.getProgress() - 4 > 0){

            sign = sign + "+";

        }

        // Position 5 shows "+1", 4 shows "0" and 0 shows "-4"; with the maximum of 7 the label
        // spans -4 to +3.
        owner.hplUnitLabel.setText(sign + String.valueOf(seekBar.getProgress() - 4));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
