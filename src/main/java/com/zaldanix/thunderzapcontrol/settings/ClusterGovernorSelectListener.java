/*
 * Handles a tap in the first-cluster governor dialog: it writes the chosen name to cpu0's
 * scaling_governor node, saves it in the on-boot preferences and shows it on the fragment's
 * governor field.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.cpuGovSelector;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class ClusterGovernorSelectListener implements OnClickListener {
    final ClusterGovernorClickListener owner;
    final CharSequence[] names;

    ClusterGovernorSelectListener(ClusterGovernorClickListener owner, CharSequence[] names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, and it is valid here because the dialog was built from
        // this same names array.
        String text = String.valueOf(names[which]);
        DeviceInfo.writeValue("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", text);
        // The key is the node path itself, so each stored value stays paired with the file it was
        // written to.
        onBootEditor.putString("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", text).apply();
        cpuGovSelector.setText(text);

    }

}
