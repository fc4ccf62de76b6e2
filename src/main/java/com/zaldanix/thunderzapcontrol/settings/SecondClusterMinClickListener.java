/*
 * Builds the dialog for the second cluster's minimum frequency from getCluster2Frequencies,
 * labelling each value in MHz. Entries that fail to parse show as "Offline" and are logged under
 * tag "TZ" rather than throwing.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class SecondClusterMinClickListener implements OnClickListener {
    final CpuFragment owner;

    SecondClusterMinClickListener(CpuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String[] frequencies = owner.getCluster2Frequencies();
        int length = frequencies.length;
        CharSequence[] frequencyLabels = new CharSequence[length];
        for (int i = 0; i < length; i++)
            try {
                // For example, 825600 / 1000 gives "825 Mhz" by integer division.
                frequencyLabels[i] = (Integer.parseInt(frequencies[i]) / 1000) + " Mhz";
            } catch (NumberFormatException n) {
                // The raw string is kept in frequencies, so the select listener still receives it
                // for this row.
                frequencyLabels[i] = "Offline";
                Log.i("TZ", "Second cluster offline");
            }
        Builder freqBuilder = new Builder(owner.getActivity());

        freqBuilder.setItems(frequencyLabels, new SecondClusterMinSelectListener(this, frequencyLabels, frequencies));
        AlertDialog freqDialog = freqBuilder.create();
        freqDialog.show();
    }

}
