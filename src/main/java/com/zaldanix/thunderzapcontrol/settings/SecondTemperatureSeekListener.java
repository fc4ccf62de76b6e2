/*
 * Drives the second thermal limit seek bar. While dragging, the label shows progress plus 50 in
 * degrees Celsius. Only when the touch ends is that value written to thermalCoreLimitTempPath and
 * saved under the same key for boot. Progress 0 means 50 °C and progress 30 means 80 °C.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.thermalCoreLimitTempPath;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SecondTemperatureSeekListener implements OnSeekBarChangeListener {

    final CpuFragment owner;
    final TextView label;

    SecondTemperatureSeekListener(CpuFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

		// Seek bar progress is offset by 50 degrees
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			label.setText((progress+50)+"° C");

		}

		/**
		 * Does nothing, so no value is written while the user is still dragging.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
            // Reads the bar's progress when the touch ends. A setProgress call made in code
            // updates the label but reaches neither the node nor the preferences.
            DeviceInfo.writeValue(thermalCoreLimitTempPath, String.valueOf(seekBar.getProgress() + 50));
            onBootEditor.putString(thermalCoreLimitTempPath, String.valueOf(seekBar.getProgress() + 50)).apply();
        }

	}
