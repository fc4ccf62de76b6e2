/*
 * Toggles the "c" gesture by queuing a root shell command that writes c=true or c=false to the
 * touchscreen gesture_ctrl file, then stores the switch state under key "c", which
 * setupWakeOptions reads to restore the switch.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class GestureCToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;

    GestureCToggleListener(TouchSettingsFragment owner) {

        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b)
            DrawerStart.rootShell.addCommand("echo c=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
        else
            DrawerStart.rootShell.addCommand("echo c=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        TouchSettingsFragment.editor.putBoolean("c", b).apply();

    }
}
