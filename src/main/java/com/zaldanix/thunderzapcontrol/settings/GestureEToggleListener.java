/*
 * Toggles the "e" gesture by queuing a root shell command that writes e=true or e=false to the
 * touchscreen gesture_ctrl file, then stores the switch state under key "e", which
 * setupWakeOptions reads to restore the switch.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class GestureEToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;

    GestureEToggleListener(TouchSettingsFragment owner) {

        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b)
            DrawerStart.rootShell.addCommand("echo e=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
        else
            DrawerStart.rootShell.addCommand("echo e=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        TouchSettingsFragment.editor.putBoolean("e", b).apply();

    }
}
