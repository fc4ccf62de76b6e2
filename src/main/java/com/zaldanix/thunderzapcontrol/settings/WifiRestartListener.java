/*
 * Answers Yes on the WiFi reset prompt by turning WiFi off and straight back on through the
 * WifiManager passed in, which the prompt says a new power mode needs.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

class WifiRestartListener implements DialogInterface.OnClickListener {
    final NetworkFragment owner;
    final WifiManager wifiManager;

    WifiRestartListener(NetworkFragment owner, WifiManager wifiManager) {
        this.owner = owner;
        this.wifiManager = wifiManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        wifiManager.setWifiEnabled(false);
        wifiManager.setWifiEnabled(true);
    }
}
