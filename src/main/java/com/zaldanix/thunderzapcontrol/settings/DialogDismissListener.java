/*
 * Closes the dialog on a button press; NetworkFragment uses it as the No answer of the WiFi reset
 * prompt.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final NetworkFragment owner;

    DialogDismissListener(NetworkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
