/*
 * Flashes a zip already present in kernelDir, named from the current static version, skipping the
 * download; DatabaseCallback attaches it when that file exists.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.version;

class FlashClickListener implements View.OnClickListener {

    final DatabaseCallback parent;

    FlashClickListener (DatabaseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.flashKernel(parent.fragment.kernelDir + "/ThunderZap-" + version + ".zip");
    }
}
