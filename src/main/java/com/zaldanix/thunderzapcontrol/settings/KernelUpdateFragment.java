/*
 * Hosts the kernel update screen: it picks a per-device database address, obtains storage
 * permission, then fetches the database and hands it to DatabaseCallback, which fills in the
 * cards. Download, flash and reboot steps run through small listener and callback classes that
 * call back into the methods here. Many fields are static so those classes can read and write them
 * through static imports, which means only one screen's state is held at a time. The flash
 * sequence goes flashKernel, then FlashResultCallback, then FlashTask polling waitForFlashFinish,
 * then onFlashComplete.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrol.system.ShellHelper;
import com.zaldanix.thunderzapcontrolpro.R;

import java.io.File;

public class KernelUpdateFragment extends Fragment {

    /**
     * Static so DatabaseCallback can look up card views; replaced on each onCreateView.
     */
    public static View view;
    File storageDir = Environment.getExternalStorageDirectory();
    /**
     * Update zips are stored here as ThunderZap-<version>.zip.
     */
    String kernelDir = storageDir.toString() + "/thunderzap";
    /**
     * Kept so onRequestPermissionsResult, which gets no container argument, can still start
     * refreshing.
     */
    private static ViewGroup container;
    static TextView statusText;
    /**
     * Text of the latest XML text node, written and read only by DatabaseCallback.
     */
    static String currentText;
    /**
     * Version from the database; the zip file name is built from it.
     */
    static String version = "";
    /**
     * Null until onCreateView runs; an empty string marks a device that matched no flag.
     */
    static String databaseUrl = null;
    /**
     * Set by the android tag check in DatabaseCallback and gates the remaining update tags.
     */
    public static boolean updateFound = false;
    public static String downloadLink = "";
    public static String md5Checksum = "";
    static Button downloadButton;
    static Button flashButton;
    SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ota, container, false);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiper);
        // Disabled until storage permission is available, so a pull cannot start a check early.
        swipeLayout.setEnabled(false);
        KernelUpdateFragment.container = container;
        statusText = (TextView) view.findViewById(R.id.title);
        // build flavor check
        if ("pro".equals("otatest")) {
            if (DeviceInfo.isYuDevice)
                databaseUrl = "https://basketbuild.com/uploads/devs/kerneldev/private/privdata/test/database_tomato.xml";
            else if (DeviceInfo.isC210Device)
                databaseUrl = "https://basketbuild.com/uploads/devs/kerneldev/private/privdata/test/database_taoshan.xml";
            else if (DeviceInfo.isSproutDevice)
                databaseUrl = "https://basketbuild.com/uploads/devs/kerneldev/private/privdata/test/database_sprout.xml";
            else if (DeviceInfo.isHtcM9Device)
                databaseUrl = "https://basketbuild.com/uploads/devs/kerneldev/private/privdata/test/database_hima.xml";
            else
                databaseUrl = "";
        } else {
            // Device flags are checked in order and the first match wins; if none matches, the
            // address stays empty, which DatabaseCallback reports as an unsupported device.
            if (DeviceInfo.isYuDevice)
                databaseUrl = "https://bit.ly/database_tomato";
            else if (DeviceInfo.isC210Device)
                databaseUrl = "https://bit.ly/database_taoshan";
            else if (DeviceInfo.isSproutDevice)
                databaseUrl = "https://bit.ly/database_sprout";
            else if (DeviceInfo.isHtcM9Device)
                databaseUrl = "https://bit.ly/database_hima";
            else
                databaseUrl = "";
        }
        // Storage access is needed first because startRefreshing creates kernelDir and downloads
        // are written there.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            statusText.setText("Obtaining Permission..");
            // True when the user has denied before; the rationale dialog cannot be cancelled, and
            // its OK asks for the permission again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder;
                // The Material alert theme exists only from Lollipop on.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setCancelable(false);
                builder.setMessage("The app needs to access external storage to download and store kernel update zips. Without the permission this operation cannot be completed. Please grant the permission.")
                        .setPositiveButton("OK", new PermissionRetryListener(this));
                builder.show();
            } else {
                requestStoragePermission();
            }
        } else {
            startRefreshing(KernelUpdateFragment.container);
        }
        return view;
    }

    public void requestStoragePermission() {
        // Request code 0 is the case onRequestPermissionsResult handles.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    public void startRefreshing (ViewGroup container) {
        // Creates the download directory once; later downloads write into it.
        if (!(new File(kernelDir).exists())) {
            new File(kernelDir).mkdir();
        }
        swipeLayout.setEnabled(true);
        swipeLayout.setProgressViewOffset(false, 0, 120); //spinner 0 to 120 offset
        swipeLayout.setRefreshing(true);
        checkForUpdate(container);
        // Registered after the first check, so later pulls re-run checkForUpdate with the same
        // container.
        swipeLayout.setOnRefreshListener(new RefreshListener(this, container));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty grantResults means the request was interrupted, and it is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRefreshing(container);
                } else {
                    statusText.setText("Permission Denied");
                }
                return;
            }
        }
    }

    public void checkForUpdate(ViewGroup container) {
        // Without a connection no callback will run, so the spinner started by startRefreshing is
        // stopped here.
        if (DeviceInfo.isNetworkConnected(getActivity())) {
            statusText.setText("Checking for Update");
            // noCache makes each refresh read the current database instead of a cached copy.
            Ion.with(getActivity())
                    .load(databaseUrl)
                    .noCache()
                    .asString()
                    .setCallback(new DatabaseCallback(this, container));
        } else {
            swipeLayout.setRefreshing(false);
            statusText.setText("No Network");
        }
    }

    public void downloadKernel(String source, String destination, String md5, boolean flashAfterDownload) {
        ProgressDialog progressDialog;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading file");
        progressDialog.setTitle("Please wait..");
        progressDialog.setCancelable(false);
        // Dismiss is always added; Flash only for download-and-flash requests, and it targets the
        // same destination file.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Dismiss", new ProgressDismissListener(this, progressDialog));
        if (flashAfterDownload)
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "Flash", new FlashConfirmListener(this, destination, progressDialog));
        progressDialog.show();
        // Buttons exist only after show() creates them, so they are hidden here; DownloadCallback
        // reveals them when verification ends.
        progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(Button.INVISIBLE);
        if (flashAfterDownload)
            progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setVisibility(Button.INVISIBLE);
        try {
            // Ion drives the dialog's progress bar, out of its max of 100, while writing to
            // destination; DownloadCallback then gets the file or the error.
            Ion.with(getActivity())
                    .load(source)
                    .noCache()
                    .progressDialog(progressDialog)
                    .write(new File(destination))
                    .setCallback(new DownloadCallback(this, progressDialog, destination, md5, flashAfterDownload));
        } catch (Exception e) {
            e.printStackTrace();
            statusText.setText("An error occurred, please try again.");

        }
    }

    public void flashKernel (String path) {
        statusText.setText("Flashing kernel..");
        // Indeterminate, non-cancelable dialog; FlashResultCallback dismisses it when the shell
        // command returns.
        ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Flashing kernel..", true);
        dialog.setCancelable(false);

        // quote the path so it is passed to the shell as a single literal argument
        String quotedPath = "'" + path.replace("'", "'\\''") + "'";
        // Each step runs only if the previous one succeeded: the temp folder is cleared, the zip
        // unpacked, its tools made executable, and the flash script started. With the quoting
        // above, a path like /x/a'b.zip becomes '/x/a'\''b.zip'.
        DrawerStart.rootShell.addCommand("rm -rf /data/local/tmp/* &&  cd /data/local/tmp && unzip " + quotedPath
                + " && chmod 777 /data/local/tmp/tools/* && /data/local/tmp/tools/flash_kernel_ota.sh", 0,
                new FlashResultCallback(this, path, dialog));
    }

    // Polls until the flash script no longer exists
    public void waitForFlashFinish () {
        // Called from FlashTask's background thread; it checks every 200 ms and returns once the
        // script file is gone, with no time limit.
        while (ShellHelper.fileExists("/data/local/tmp/tools/flash_kernel_ota.sh")) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop keeps polling.
                e.printStackTrace();
            }
        }
    }

    public void onFlashComplete () {
        // Looks the status view up again from the current view before writing to it.
        statusText = (TextView) view.findViewById(R.id.title);
        statusText.setText("Process complete");
        swipeLayout.setRefreshing(false);
        AlertDialog.Builder builder;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setCancelable(false);
        builder.setTitle("Task Complete");
        // No closes the prompt; Yes runs reboot through ShellHelper.
        builder.setMessage("ThunderZap kernel update " +
                "has been successfully installed, Do you wish to reboot?")
                .setNegativeButton("No", new DismissOnlyListener(this))
                .setPositiveButton("Yes", new RebootListener(this));
        builder.show();
    }
}
