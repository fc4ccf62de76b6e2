/*
 * Dismiss button of the download progress dialog; it closes the dialog held in the field, the same
 * one the button belongs to, and leaves any downloaded file in place.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnClickListener {

    final KernelUpdateFragment fragment;
    final ProgressDialog dialog;

    ProgressDismissListener (KernelUpdateFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog.dismiss();
    }
}
