/*
 * Runs when the glove mode note dialog's button is pressed, applying the mode captured when the
 * dialog was built.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class GloveModeConfirmListener implements DialogInterface.OnClickListener {
    final GloveModeListener owner;
    final boolean isChecked;

    GloveModeConfirmListener(GloveModeListener owner, boolean isChecked) {
        this.owner = owner;
        this.isChecked = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The captured flag picks "glove" or "normal"; the same string is saved with the mode file
        // path as its key.
        DeviceInfo.writeValue(
                "/sys/devices/virtual/touchscreen/touchscreen_dev/mode",
                isChecked ? "glove" : "normal");
        TouchSettingsFragment.editor.putString("/sys/devices/virtual/touchscreen/touchscreen_dev/mode",
                isChecked ? "glove" : "normal").apply();

    }

}
