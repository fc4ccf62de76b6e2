/*
 * Waits off the main thread for the flash to finish: onPreExecute shows the spinner and a status,
 * doInBackground polls through waitForFlashFinish, and onPostExecute, back on the main thread,
 * calls onFlashComplete.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.os.AsyncTask;

import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.statusText;

class FlashTask extends AsyncTask<Void, Void, Void> {

    final KernelUpdateFragment fragment;

    FlashTask (KernelUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute () {
        super.onPreExecute();
        fragment.swipeLayout.setRefreshing(true);
        statusText.setText("Processing..Please wait");
    }

    @Override
    protected Void doInBackground(Void... params) {
        fragment.waitForFlashFinish();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        fragment.onFlashComplete();
    }
}
