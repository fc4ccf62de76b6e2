/*
 * Runs the Kernel Update screen against a local HTTP server that serves a kernel database and a
 * small kernel zip. The tests cover the update check, the download with its MD5 check, flashing
 * from /data/local/tmp, the reboot prompt and the storage permission request. serve() builds the
 * zip and starts the server before each test. open() starts the app with the permission and waits
 * for the first check to settle; check() then points the screen's static database URL at the
 * server and pulls to refresh. stop() restores the static build flag, the database URL and the
 * command log, and empties /data/local/tmp.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.Phone.text;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.Phone;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrol.system.ShellHelper;
import com.zaldanix.thunderzapcontrolpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KernelUpdateFragmentTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String SCRIPT = "/data/local/tmp/tools/flash_kernel_ota.sh";
    static final Path LOG = Paths.get("/data/commands.log");
    /**
     * These are static values the tests overwrite, kept so stop() can put them back.
     */
    final boolean thunderZap = DeviceInfo.isThunderZapBuild;
    final String databaseUrl = KernelUpdateFragment.databaseUrl;
    HttpServer server;
    /**
     * db is the body served for any path other than /zip; tests set it before each check.
     */
    String url, db = "";
    /**
     * log holds the command log as it was before the test, or null when there was none, so stop()
     * can either delete it or rewrite it.
     */
    byte[] zip, log;
    ActivityController<DrawerStart> app;

    @Before
    public void serve() throws Exception {
        // The kernel zip: its flash script records where it ran and removes itself a second later.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("tools/flash_kernel_ota.sh"));
            out.write("#!/bin/sh\npwd > ran\n(sleep 1; rm \"$0\") &\n".getBytes(UTF_8));
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which is read back into url after the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = x.getRequestURI().getPath().equals("/zip") ? zip : db.getBytes(UTF_8);
            x.sendResponseHeaders(200, body.length > 0 ? body.length : 100); // no database: cut short
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        log = log();
        Phone.battery(RuntimeEnvironment.getApplication(), 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    static byte[] log() throws Exception {
        return Files.exists(LOG) ? Files.readAllBytes(LOG) : null;
    }

    @After
    public void stop() throws Exception {
        if (app != null) Phone.stop(app);
        server.stop(0);
        DeviceInfo.isThunderZapBuild = thunderZap;
        KernelUpdateFragment.databaseUrl = databaseUrl;
        if (log == null) Files.deleteIfExists(LOG); else Files.write(LOG, log);
        // Removes what flashing left behind, such as the extracted tools and the "ran" file.
        new ProcessBuilder("sh", "-c", "rm -rf /data/local/tmp/*").start().waitFor();
    }

    /**
     * Builds one kernel entry: android is compared with the device's SDK, version with the
     * installed 5.0, and md5 with the download, while link points back at this server's zip.
     */
    String db(String android, String version, String md5) {
        return "<kernel>\n <android>" + android + "</android>\n <version>" + version + "</version>\n <changelog>Fixes</changelog>\n <md5>"
                + md5 + "</md5>\n <link>" + url + "/zip</link>\n <name>Stand-in</name>\n</kernel>\n";
    }

    static String md5(byte[] data) throws Exception {
        // %032x pads with leading zeros, which BigInteger drops: a digest starting with byte 0x0f
        // would otherwise print 31 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Starts the app with the storage permission and opens the screen; its first check has no database URL. */
    View open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        app = Phone.start();
        // AppCompat's TintResources loads drawable classes (the spinner's) through the JVM's system class
        // loader, which here is not the sandbox's framework as it is on a phone: give it the framework's.
        for (String field : new String[] {"mClassLoader", "mDrawableInflater"}) {
            Field f = Resources.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(app.get().getResources(), field.equals("mClassLoader") ? Resources.class.getClassLoader() : null);
        }
        View screen = Phone.open(app.get(), "Kernel Update");
        // Waiting here means a later waitFor cannot be satisfied by a title the first check sets.
        Phone.waitFor(() -> text(screen, R.id.title).equals("Device not supported"));
        return screen;
    }

    /** Points the screen at a database and pulls to refresh; waits until the check ends in this status. */
    void check(View screen, String databaseUrl, String status) throws Exception {
        KernelUpdateFragment.databaseUrl = databaseUrl;
        // The refresh listener is private to SwipeRefreshLayout, so screen must be that layout
        // itself for the field read to work. Calling the listener directly runs the same check as
        // a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen)).onRefresh();
        Phone.waitFor(() -> text(screen, R.id.title).equals(status));
    }

    static AlertDialog finished(String title) {
        // Takes the dialog shown at call time and waits only for its title, so that dialog must
        // already be open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Phone.waitFor(() -> title.equals(String.valueOf(shadowOf(dialog).getTitle())));
        return dialog;
    }

    @Test
    public void newerKernelIsDownloadedThenFlashedAndTheRebootGoesToThePhone() throws Exception {
        View screen = open();
        // The digest matches the served zip, so the download passes verification.
        db = db("21", "5.1", md5(zip));
        check(screen, url + "/db", "New Update Found");
        assertNotNull(screen.findViewById(R.id.card_view_updatefound));
        assertEquals("New Package: ThunderZap 5.1", text(screen, R.id.packagename));
        assertEquals("Current Package: ThunderZap 5.0", text(screen, R.id.currpackagename));
        assertEquals("Device: Stand-in", text(screen, R.id.device));
        assertEquals("Fixes", text(screen, R.id.changelogText));

        screen.findViewById(R.id.download).performClick();
        AlertDialog progress = finished("Download complete");
        // A complete download shows progress 100 and saves the zip on external storage as
        // thunderzap/ThunderZap-<version>.zip.
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        File file = new File(Environment.getExternalStorageDirectory(), "thunderzap/ThunderZap-5.1.zip");
        assertArrayEquals(zip, Files.readAllBytes(file.toPath()));
        progress.getButton(BUTTON_NEGATIVE).performClick();

        // A second check finds the zip on storage: Download is disabled, and the other button
        // flashes the zip directly.
        check(screen, url + "/db", "New Update Found");
        Button download = (Button) screen.findViewById(R.id.download), flash = (Button) screen.findViewById(R.id.downloadflash);
        assertEquals("Already Downloaded", download.getText().toString());
        assertFalse(download.isEnabled());
        assertEquals("Flash", flash.getText().toString());
        flash.performClick();
        assertEquals("Flashing kernel..", text(screen, R.id.title));
        Phone.waitFor(() -> text(screen, R.id.title).equals("Process complete"));
        // The script ran with /data/local/tmp as its working directory and is gone by the time
        // flashing completes.
        assertEquals("/data/local/tmp", Phone.read("/data/local/tmp/ran"));
        assertFalse(new File(SCRIPT).exists());
        AlertDialog prompt = finished("Task Complete");
        // `command -v reboot` must resolve to the reboot under stubs/device/bin, and answering yes
        // is expected to end the command log with reboot.
        assertEquals(new File("stubs/device/bin/reboot").getAbsolutePath(), ShellHelper.run("command -v reboot"));
        prompt.getButton(BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(Phone.read(LOG.toString()).endsWith("reboot"));
    }

    @Test
    public void corruptDownloadIsDeleted() throws Exception {
        View screen = open();
        // This digest is not the zip's. The check still finds the update, but the download fails
        // verification, the file is deleted and only the negative button shows.
        db = db("21", "5.1", "0123456789abcdef0123456789abcdef");
        check(screen, url + "/db", "New Update Found");
        screen.findViewById(R.id.downloadflash).performClick();
        AlertDialog progress = finished("An error occurred");
        assertEquals("File corrupt, please re-download", shadowOf(progress).getMessage().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "thunderzap/ThunderZap-5.1.zip").exists());
        assertEquals(View.INVISIBLE, progress.getButton(BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, progress.getButton(BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void otherKernelIsInstalledFromTheInstallCardAndNoKeepsItRunning() throws Exception {
        View screen = open();
        // A build that is not ThunderZap gets the install card instead of the update card.
        DeviceInfo.isThunderZapBuild = false;
        db = db("21", "5.1", md5(zip));
        check(screen, url + "/db", "Incompatible kernel");
        assertNotNull(screen.findViewById(R.id.card_view_installkernel));
        assertEquals("Device: Stand-in", text(screen, R.id.device));
        assertEquals("Current package: NOT ThunderZap", text(screen, R.id.currpackagename));
        assertEquals("Available package: ThunderZap-5.1", text(screen, R.id.packagename));
        assertEquals("Install ThunderZap-5.1", text(screen, R.id.install));

        screen.findViewById(R.id.install).performClick();
        AlertDialog progress = finished("Download complete");
        // Answering yes on the finished download starts the flash straight away.
        progress.getButton(BUTTON_POSITIVE).performClick();
        Phone.idle();
        Phone.waitFor(() -> text(screen, R.id.title).equals("Process complete"));
        assertEquals("/data/local/tmp", Phone.read("/data/local/tmp/ran"));
        AlertDialog prompt = finished("Task Complete");
        // Answering no closes the prompt and leaves the command log byte for byte as it was before
        // the test, so no reboot ran.
        prompt.getButton(BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertFalse(prompt.isShowing());
        assertArrayEquals(log, log());
    }

    @Test
    public void checkTellsNoUpdateTooLowSdkServerBusyAndNoNetwork() throws Exception {
        View screen = open();
        // The installed version, 5.0, gives No Update Found, while 5.1 gives New Update Found and
        // removes the no-update card. Android 99 gives No Update Found again, even for 5.1.
        db = db("21", "5.0", "");
        check(screen, url + "/db", "No Update Found");
        assertNotNull(screen.findViewById(R.id.card_view_noupdatefound));
        db = db("21", "5.1", "");
        check(screen, url + "/db", "New Update Found");
        assertNull(screen.findViewById(R.id.card_view_noupdatefound));
        db = db("99", "5.1", "");
        check(screen, url + "/db", "No Update Found");
        assertNull(screen.findViewById(R.id.card_view_updatefound));
        assertNotNull(screen.findViewById(R.id.card_view_noupdatefound));

        // An empty db makes the server declare 100 bytes and send none, which the screen reports
        // as Server Busy. With no active network, the check stops at No Network.
        db = "";
        check(screen, url + "/db", "Server Busy. Please Try Again Later");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check(screen, url + "/db", "No Network");
    }

    /** Answers the screen's storage permission request as the system's dialog does. */
    void answer(int result) {
        ShadowActivity activity = shadowOf(app.get());
        // Robolectric records the permission request as an activity started for result. Its intent
        // must name only the storage permission, and the same intent is answered with the given
        // result.
        Intent ask = activity.getNextStartedActivityForResult().intent;
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(new String[] {STORAGE}, ask.getStringArrayExtra(names));
        activity.receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(names, new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void storagePermissionIsAskedForBeforeTheCheck() {
        // No permission is granted here, so opening the screen asks for it.
        app = Phone.start();
        View screen = Phone.open(app.get(), "Kernel Update");
        assertEquals("Obtaining Permission..", text(screen, R.id.title));
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied", text(screen, R.id.title));

        // Once the rationale flag is set, reopening shows an explanation dialog instead of asking.
        // Its positive button makes the request, and granting it lets the check run to Device not
        // supported.
        shadowOf(app.get().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        View again = Phone.open(app.get(), "Kernel Update");
        assertNull(shadowOf(app.get()).peekNextStartedActivityForResult());
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        Phone.idle();
        answer(PackageManager.PERMISSION_GRANTED);
        Phone.waitFor(() -> text(again, R.id.title).equals("Device not supported"));
    }
}
