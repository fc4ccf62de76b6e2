/*
 * Handles a tap in the second-cluster governor dialog: it writes the chosen name to cpu4's
 * scaling_governor node, saves it under that path in the on-boot preferences and shows it on the
 * second-cluster governor field.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.cpuGovSelectorCluster2;
import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SecondClusterGovernorSelectListener implements OnClickListener {
    final SecondClusterGovernorClickListener owner;
    final CharSequence[] names;

    SecondClusterGovernorSelectListener(SecondClusterGovernorClickListener owner, CharSequence[] names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index into the same names array the dialog was built from.
        String text = String.valueOf(names[which]);
        DeviceInfo.writeValue("/sys/devices/system/cpu/cpu4/cpufreq/scaling_governor", text);
        // The key is the cpu4 path, so this entry is kept apart from the cpu0 governor saved by
        // the first-cluster listener.
        onBootEditor.putString("/sys/devices/system/cpu/cpu4/cpufreq/scaling_governor", text).apply();
        cpuGovSelectorCluster2.setText(text);

    }

}
