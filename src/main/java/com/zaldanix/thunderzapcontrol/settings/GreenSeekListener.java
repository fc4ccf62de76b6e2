/*
 * Drives the green KCAL channel from a seek bar, keeping it no lower than the minimum bar's
 * progress and showing the value in its label.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

class GreenSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TouchSettingsFragment owner;
    final SeekBar minSeek;
    final TextView greenValue;

    GreenSeekListener(TouchSettingsFragment owner, SeekBar minSeek, TextView greenValue) {

        this.owner = owner;
        this.minSeek = minSeek;
        this.greenValue = greenValue;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        owner.setKcalChannel("g", i);

        // Below the minimum, the lower value is written first and setProgress then re-enters with
        // the minimum; minimum 50 and a drag to 12 ends with 50 written and shown.
        if (i < minSeek.getProgress()) seekBar.setProgress(minSeek.getProgress());
        else greenValue.setText("Value: " + i);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
