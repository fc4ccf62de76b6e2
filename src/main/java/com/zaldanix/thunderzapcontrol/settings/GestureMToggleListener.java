/*
 * Toggles the "m" gesture by queuing a root shell command that writes m=true or m=false to the
 * touchscreen gesture_ctrl file, then stores the switch state under key "m", which
 * setupWakeOptions reads to restore the switch.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class GestureMToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;

    GestureMToggleListener(TouchSettingsFragment owner) {

        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b)
            DrawerStart.rootShell.addCommand("echo m=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
        else
            DrawerStart.rootShell.addCommand("echo m=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        TouchSettingsFragment.editor.putBoolean("m", b).apply();

    }
}
