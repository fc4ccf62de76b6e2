/*
 * Handles the Flash button of the download progress dialog: it starts flashing the downloaded file
 * at path, then closes the progress dialog, since flashKernel shows its own.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class FlashConfirmListener implements DialogInterface.OnClickListener {

    final KernelUpdateFragment fragment;
    final String path;
    final ProgressDialog dialog;

    FlashConfirmListener (KernelUpdateFragment fragment, String path, ProgressDialog dialog) {
        this.fragment = fragment;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        fragment.flashKernel(path);
        dialog.dismiss();
    }
}
