/*
 * Handles the vibration test button: each click writes a fixed value to the fragment's vibrator
 * enable node and leaves the level untouched.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class VibrationTestClickListener implements View.OnClickListener {
    final ChargerVibrationFragment fragment;

    VibrationTestClickListener(ChargerVibrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Writes 300 to the vibrator enable node as a test
        DeviceInfo.writeValue(fragment.vibrationEnablePath, "300");
    }
}
