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

        // Governor names are listed as they are. The dialog index lines up with this array for the
        // select listener.
        String[] st = owner.getGovernors();
        int length = st.length;
        CharSequence[] b = new CharSequence[length];
        for (int i = 0; i < length; i++)
            b[i] = st[i];
        Builder govBuilder = new Builder(owner.getActivity());

        // The copied names go to the select listener, which writes the chosen one to cpu0.
        govBuilder.setItems(b, new ClusterGovernorSelectListener(this, b));
        AlertDialog govDialog = govBuilder.create();
        govDialog.show();
    }

}
