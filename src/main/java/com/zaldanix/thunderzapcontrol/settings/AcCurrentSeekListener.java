/*
 * Displays and applies the AC charging current picked on a seek bar, working on the static state
 * of ChargerVibrationFragment that bindChargerControls sets up. While the thumb moves, progress
 * becomes milliamps and is shown in the label: in level mode by table lookup, otherwise as 100
 * plus 20 per step. The value is written to the kernel node and stored in preferences under that
 * node's path only on release, so a drag causes one write.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import static com.zaldanix.thunderzapcontrol.settings.ChargerVibrationFragment.*;

class AcCurrentSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ChargerVibrationFragment fragment;
    final TextView valueText;

    AcCurrentSeekListener(ChargerVibrationFragment fragment, TextView valueText) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (useCurrentLevels) {
            acCurrent = levelValue(currentLevels, seekBar.getProgress());
        } else {
            // e.g. progress 45 shows 100 + 900 = 1000 mA. Here acCurrent holds mA, not the progress
            // stored at bind time.
            acCurrent = baseCurrent + (progress * 20);
        }

        valueText.setText(acCurrent + "mA");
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
            // Level mode writes to custom_ac_current of ThunderCharge version 2 or later, and to
            // the charger_control node otherwise.
            path = (version >= 2) ? thunderChargeAcCurrentPath : chargerAcCurrentPath;
            DeviceInfo.writeValue(path, value + "");
            prefsEditor.putString(path, value + "").apply();
        } else {
            value = (baseCurrent + (progress * 20));
            // ThunderCharge below version 2 has a single custom_current node instead of separate
            // AC and USB ones.
            if(isThunderCharge && !(version >= 2)) {
                path = thunderChargeCustomCurrentPath;
                DeviceInfo.writeValue(path, value + "");
                prefsEditor.putString(path, value + "").apply();
            } else {
                path = (version >= 2) ? thunderChargeAcCurrentPath : chargerAcCurrentPath;
                DeviceInfo.writeValue(path, value + "");
                prefsEditor.putString(path, value + "").apply();
            }
        }

    }

}
