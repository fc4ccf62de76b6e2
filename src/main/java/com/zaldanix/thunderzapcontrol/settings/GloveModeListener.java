/*
 * Applies glove or normal touchscreen mode from a switch. Turning it on while the battery status
 * reads charging or full first shows a note, and the mode is written only once its single button
 * is pressed, through GloveModeConfirmListener. Every other case, including switching off, writes
 * the file and saves the preference at once.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.os.BatteryManager;
import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class GloveModeListener implements CompoundButton.OnCheckedChangeListener {
    final TouchSettingsFragment owner;

    GloveModeListener(TouchSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only turning the mode on while charging or full shows the dialog first.
        if (isChecked && (BatteryUtils.getBatteryStatus(owner.getActivity()) == BatteryManager.BATTERY_STATUS_CHARGING
                || BatteryUtils.getBatteryStatus(owner.getActivity()) == BatteryManager.BATTERY_STATUS_FULL)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
            // Not cancelable, so the dialog closes only through its button, which always applies
            // glove mode.
            builder.setCancelable(false);
            builder.setTitle("Note");
            builder.setMessage("You seem to have enabled Glove Mode while charging. Please note that Glove Mode does not work while charging your phone");
            // The flag passed here is always true, since this branch runs only for a checked
            // switch.
            builder.setNegativeButton("Ok", new GloveModeConfirmListener(this, isChecked));
            builder.show();

        } else {

            // Not charging or full, or switch off: write at once.
            DeviceInfo.writeValue(
                    "/sys/devices/virtual/touchscreen/touchscreen_dev/mode",
                    isChecked ? "glove" : "normal");
            TouchSettingsFragment.editor.putString("/sys/devices/virtual/touchscreen/touchscreen_dev/mode",
                    isChecked ? "glove" : "normal").apply();

        }

    }
}
