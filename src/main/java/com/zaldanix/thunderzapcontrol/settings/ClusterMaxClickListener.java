/*
 * Builds the dialog for choosing the first cluster's maximum frequency, with each value from
 * getFrequencies shown in MHz. The raw strings go to ClusterMaxSelectListener with their labels,
 * so a tapped index yields both.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

class ClusterMaxClickListener implements OnClickListener {
    final CpuFragment owner;

    ClusterMaxClickListener(CpuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String[] frequencies = owner.getFrequencies();
        int length = frequencies.length;
        CharSequence[] frequencyLabels = new CharSequence[length];
        for (int i = 0; i < length; i++)
            frequencyLabels[i] = (Integer.parseInt(frequencies[i]) / 1000) + " Mhz";
        Builder freqBuilder = new Builder(owner.getActivity());

        freqBuilder.setItems(frequencyLabels, new ClusterMaxSelectListener(this, frequencyLabels, frequencies));
        AlertDialog freqDialog = freqBuilder.create();
        freqDialog.show();
    }
}
