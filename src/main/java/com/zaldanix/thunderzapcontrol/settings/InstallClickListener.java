/*
 * Used on non-ThunderZap builds: it starts downloading the package listed in the database with
 * flashAfter true, so after checksum verification the dialog offers to flash it. Values come from
 * the fragment's static fields at click time.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.view.View;

import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.downloadLink;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.md5Checksum;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.version;

class InstallClickListener implements View.OnClickListener {

    final DatabaseCallback parent;

    InstallClickListener (DatabaseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.downloadKernel(downloadLink, parent.fragment.kernelDir + "/ThunderZap-" + version + ".zip"
                , md5Checksum, true);
    }
}
