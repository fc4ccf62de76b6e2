/*
 * Sets the up gesture by handing DrawerStart.rootShell an echo command that writes up=true or
 * up=false into the touchscreen gesture_ctrl file.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class UpGestureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    UpGestureToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            DrawerStart.rootShell.addCommand("echo up=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        } else {

            DrawerStart.rootShell.addCommand("echo up=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        }

        // Saved as a boolean under the short key "up" rather than a file path.
        TouchSettingsFragment.editor.putBoolean("up", isChecked).apply();

    }
}
