/*
 * Writes the chosen second-cluster minimum directly to cpu4's scaling_min_freq node, saves it
 * under that path for boot and shows the label. Unlike the first-cluster minimum listener, it
 * doesn't go through applyFrequencyLimit or refit the graph.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.cpuMinSelectorCluster2;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SecondClusterMinSelectListener implements OnClickListener {
    final SecondClusterMinClickListener owner;
    final CharSequence[] frequencyLabels;
    final String[] frequencyValues;

    SecondClusterMinSelectListener(SecondClusterMinClickListener owner, CharSequence[] frequencyLabels, String[] freqValues) {
        this.owner = owner;
        this.frequencyLabels = frequencyLabels;
        this.frequencyValues = freqValues;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String freqLabel = String.valueOf(frequencyLabels[which]);
        // For an "Offline" row this is the unparsed string from getCluster2Frequencies, which is
        // written and stored unchanged.
        String freqValue = String.valueOf(frequencyValues[which]);
        DeviceInfo.writeValue("/sys/devices/system/cpu/cpu4/cpufreq/scaling_min_freq", freqValue);
        // Stored under the cpu4 path, so it doesn't overwrite the first cluster's saved minimum.
        onBootEditor.putString("/sys/devices/system/cpu/cpu4/cpufreq/scaling_min_freq", freqValue).apply();

        cpuMinSelectorCluster2.setText(freqLabel);


    }

}
