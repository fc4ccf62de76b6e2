/*
 * Turns KCAL on or off by writing "1" or "0" to kcal_enable and enables or disables the red, green
 * and blue bars to match; unlike the other listeners, it stores nothing in the shared editor.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class KcalEnableListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;
    final SeekBar red;
    final SeekBar blue;
    final SeekBar green;

    KcalEnableListener(TouchSettingsFragment owner, SeekBar red, SeekBar blue, SeekBar green) {

        this.owner = owner;
        this.red = red;
        this.blue = blue;
        this.green = green;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b)
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_enable", "1");
        else
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal_enable", "0");

        // Only the three colour bars follow the switch; the minimum, hue, saturation and contrast
        // bars stay enabled either way.
        red.setEnabled(b);
        blue.setEnabled(b);
        green.setEnabled(b);

    }
}
