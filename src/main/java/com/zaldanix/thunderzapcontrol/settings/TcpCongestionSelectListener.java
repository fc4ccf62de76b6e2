/*
 * Applies the tapped congestion algorithm: writes it to the kernel node, saves it in preferences
 * under that path, and shows it in NetworkFragment's static field.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import static com.zaldanix.thunderzapcontrol.settings.NetworkFragment.*;

class TcpCongestionSelectListener implements DialogInterface.OnClickListener {
    final TcpCongestionClickListener owner;
    final CharSequence[] items;
    final String[] options;

    TcpCongestionSelectListener(TcpCongestionClickListener owner,
                                CharSequence[] items, String[] options) {
        this.owner = owner;
        this.items = items;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // items and options come from the same array, so row i gives the same text for display and
        // for the write.
        String item = String.valueOf(items[i]);
        String value = String.valueOf(options[i]);
        DeviceInfo.writeValue(tcpCongestionPath, value);
        prefsEditor.putString(tcpCongestionPath, value).apply();
        tcpCongestionText.setText(item);
    }
}
