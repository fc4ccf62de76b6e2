/*
 * Background loop that, while CpuFragment.paused is false, posts a UiUpdateTask every 750 ms. It
 * also advances pollCount and sampleCount, which that task uses as the x position and the rebuild
 * counter.
 */
package com.zaldanix.thunderzapcontrol.settings;

class UpdateLoop implements Runnable {
	final CpuFragment fragment;
	UpdateLoop(CpuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		   while (!CpuFragment.paused) {
				 android.app.Activity activity = fragment.getActivity();
				 if (activity != null) {
							 activity.runOnUiThread(new UiUpdateTask(this));
							 }
							 CpuFragment.pollCount++;
							 CpuFragment.sampleCount++;
						   try {
							 Thread.sleep(750);
		 				 }
		   			catch (InterruptedException e) {
				  			e.printStackTrace();
		 				 }
		   }
		}
	}
