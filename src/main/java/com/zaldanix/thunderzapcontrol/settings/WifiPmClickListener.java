/*
 * Opens a list dialog of the WiFi power modes from NetworkFragment.pmModeNames.
 * WifiPmSelectListener handles the tapped row and also updates pmModeText.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class WifiPmClickListener implements View.OnClickListener {
    final NetworkFragment owner;
    final EditText pmModeText;

    WifiPmClickListener(NetworkFragment owner, EditText pmModeText) {
        this.owner = owner;
        this.pmModeText = pmModeText;
    }

    @Override
    public void onClick(View v) {
        // A one-element array so that WifiPmSelectListener can set the flag through the shared
        // reference; each tap makes a new one.
        final boolean[] isClicked = {false};
        String[] options = NetworkFragment.pmModeNames;
        CharSequence[] items = new CharSequence[options.length];

        for (int i = 0; i < items.length; i++) {
            items[i] = options[i];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setItems(items, new WifiPmSelectListener(this, items, isClicked));
        builder.create().show();
    }
}
