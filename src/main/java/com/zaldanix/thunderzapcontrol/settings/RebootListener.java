/*
 * Yes handler of the prompt shown after flashing; it hands the reboot command to ShellHelper.run
 * instead of dismissing the dialog.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

import com.zaldanix.thunderzapcontrol.system.ShellHelper;

class RebootListener implements DialogInterface.OnClickListener {

    final KernelUpdateFragment fragment;

    RebootListener (KernelUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ShellHelper.run("reboot");
    }
}
