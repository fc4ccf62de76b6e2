/*
 * Turns charging control on or off from a switch and keeps the current seek bars in step with it.
 * Each change writes "1" or "0" to an enabled node chosen by the ThunderCharge flag and version
 * from ChargerVibrationFragment. It records the value in preferences keyed by that path, then
 * enables or disables the bars.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import static com.zaldanix.thunderzapcontrol.settings.ChargerVibrationFragment.*;

class ChargerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ChargerVibrationFragment fragment;
    final SeekBar acBar;
    final SeekBar usbBar;

    ChargerSwitchListener(ChargerVibrationFragment fragment,
                          SeekBar acBar, SeekBar usbBar) {
        this.fragment = fragment;
        this.acBar = acBar;
        this.usbBar = usbBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            // ThunderCharge before version 2 uses its own enabled node. Otherwise version 2 or
            // later picks the ThunderCharge node and anything lower picks the charger_control one.
            if(ChargerVibrationFragment.isThunderCharge && !(version >= 2)) {
                DeviceInfo.writeValue(ChargerVibrationFragment.thunderChargeEnabledPath, "1");
                prefsEditor.putString(ChargerVibrationFragment.thunderChargeEnabledPath, "1").apply();
            } else {
                DeviceInfo.writeValue((version >= 2) ? ChargerVibrationFragment.thunderChargeEnabledPath : ChargerVibrationFragment.chargerEnabledPath, "1");
                prefsEditor.putString((version >= 2) ? ChargerVibrationFragment.thunderChargeEnabledPath : ChargerVibrationFragment.chargerEnabledPath, "1").apply();
            }
            acBar.setEnabled(true);
            // The USB bar is only touched when it is shown, that is outside ThunderCharge below
            // version 2, where bindChargerControls hides it.
            if(!ChargerVibrationFragment.isThunderCharge || version >= 2)
                usbBar.setEnabled(true);
        } else {
            // Same node selection as the on branch, writing "0".
            if(ChargerVibrationFragment.isThunderCharge && !(version >= 2)) {
                DeviceInfo.writeValue(ChargerVibrationFragment.thunderChargeEnabledPath, "0");
                prefsEditor.putString(ChargerVibrationFragment.thunderChargeEnabledPath, "0").apply();
            } else {
                DeviceInfo.writeValue((version >= 2) ? ChargerVibrationFragment.thunderChargeEnabledPath : ChargerVibrationFragment.chargerEnabledPath, "0");
                prefsEditor.putString((version >= 2) ? ChargerVibrationFragment.thunderChargeEnabledPath : ChargerVibrationFragment.chargerEnabledPath, "0").apply();
            }
            acBar.setEnabled(false);
            if(!ChargerVibrationFragment.isThunderCharge || version >= 2)
                usbBar.setEnabled(false);
        }
    }
}
