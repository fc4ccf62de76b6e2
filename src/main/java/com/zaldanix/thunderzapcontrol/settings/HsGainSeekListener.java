/*
 * Writes the hs slider to one of two files depending on the engine version, with a different
 * encoding and label offset for each.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class HsGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SoundFragment owner;

    HsGainSeekListener(SoundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        String sign = "";

        // Version exactly 3.1 uses the spk gain file: position shifted left 8 bits, label offset
        // 7, so position 10 writes 2560 and shows "+3".
        if (SoundFragment.getEngineVersion() == 3.1F) {

            DeviceInfo.writeValue(SoundFragment.spkGainPath, String.valueOf((seekBar.getProgress()) << 8));

            sign = sign + (seekBar.getProgress() > 7 ? "+" : "");

            owner.hsUnitLabel.setText(sign + String.valueOf(seekBar.getProgress() - 7));

        } else {

            // Other versions add 7 then shift left 4 bits: position 5 writes 192 and shows "+1",
            // since 12 exceeds 11.
            DeviceInfo.writeValue(SoundFragment.hsGainPath, String.valueOf((seekBar.getProgress() + 7) << 4));

            if (seekBar.getProgress() + 7 > 11) {

                sign = sign + "+";

            }

            owner.hsUnitLabel.setText(sign + String.valueOf(seekBar.getProgress() - 4));

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
