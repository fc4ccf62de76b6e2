/*
 * Sets the right gesture by handing DrawerStart.rootShell an echo command that writes right=true
 * or right=false into the touchscreen gesture_ctrl file.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class RightGestureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    RightGestureToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            DrawerStart.rootShell.addCommand("echo right=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        } else {

            DrawerStart.rootShell.addCommand("echo right=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        }

        // Saved as a boolean under the short key "right" rather than a file path.
        TouchSettingsFragment.editor.putBoolean("right", isChecked).apply();

    }
}
