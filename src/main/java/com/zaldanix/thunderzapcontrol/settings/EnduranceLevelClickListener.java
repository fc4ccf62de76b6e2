/*
 * Shows the fragment's modeOptions as a dialog for picking the endurance level and passes the
 * labels to EnduranceLevelSelectListener. The EditText given here is the field that listener fills
 * in.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.util.ArrayList;

class EnduranceLevelClickListener implements OnClickListener {
    final CpuFragment owner;
    /**
     * Field that receives the chosen label; EnduranceLevelSelectListener reaches it as
     * owner.input.
     */
    final EditText input;

    EnduranceLevelClickListener(CpuFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> options = owner.modeOptions;
        int size = options.size();
        // Copied when the button is clicked, so changes to modeOptions after the dialog opens
        // don't change its rows.
        CharSequence[] labels = new CharSequence[size];
        for (int i = 0; i < size; i++)
            labels[i] = options.get(i);
        Builder modeBuilder = new Builder(owner.getActivity());

        modeBuilder.setItems(labels, new EnduranceLevelSelectListener(this, labels));
        AlertDialog modeDialog = modeBuilder.create();
        modeDialog.show();
    }

}
