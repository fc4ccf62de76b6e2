/*
 * Runs one UI-thread step of the CPU frequency graph and is posted by UpdateLoop. It appends the
 * current frequency as a point at x = pollCount, drops the oldest point, rebuilds the line when
 * needed, rescales the y range and updates the speed and selector labels. It shows the second
 * cluster card when the cpu4 scaling_min_freq node exists and hides it when the node is missing.
 * All graph state is kept in static CpuFragment fields that it shares with UpdateLoop.
 */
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
		// The points are taken first so they are still available if the line is replaced below.
		CpuFragment.graphPoints = CpuFragment.graphLine.getPoints();
		// After more than 50 samples, the line is replaced by a new one with the same colour and
		// the saved points, and sampleCount restarts.
		if (CpuFragment.sampleCount > 50) {
			CpuFragment.lineGraph.removeAllLines();
			CpuFragment.graphLine = new com.echo.holographlibrary.Line();
			CpuFragment.graphLine.setColor(Color.parseColor("#9C27B0"));
			CpuFragment.graphLine.setPoints(CpuFragment.graphPoints);
			CpuFragment.sampleCount = 0;
		}

		CpuFragment.graphPoint = new com.echo.holographlibrary.LinePoint();
		CpuFragment.graphPoint.setX(CpuFragment.pollCount);
		CpuFragment.graphPoint.setY(parent.fragment.getCurrentFreqMhz());

		// On resume, or when the line holds more than 10 points, the oldest point is removed before
		// the line is refilled.
		if (CpuFragment.graphLine.getSize() > 10 || CpuFragment.resumed)
		 {
			CpuFragment.graphPoints.remove(0);
			CpuFragment.resumed = false;
		}

		CpuFragment.graphLine.setPoints(CpuFragment.graphPoints);
		CpuFragment.graphLine.addPoint(CpuFragment.graphPoint);
		CpuFragment.lineGraph.addLine(CpuFragment.graphLine);
		CpuFragment.currSpeedText.setText(parent.fragment.getCurrentFreqMhz() + "Mhz | " + parent.fragment.getCpu1FreqText());
		// Example: a minimum of 300 and a maximum of 2000 MHz give a y range from 250 to 2100.
		CpuFragment.lineGraph.setRangeY(parent.fragment.getMinFreqMhz()-50, parent.fragment.getMaxFreqMhz() + 100);
		CpuFragment.cpuMaxSelector.setText(parent.fragment.getMaxFreqMhz() + "Mhz");
		CpuFragment.cpuMinSelector.setText(parent.fragment.getMinFreqMhz() + "Mhz");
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
