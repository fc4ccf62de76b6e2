/*
 * Drives the blue KCAL channel from a seek bar, keeping it no lower than the minimum bar's
 * progress and showing the value in its label.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

class BlueSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TouchSettingsFragment owner;
    final SeekBar minSeek;
    final TextView blueValue;

    BlueSeekListener(TouchSettingsFragment owner, SeekBar minSeek, TextView blueValue) {

        this.owner = owner;
        this.minSeek = minSeek;
        this.blueValue = blueValue;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        owner.setKcalChannel("b", i);

        // A value under the minimum is written first, then setProgress re-enters this method with
        // the minimum; with minimum 35 and a drag to 20, 35 is written last and shown.
        if (i < minSeek.getProgress()) seekBar.setProgress(minSeek.getProgress());
        else
            blueValue.setText("Value: " + i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
