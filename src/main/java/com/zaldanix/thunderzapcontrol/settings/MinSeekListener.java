/*
 * Drives the red KCAL channel from its seek bar, holding it at or above the minimum bar's progress
 * and showing the value in the red label.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

class MinSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TouchSettingsFragment owner;
    final SeekBar minSeek;
    final TextView redValue;

    MinSeekListener(TouchSettingsFragment owner, SeekBar minSeek, TextView redValue) {

        this.owner = owner;
        this.minSeek = minSeek;
        this.redValue = redValue;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        owner.setKcalChannel("r", i);

        // Below the minimum, the lower value is written first and setProgress then re-enters with
        // the minimum: minimum 10 and a drag to 4 ends with 10 written and shown.
        if (i < minSeek.getProgress()) seekBar.setProgress(minSeek.getProgress());
        else redValue.setText("Value: " + i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
