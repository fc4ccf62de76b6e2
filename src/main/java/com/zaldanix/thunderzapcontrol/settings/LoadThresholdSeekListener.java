/*
 * Shows the thunderplug load threshold as the slider moves, but writes and saves it only when the
 * touch ends.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class LoadThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CpuFragment owner;
    final TextView label;

    LoadThresholdSeekListener(CpuFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Label only; position 65 reads "Load: 65%".
        label.setText("Load: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Runs once per drag at release, so the file gets the final position rather than every
        // step; programmatic setProgress never reaches here.
        DeviceInfo.writeValue(
                "/sys/kernel/thunderplug/load_threshold",
                String.valueOf(seekBar.getProgress()));
        CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/load_threshold",
                String.valueOf(seekBar.getProgress())).apply();

    }
}
