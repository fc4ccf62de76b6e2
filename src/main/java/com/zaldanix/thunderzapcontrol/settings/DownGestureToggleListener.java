/*
 * Sets the down gesture by handing DrawerStart.rootShell an echo command that writes down=true or
 * down=false into the touchscreen gesture_ctrl file.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.DrawerStart;

class DownGestureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    DownGestureToggleListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            DrawerStart.rootShell.addCommand("echo down=true > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        } else {

            DrawerStart.rootShell.addCommand("echo down=false > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");

        }

        // The switch state is saved as a boolean under the plain key "down", not under the file
        // path.
        TouchSettingsFragment.editor.putBoolean("down", isChecked).apply();

    }
}
