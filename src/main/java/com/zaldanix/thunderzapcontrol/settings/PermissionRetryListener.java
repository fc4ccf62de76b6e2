/*
 * OK handler of the storage rationale dialog; it asks for the permission again, and the answer
 * arrives in the fragment's onRequestPermissionsResult.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.DialogInterface;

class PermissionRetryListener implements DialogInterface.OnClickListener {

    final KernelUpdateFragment fragment;

    PermissionRetryListener (KernelUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        fragment.requestStoragePermission();
    }
}
