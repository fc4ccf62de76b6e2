/*
 * Mirrors the generic double-tap switch to the file at doubleTapPath as "1" or "0" and saves the
 * same string in the shared editor, keyed by that path.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.widget.CompoundButton;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

class GenericDt2wToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TouchSettingsFragment owner;

    GenericDt2wToggleListener(TouchSettingsFragment owner) {

        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        DeviceInfo.writeValue(TouchSettingsFragment.doubleTapPath, b ? "1" : "0");

        // editor is the static one assigned in onCreateView, so this only works once the
        // fragment's view exists.
        TouchSettingsFragment.editor.putString(TouchSettingsFragment.doubleTapPath, b ? "1" : "0").apply();
    }
}
