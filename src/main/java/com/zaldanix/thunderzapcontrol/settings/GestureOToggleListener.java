/*
 * Toggles the "o" gesture by queuing a root shell command that writes o=true or o=false to the
 * touchscreen gesture_ctrl file, then stores the switch state under key "o", which
 * setupWakeOptions reads to restore the switch.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class GestureOToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;

    GestureOToggleListener(TouchSettingsFragment owner) {

        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b)
            DrawerStart.rootShell.addCommand("echo o=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
        else
            DrawerStart.rootShell.addCommand("echo o=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        TouchSettingsFragment.editor.putBoolean("o", b).apply();
    }
}
