/*
 * Applies the entry picked from the suspend CPU list dialog: writes its text to the thunderplug
 * suspend_cpus file, saves it in CpuFragment.onBootEditor under that path and shows it in the
 * click listener's input field.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class SuspendCpuChoiceListener implements DialogInterface.OnClickListener {
    final SuspendCpuClickListener owner;
    final CharSequence[] items;

    SuspendCpuChoiceListener(SuspendCpuClickListener owner, CharSequence[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same array the dialog was built from, so it always names a shown
        // entry.
        String value = String.valueOf(items[which]);

        DeviceInfo.writeValue(
                "/sys/kernel/thunderplug/suspend_cpus", value);
        CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/suspend_cpus",
                value).apply();

        owner.input.setText(value);
    }
}
