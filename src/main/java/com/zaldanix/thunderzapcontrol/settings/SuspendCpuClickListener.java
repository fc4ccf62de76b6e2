/*
 * On click, copies owner.coreCountOptions into a CharSequence array and shows it as a list dialog
 * whose choice SuspendCpuChoiceListener applies.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

class SuspendCpuClickListener implements View.OnClickListener {
    final CpuFragment owner;
    final EditText input;

    SuspendCpuClickListener(CpuFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {

        final ArrayList options = owner.coreCountOptions;

        final int count = options.size();

        final CharSequence[] items = new CharSequence[count];

        for (int i = 0; i < count; i++) {
            // The raw list's elements are cast to String, so it must hold only strings; an empty
            // list gives a dialog with no entries.
            items[i] = (String) options.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setItems(items, new SuspendCpuChoiceListener(this, items));

        builder.create().show();
    }
}
