/*
 * Applies a chosen first-cluster minimum. The raw value goes to the fragment's applyFrequencyLimit
 * with "MIN" and is saved under cpu0's scaling_min_freq path for boot. The graph range is refitted
 * and the MHz label is shown. owner.owner is the CpuFragment reached through
 * ClusterMinClickListener.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.cpuMinSelector;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.lineGraph;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ClusterMinSelectListener implements OnClickListener {
    final ClusterMinClickListener owner;
    final CharSequence[] frequencyLabels;
    final String[] frequencyValues;

    ClusterMinSelectListener(ClusterMinClickListener owner, CharSequence[] labels, String[] values) {
        this.owner = owner;
        this.frequencyLabels = labels;
        this.frequencyValues = values;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label and value arrays were built index for index, so which selects a matching pair.
        String freqLabel = String.valueOf(frequencyLabels[which]);
        String freqValue = String.valueOf(frequencyValues[which]);
        owner.owner.applyFrequencyLimit("MIN", freqValue);
        // This runs only if applyFrequencyLimit returns normally, so a throwing call leaves the
        // stored value unchanged.
        onBootEditor.putString("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq", freqValue).apply();
        // Rescale the graph to the new frequency range
        lineGraph.setRangeY(owner.owner.getMinFreqMhz() - 50, owner.owner.getMaxFreqMhz() + 100);
        // With a new minimum of 652 and a maximum of 1804, the range above becomes 602 to 1904.
        cpuMinSelector.setText(freqLabel);

    }

}
