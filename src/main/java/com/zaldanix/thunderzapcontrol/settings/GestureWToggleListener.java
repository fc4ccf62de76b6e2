/*
 * Toggles the "w" gesture by queuing a root shell command that writes w=true or w=false to the
 * touchscreen gesture_ctrl file, then stores the switch state under key "w", which
 * setupWakeOptions reads to restore the switch.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class GestureWToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;

    GestureWToggleListener(TouchSettingsFragment owner) {

        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b)
            DrawerStart.rootShell.addCommand("echo w=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
        else
            DrawerStart.rootShell.addCommand("echo w=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        TouchSettingsFragment.editor.putBoolean("w", b).apply();
    }
}
