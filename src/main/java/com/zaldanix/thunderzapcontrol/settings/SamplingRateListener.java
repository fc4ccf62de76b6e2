/*
 * Maps the seek bar to a thunderplug sampling rate in steps of 50 ms. The label updates live while
 * the user drags. The rate is written to sysfs and put into the on-boot editor only when the touch
 * ends.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SamplingRateListener implements SeekBar.OnSeekBarChangeListener {
	final CpuFragment fragment;
	final TextView valueLabel;

	SamplingRateListener(CpuFragment fragment, TextView valueLabel) {
		this.fragment = fragment;
		this.valueLabel = valueLabel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		valueLabel.setText("Rate: " + (progress * 50) + "ms");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: progress 12 gives 600, which is written as the string "600".
        DeviceInfo.writeValue("/sys/kernel/thunderplug/sampling_rate", String.valueOf(seekBar.getProgress() * 50));
        CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/sampling_rate", String.valueOf(seekBar.getProgress() * 50)).apply();
	}

}
