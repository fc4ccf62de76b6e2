/*
 * Persists the boot switch's state as the "setonboot" boolean through SettingsFragment's static
 * editor, which onCreateView assigns before attaching this listener.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

class BootToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment owner;

    BootToggleListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean b) {
        SettingsFragment.editor.putBoolean("setonboot", b).apply();
    }
}
