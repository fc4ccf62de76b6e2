/*
 * Shows and applies the USB charging current the same way the AC listener does, but with no
 * separate ThunderCharge-before-2 case, since that mode never attaches this listener. Dragging
 * turns progress into milliamps for the label. Release writes the value to the USB node and saves
 * it in preferences.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import static com.zaldanix.thunderzapcontrol.settings.ChargerVibrationFragment.*;

class UsbCurrentSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ChargerVibrationFragment fragment;
    final TextView unit2;

    UsbCurrentSeekListener(ChargerVibrationFragment fragment, TextView unit2) {
        this.fragment = fragment;
        this.unit2 = unit2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (useCurrentLevels) {
            usbCurrent = levelValue(currentLevels, progress);
        } else {
            // Progress 45 shows 100 + 900 = 1000 mA.
            usbCurrent = baseCurrent + (progress * 20);
        }

        unit2.setText(usbCurrent + "mA");


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int value;
        int progress = seekBar.getProgress();
        String path;

        if (useCurrentLevels) {
            value = levelValue(currentLevels, progress);
            // Both modes write to the same node, picked by version: ThunderCharge 2 or later, else
            // charger_control. Only the value differs.
            path = (version >= 2) ? thunderChargeUsbCurrentPath : chargerUsbCurrentPath;
            DeviceInfo.writeValue(path, value + "");
            prefsEditor.putString(path, value + "").apply();
        } else {
            value = (baseCurrent + (progress * 20));
            path = (version >= 2) ? thunderChargeUsbCurrentPath : chargerUsbCurrentPath;
            DeviceInfo.writeValue(path, value + "");
            prefsEditor.putString(path, value + "").apply();
        }
    }
}
