/*
 * Turns the chosen endurance label into a level number and writes it to the thunderplug
 * endurance_level node. It saves the level for boot under that path and shows the label in the
 * field held by the click listener.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.settings.CpuFragment.onBootEditor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class EnduranceLevelSelectListener implements OnClickListener {
    final EnduranceLevelClickListener owner;
    final CharSequence[] labels;

    EnduranceLevelSelectListener(EnduranceLevelClickListener owner, CharSequence[] labels) {
        this.owner = owner;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = String.valueOf(labels[which]);
        // Labels are compared exactly and case-sensitively. "Off" gives 0 and "Quad Core" gives 1.
        // "Dual Core" gives 1 when getCoreCount returns 4, and any other label gives 2, including
        // "Dual Core" on other core counts.
        String endLevel;
        // On a quad core device "Dual Core" maps to the same level as "Quad Core"
        if (text.equals("Off"))
            endLevel = "0";
        else if (text.equals("Quad Core"))
            endLevel = "1";
        else if (text.equals("Dual Core") && DeviceInfo.getCoreCount() == 4)
            endLevel = "1";
        else
            endLevel = "2";
        DeviceInfo.writeValue("/sys/kernel/thunderplug/endurance_level", endLevel);
        onBootEditor.putString("/sys/kernel/thunderplug/endurance_level", endLevel).apply();
        // The field shows the label, such as "Quad Core", not the number written to the node.
        owner.input.setText(text);

    }

}
