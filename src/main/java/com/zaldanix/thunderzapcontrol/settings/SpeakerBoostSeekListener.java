/*
 * Shows the speaker boost level while dragging and writes it to the file and the static editor
 * only when the touch is released.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SpeakerBoostSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SoundFragment owner;
    final TextView label;

    SpeakerBoostSeekListener(SoundFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Label only, e.g. "Level: 6"; the file is untouched until release.
        label.setText("Level: " + progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The release position is read here, so there is one write per drag; with the maximum of 8
        // it is 0 to 8.
        int value = seekBar.getProgress();

        DeviceInfo.writeValue(SoundFragment.speakerBoostPath, "" + value);
        SoundFragment.editor.putString(SoundFragment.speakerBoostPath, "" + value)
                .apply();

    }
}
