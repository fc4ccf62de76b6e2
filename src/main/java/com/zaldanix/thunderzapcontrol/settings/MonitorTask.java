/*
 * Refreshes the dashboard readouts on the UI thread. A readout is updated only when its static
 * text view in DashboardFragment is non-null, so views that were never bound are skipped. The
 * battery temperature and battery level steps each fetch the sticky battery-changed intent again
 * and store it in the shared batteryIntent field.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;

class MonitorTask implements Runnable {
		final MonitorLoop monitor;
	
	MonitorTask(MonitorLoop monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// Paused is checked again here because it can turn true between posting the task and
		// running it.
		if (!DashboardFragment.paused)
			{
				// A null pointer or I/O failure in any step ends this round, and the remaining
				// readouts wait for the next posting.
				try {
						if (DashboardFragment.cpuTempText != null) {
							monitor.fragment.showCpuTemperature();
						}
						if (DashboardFragment.batteryTempText != null) {
							// Registering a null receiver only returns the current sticky intent,
							// and no receiver stays registered.
							DashboardFragment.batteryIntent = monitor.fragment.getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
							monitor.fragment.showBatteryTemperature(DashboardFragment.batteryIntent);
						}
						if (DashboardFragment.batteryPercText != null) {
							DashboardFragment.batteryIntent = monitor.fragment.getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
							monitor.fragment.showBatteryLevel(DashboardFragment.batteryIntent);
						}
						if (DashboardFragment.batteryVoltText != null) {
							monitor.fragment.showBatteryVoltage();
						}
						if (DashboardFragment.batteryHealthText != null) {
							monitor.fragment.showBatteryHealth();
						}
						if (DashboardFragment.batteryStatusText != null) {
							monitor.fragment.showBatteryStatus();
						}
						if (DashboardFragment.cpuGovText != null) {
							monitor.fragment.showCpuGovernor();
						}
						if (DashboardFragment.cpuFreqText != null) {
							monitor.fragment.showCpuFrequencies();
						}
						if (DashboardFragment.gpuFreqText != null && DashboardFragment.gpuGovText != null) {
							monitor.fragment.showGpuInfo();
						}
						if (DashboardFragment.ramText != null) {
							monitor.fragment.showRamUsage();
						}	
							} catch (NullPointerException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
			}
	}

}
