/*
 * Shows the vibration level as a percent while dragging. When the drag ends it writes the matching
 * raw value to the level node, using the scale and offset set in bindVibrationControls.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class VibrationSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VibrationLevelCallback owner;

    VibrationSeekListener(VibrationLevelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label changes here; the node is written once per drag, on release.
        owner.levelText.setText("Level: " + seekBar.getProgress() + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps progress back to the raw range, e.g. 50 on {31, 12} gives round(9.41) + 12 = 21.
        int rawLevel = Math.round(seekBar.getProgress() * ChargerVibrationFragment.vibrationScale) + ChargerVibrationFragment.vibrationOffset;
        DeviceInfo.writeValue(owner.levelPath, String.valueOf(rawLevel));
    }
}
