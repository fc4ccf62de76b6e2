package com.zaldanix.thunderzapcontrol.settings;

import android.graphics.Color;
import android.view.View;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class UiUpdateTask implements Runnable {
	final UpdateLoop parent;
	
	UiUpdateTask(UpdateLoop parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		CpuFragment.spareList = CpuFragment.graphModel.b();
		// After more than 50 samples, the model is replaced by a new one with the same colour and
		// the saved points, and sampleCount restarts.
		if (CpuFragment.sampleCount > 50) {
			CpuFragment.lineGraph.a();
			CpuFragment.graphModel = new com.echo.holographlibrary.a_2();
			CpuFragment.graphModel.a(Color.parseColor("#9C27B0"));
			CpuFragment.graphModel.a(CpuFragment.spareList);
			CpuFragment.sampleCount = 0;
		}

		CpuFragment.graphLine = new com.echo.holographlibrary.c();
		CpuFragment.graphLine.a(CpuFragment.pollCount);
		CpuFragment.graphLine.b(parent.fragment.getCurrentFreqMhz());

		// On resume, or when c() exceeds 10, the oldest point in spareList is removed before the
		// model is refilled.
		if (CpuFragment.graphModel.c() > 10 || CpuFragment.resumed)
		 {
			CpuFragment.spareList.remove(0);
			CpuFragment.resumed = false;
		}

		CpuFragment.graphModel.a(CpuFragment.spareList);
		CpuFragment.graphModel.a(CpuFragment.graphLine);
		CpuFragment.lineGraph.a(CpuFragment.graphModel);
		CpuFragment.currSpeedText.setText(parent.fragment.getCurrentFreqMhz() + "Mhz | " + parent.fragment.getCpu1FreqText());
		// Passes min − 50 and max + 100, e.g. 300 and 2000 MHz give 250 and 2100.
		CpuFragment.lineGraph.a(parent.fragment.getMinFreqMhz()-50, parent.fragment.getMaxFreqMhz() + 100);
		CpuFragment.cpuMaxSelector.setText(parent.fragment.getMaxFreqMhz() + "Mhz");
		CpuFragment.cpuMinSelector.setText(parent.fragment.getMinFreqMhz() + "Mhz");
		// The second-cluster card follows cpu4's scaling_min_freq on every tick: shown while the
		// file exists, hidden when it goes.
		if (CpuFragment.cluster2Card.getVisibility() == View.GONE && DeviceInfo.fileExists("/sys/devices/system/cpu/cpu4/cpufreq/scaling_min_freq")) {
			parent.fragment.updateCluster2Fields();
			CpuFragment.cluster2Card.setVisibility(View.VISIBLE);
			CpuFragment.cpuMaxSelectorCluster2.setText(parent.fragment.getCluster2MaxFreqMhz() + "Mhz");
			CpuFragment.cpuMinSelectorCluster2.setText(parent.fragment.getCluster2MinFreqMhz() + "Mhz");
		} else {
			if (CpuFragment.cluster2Card.getVisibility() == View.VISIBLE && !DeviceInfo.fileExists("/sys/devices/system/cpu/cpu4/cpufreq/scaling_min_freq")) CpuFragment.cluster2Card.setVisibility(View.GONE);
		}
	}
	
}
