/*
 * Receives the root shell result of the unzip-and-run command from flashKernel, logs the exit
 * code, output and path, closes the flashing dialog and starts FlashTask to wait for the flash
 * script to finish.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.ProgressDialog;
import android.util.Log;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

class FlashResultCallback implements Shell.OnCommandResultListener {

    final KernelUpdateFragment fragment;
    final String path;
    final ProgressDialog dialog;

    FlashResultCallback (KernelUpdateFragment fragment, String path, ProgressDialog dialog) {
        this.fragment = fragment;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onCommandResult(int code, int exit, List<String> output) {
        Log.e("TZ", "Exit code is: " + exit);
        Log.e("TZ", String.valueOf(output));
        Log.e("TZ", "Path is " + path);
        dialog.dismiss();

        new FlashTask(fragment).execute();
    }
}
