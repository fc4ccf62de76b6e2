/*
 * Handles a change in the hotplug style radio group. It writes the chosen style to the thunderplug
 * sysfs node and stores the same path and value in CpuFragment's on-boot editor. It then shows or
 * hides sections of the CPU screen. It uses static views and the editor from CpuFragment, so those
 * must be set before the group can fire.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

class HotplugStyleListener implements RadioGroup.OnCheckedChangeListener {
	final CpuFragment fragment;
	final View rootView;

	HotplugStyleListener(CpuFragment fragment, View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			CpuFragment.checkedStyleButton = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
        // The match is on the button's visible label. Only the exact text "Per-Core Hotplug" gives
        // style 1, and any other checked button gives 2.
        if (CpuFragment.checkedStyleButton.getText().equals("Per-Core Hotplug")) {
            DeviceInfo.writeValue("/sys/kernel/thunderplug/hotplug_style", "1");
            CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/hotplug_style", "1").apply();
        } else {
            DeviceInfo.writeValue("/sys/kernel/thunderplug/hotplug_style", "2");
            CpuFragment.onBootEditor.putString("/sys/kernel/thunderplug/hotplug_style", "2").apply();
        }
        // Which sections show depends on the load balancer button, not on the style that was just
        // written.
        if (CpuFragment.loadBalancerButton.isChecked()) {
			rootView.findViewById(R.id.per_core_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.simple_hp_set2).setVisibility(View.GONE);
			CpuFragment.schedBoostLayout.setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.per_core_layout).setVisibility(View.VISIBLE);
			CpuFragment.schedBoostLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.simple_hp_set2).setVisibility(View.VISIBLE);
			CpuFragment.hotplugSwitchLayout.setVisibility(View.GONE);
			CpuFragment.hotplugDescText.setVisibility(View.GONE);
		}
	}

}
