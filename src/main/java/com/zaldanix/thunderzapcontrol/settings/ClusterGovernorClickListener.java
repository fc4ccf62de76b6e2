/*
 * Opens a list dialog of the governor names from the fragment's getGovernors and hands that same
 * array to ClusterGovernorSelectListener, so the tapped row index maps straight back to a governor
 * name.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

class ClusterGovernorClickListener implements OnClickListener {
    final CpuFragment owner;

    ClusterGovernorClickListener(CpuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        String[] governors = owner.getGovernors();
        int length = governors.length;
        // setItems takes CharSequence[], so the names are copied in the same order and each dialog
        // index matches its governor.
        CharSequence[] names = new CharSequence[length];
        for (int i = 0; i < length; i++)
            names[i] = governors[i];
        Builder govBuilder = new Builder(owner.getActivity());

        govBuilder.setItems(names, new ClusterGovernorSelectListener(this, names));
        AlertDialog govDialog = govBuilder.create();
        govDialog.show();
    }

}
