/*
 * Opens a list dialog of the congestion algorithms, read fresh from the kernel on each tap. Row i
 * maps back to options[i] in TcpCongestionSelectListener.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.view.View;

class TcpCongestionClickListener implements View.OnClickListener {
    final NetworkFragment owner;

    TcpCongestionClickListener(NetworkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String[] options = NetworkFragment.availableCongestionControls();
        // setItems takes CharSequence, so the strings are copied over index for index.
        final CharSequence[] items = new CharSequence[options.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = options[i];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setItems(items, new TcpCongestionSelectListener(this, items, options));
        builder.create().show();
    }
}
