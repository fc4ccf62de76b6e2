/*
 * Turns each slider move into a contrast value, hands it to DeviceInfo.writeValue, saves it under
 * its path key and shows it in the label.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TouchSettingsFragment owner;
    final TextView label;

    ContrastSeekListener(TouchSettingsFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The slider position is offset by 128, so position 0 gives 128 and 72 gives 200; fromUser
        // is ignored, so programmatic moves write too.
        final int v = progress + 128;

        DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_cont", ""
                + v);
        TouchSettingsFragment.editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal_cont", "" + v)
                .apply();
        label.setText("Value:" + " " + v);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
