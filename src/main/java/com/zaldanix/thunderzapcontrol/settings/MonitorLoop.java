/*
 * Background loop that, while DashboardFragment.paused is false, posts a MonitorTask to the UI
 * thread about every 1.5 seconds. It skips the post while the fragment has no activity.
 */
package com.zaldanix.thunderzapcontrol.settings;

class MonitorLoop implements Runnable {
	final DashboardFragment fragment;
	MonitorLoop(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		while (!DashboardFragment.paused) {
			android.app.Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.runOnUiThread(new MonitorTask(this));
			}
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
