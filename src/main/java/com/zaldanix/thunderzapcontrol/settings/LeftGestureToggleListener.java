/*
 * Sets the left gesture by handing DrawerStart.rootShell an echo command that writes left=true or
 * left=false into the touchscreen gesture_ctrl file.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class LeftGestureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    LeftGestureToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            DrawerStart.rootShell.addCommand("echo left=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        } else {

            DrawerStart.rootShell.addCommand("echo left=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        }

        // Saved as a boolean under the short key "left" rather than a file path.
        TouchSettingsFragment.editor.putBoolean("left", isChecked).apply();

    }
}
