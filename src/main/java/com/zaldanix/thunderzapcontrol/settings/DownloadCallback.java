/*
 * Runs when a kernel zip download finishes and updates the progress dialog that downloadKernel
 * created. On success it compares the file's MD5 with the expected checksum: a mismatch deletes
 * the file and leaves only Dismiss, while a match shows Dismiss and, for download-and-flash
 * requests, the Flash button. A failed download closes the dialog and reports the error on the
 * status line.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.ProgressDialog;
import android.widget.Button;

import com.koushikdutta.async.future.FutureCallback;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import java.io.File;

import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.statusText;

class DownloadCallback implements FutureCallback<File> {

    final KernelUpdateFragment fragment;
    final ProgressDialog dialog;
    final String path;
    final String md5Checksum;
    /**
     * True when the dialog was built with a Flash button, so only then is that button's visibility
     * changed.
     */
    final boolean flashAfter;

    DownloadCallback (KernelUpdateFragment fragment, ProgressDialog dialog, String path
            , String md5Checksum, boolean flashAfter) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.path = path;
        this.md5Checksum = md5Checksum;
        this.flashAfter = flashAfter;
    }

    @Override
    public void onCompleted(Exception e, File result) {
        if (e == null) {
            dialog.setMessage("Verifying file..");
            // The comparison ignores case, so an uppercase and a lowercase hex digest of the same
            // bytes match.
            if(!DeviceInfo.getMd5(path).equalsIgnoreCase(md5Checksum)) {
                dialog.setTitle("An error occurred");
                dialog.setMessage("File corrupt, please re-download");
                // Deletes the bad file so the already-downloaded check in DatabaseCallback does
                // not offer it for flashing.
                new File(path).delete();
                dialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(Button.VISIBLE);
                if (flashAfter)
                    dialog.getButton(ProgressDialog.BUTTON_POSITIVE).setVisibility(Button.INVISIBLE);
            } else {
                dialog.setTitle("Download complete");
                dialog.setMessage("File downloaded: " + path);
                if (e == null) {
                    dialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(Button.VISIBLE);
                    if (flashAfter)
                        dialog.getButton(ProgressDialog.BUTTON_POSITIVE).setVisibility(Button.VISIBLE);
                } else {
                    dialog.setMessage("An error occurred");
                    dialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(Button.VISIBLE);
                    if (flashAfter)
                        dialog.getButton(ProgressDialog.BUTTON_POSITIVE).setVisibility(Button.INVISIBLE);
                }
            }
        } else {
            // On a failed download nothing can be verified, so the dialog closes and the error
            // goes to the status line.
            dialog.dismiss();
            statusText.setText("An error occurred, please try again.");
        }
    }
}
