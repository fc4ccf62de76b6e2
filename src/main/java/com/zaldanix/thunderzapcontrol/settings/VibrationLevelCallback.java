/*
 * Receives the root shell read of the vibration level and converts the raw value to percent
 * progress. Only after that does it attach VibrationSeekListener, which reuses this object's bar,
 * label and path.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import eu.chainfire.libsuperuser.Shell;

class VibrationLevelCallback implements Shell.OnCommandResultListener {
    final ChargerVibrationFragment fragment;
    final SeekBar levelBar;
    final TextView levelText;
    final String levelPath;

    VibrationLevelCallback(ChargerVibrationFragment fragment, SeekBar levelBar, TextView levelText,
                           String levelPath) {
        this.fragment = fragment;
        this.levelBar = levelBar;
        this.levelText = levelText;
        this.levelPath = levelPath;
    }

    @Override
    public void onCommandResult(int commandCode, int exitCode, List<String> output) {
        // The output list becomes bracketed text, which cleanVibrationOutput strips before
        // parsing.
        String level = ChargerVibrationFragment.cleanVibrationOutput(String.valueOf(output));
        int value = Integer.parseInt(level);

        // progress = round((raw - offset) / scale), so raw 21 on {31, 12} gives round(9 / 0.188) =
        // 48.
        levelBar.setProgress(Math.round((value - ChargerVibrationFragment.vibrationOffset) / ChargerVibrationFragment.vibrationScale));
        levelText.setText("Level: " + levelBar.getProgress() + "%");

        levelBar.setOnSeekBarChangeListener(new VibrationSeekListener(this));
    }
}
