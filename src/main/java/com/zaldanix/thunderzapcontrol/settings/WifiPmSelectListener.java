/*
 * Applies the tapped WiFi power mode: writes pmModeValues[i] to the pm_mode node, shows the name
 * in the field, sets the shared flag, then asks to restart WiFi.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import static com.zaldanix.thunderzapcontrol.settings.NetworkFragment.*;

class WifiPmSelectListener implements DialogInterface.OnClickListener {
    final WifiPmClickListener owner;
    final CharSequence[] items;
    final boolean[] isClicked;

    WifiPmSelectListener(WifiPmClickListener owner,
                         CharSequence[] items, boolean[] isClicked) {
        this.owner = owner;
        this.items = items;
        this.isClicked = isClicked;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        String item = String.valueOf(items[i]);
        String value = String.valueOf(pmModeValues[i]);

        DeviceInfo.writeValue(pmModePath, value);
        owner.pmModeText.setText(item);
        isClicked[0] = true;

        // The reset prompt appears only when WiFi is on, as checked in showWifiResetDialog.
        owner.owner.showWifiResetDialog();
    }

}
