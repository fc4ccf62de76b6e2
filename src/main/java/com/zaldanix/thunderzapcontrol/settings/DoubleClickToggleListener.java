/*
 * Hands an echo command setting double_click to true or false in the touchscreen gesture_ctrl file
 * to DrawerStart.rootShell, then saves the switch state.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class DoubleClickToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    DoubleClickToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            DrawerStart.rootShell.addCommand("echo double_click=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        } else {

            DrawerStart.rootShell.addCommand("echo double_click=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        }

        // Unlike the path-keyed entries, gesture states are stored as booleans under short keys
        // such as "double_click".
        TouchSettingsFragment.editor.putBoolean("double_click", isChecked).apply();

    }
}
