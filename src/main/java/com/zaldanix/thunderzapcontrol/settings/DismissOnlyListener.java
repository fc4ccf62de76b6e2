/*
 * Closes the dialog it is attached to and does nothing else; it serves as the No answer of the
 * reboot prompt.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {

    final KernelUpdateFragment fragment;

    DismissOnlyListener (KernelUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
