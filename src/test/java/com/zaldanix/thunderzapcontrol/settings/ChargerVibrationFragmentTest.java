/*
 * Drives the Misc screen over the sysfs nodes. It covers the charger switch and current bars on
 * the charger_control driver and on thundercharge_control at several versions, and the vibration
 * bar on three kinds of vibration node. Before each test it saves the listed nodes, sends a
 * battery broadcast and starts the app. Afterwards it turns directories made in place of nodes
 * back into files, stops the app, removes or renames back nodes a test created or hid, rewrites
 * the saved values and resets the fragment's static driver fields.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.Phone.text;
import static com.zaldanix.thunderzapcontrol.Phone.drag;
import static com.zaldanix.thunderzapcontrol.Phone.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;

import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.Phone;
import com.zaldanix.thunderzapcontrolpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/** Misc: the charger current controls on each driver, and the vibration strength. */
@RunWith(RobolectricTestRunner.class)
public class ChargerVibrationFragmentTest {
    /**
     * Tests change which driver is present by creating, deleting or renaming these paths, and
     * putBack undoes these changes.
     */
    static final String CC = "/sys/kernel/charger_control", TC = "/sys/kernel/thundercharge_control",
            QUAKE = "/sys/kernel/thunderquake_engine", VIB = "/sys/devices/virtual/timed_output/vibrator/";
    static final String[] NODES = {CC + "/enabled", CC + "/custom_ac_current", CC + "/custom_usb_current", VIB + "vtg_level", VIB + "enable"};
    final Map<String, String> before = new LinkedHashMap<>();
    ActivityController<DrawerStart> app;

    @Before
    public void start() {
        for (String node : NODES) before.put(node, Phone.read(node));
        Phone.battery(RuntimeEnvironment.getApplication(), 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app = Phone.start();
    }

    @After
    public void putBack() throws Exception {
        // A test may replace a node with an empty directory to make it unreadable. Such a
        // directory is deleted and a file with the saved content is recreated.
        for (String node : NODES) if (new File(node).isDirectory() && new File(node).delete()) node(node, before.get(node));
        Phone.stop(app);
        for (String dir : new String[]{TC, QUAKE}) {
            File[] nodes = new File(dir).listFiles();
            for (File node : nodes == null ? new File[0] : nodes) node.delete();
            new File(dir).delete();
        }
        // Nodes hidden by a rename to .off are renamed back so the next test finds the default
        // driver.
        new File(CC + ".off").renameTo(new File(CC));
        new File(VIB + "vtg_level.off").renameTo(new File(VIB + "vtg_level"));
        new File(VIB + "voltage_level").delete();
        for (Map.Entry<String, String> node : before.entrySet()) Phone.write(node.getKey(), node.getValue());
        // These static fields outlive the fragment, so they are cleared to stop one test's driver
        // from shaping the next test.
        ChargerVibrationFragment.isThunderCharge = false;
        ChargerVibrationFragment.version = 0;
        ChargerVibrationFragment.useCurrentLevels = false;
    }

    /**
     * Renders both bars as progress/max with their unit labels, e.g. "45/100 1000mA 20/100 500mA".
     */
    static String bars(View screen) {
        SeekBar ac = (SeekBar) screen.findViewById(R.id.seek), usb = (SeekBar) screen.findViewById(R.id.seek2);
        return ac.getProgress() + "/" + ac.getMax() + " " + text(screen, R.id.unit) + " " + usb.getProgress() + "/" + usb.getMax()
                + " " + text(screen, R.id.unit2);
    }

    @Test
    public void chargerControlSwitchAndBothCurrentBars() {
        View screen = Phone.open(app.get(), "Misc");
        SwitchCompat lock = (SwitchCompat) screen.findViewById(R.id.lockswitch);
        SeekBar ac = (SeekBar) screen.findViewById(R.id.seek), usb = (SeekBar) screen.findViewById(R.id.seek2);
        assertEquals("  Charger Control", text(screen, R.id.title));
        // The assertions fit current = 100 + 20 × progress mA, so 1000 mA is step 45 and 500 mA is
        // step 20.
        assertEquals("45/100 1000mA 20/100 500mA", bars(screen));
        assertTrue(lock.isChecked() && ac.isEnabled() && usb.isEnabled());

        // Turning the switch off writes 0 to the node, saves 0 for set on boot and disables both
        // bars.
        lock.performClick();
        assertEquals("0", Phone.read(CC + "/enabled"));
        assertEquals("0", saved(CC + "/enabled"));
        assertFalse(ac.isEnabled() || usb.isEnabled());
        lock.performClick();
        assertEquals("1", Phone.read(CC + "/enabled"));
        assertTrue(ac.isEnabled() && usb.isEnabled());

        // Step 70 gives 1500 mA and step 30 gives 700 mA. Each value is written to its node and
        // saved.
        drag(ac, 70);
        drag(usb, 30);
        assertEquals("1500", Phone.read(CC + "/custom_ac_current"));
        assertEquals("1500", saved(CC + "/custom_ac_current"));
        assertEquals("700", Phone.read(CC + "/custom_usb_current"));
        assertEquals("700", saved(CC + "/custom_usb_current"));
        assertEquals("70/100 1500mA 30/100 700mA", bars(screen));
        // A freshly opened screen reads the bars back from the nodes.
        assertEquals("70/100 1500mA 30/100 700mA", bars(Phone.open(app.get(), "Misc")));
    }

    @Test
    public void unreadableCurrentNodesLeaveTheBarsAtTheLowestStep() {
        for (String node : new String[]{NODES[1], NODES[2]}) {
            new File(node).delete();
            new File(node).mkdir();
        }
        // An unreadable node leaves its bar at step 0, which shows the floor of 100 mA.
        assertEquals("0/100 100mA 0/100 100mA", bars(Phone.open(app.get(), "Misc")));
    }

    static void node(String path, String value) throws Exception {
        Files.write(Paths.get(path), value.getBytes());
    }

    @Test
    public void thunderChargeBelowVersion2HasOneCurrentAndBothFromVersion2() throws Exception {
        // Hiding charger_control and creating thundercharge_control switches the screen to the
        // ThunderCharge driver at version 1.0, which has a single current node.
        new File(CC).renameTo(new File(CC + ".off"));
        new File(TC).mkdir();
        node(TC + "/version", "Charger Control 1.0\n");
        node(TC + "/enabled", "0\n");
        node(TC + "/custom_current", "1000\n");
        node(TC + "/custom_ac_current", "1000");
        node(TC + "/custom_usb_current", "500");

        View screen = Phone.open(app.get(), "Misc");
        SeekBar ac = (SeekBar) screen.findViewById(R.id.seek);
        assertEquals("  ThunderCharge Control", text(screen, R.id.title));
        assertEquals("Set Custom Current", text(screen, R.id.desc));
        assertEquals(View.GONE, screen.findViewById(R.id.seek2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unit2).getVisibility());
        // Only the AC bar is shown, so only the first twelve characters are compared.
        assertEquals("45/70 1000mA", bars(screen).substring(0, 12));
        assertFalse(((SwitchCompat) screen.findViewById(R.id.lockswitch)).isChecked() || ac.isEnabled());
        screen.findViewById(R.id.lockswitch).performClick();
        assertEquals("1", Phone.read(TC + "/enabled"));
        assertEquals("1", saved(TC + "/enabled"));
        assertTrue(ac.isEnabled());
        drag(ac, 70);
        assertEquals("1500", Phone.read(TC + "/custom_current"));
        assertEquals("1500", saved(TC + "/custom_current"));
        assertEquals("1500mA", text(screen, R.id.unit));

        // The AC maximum follows the version node: 45 steps (1000 mA) for 2, 95 (2000 mA) for 3
        // and 70 (1500 mA) for 2.1. The USB maximum stays at 45.
        String[] versions = {"2", "3", "2.1"}, expected = {"45/45 1000mA 20/45 500mA", "45/95 1000mA 20/45 500mA", "45/70 1000mA 20/45 500mA"};
        for (int i = 0; i < versions.length; i++) {
            node(TC + "/version", "Charger Control " + versions[i] + "\n");
            screen = Phone.open(app.get(), "Misc");
            assertEquals("AC Charging current", text(screen, R.id.desc));
            assertEquals(expected[i], bars(screen));
        }
        screen.findViewById(R.id.lockswitch).performClick();
        assertEquals("0", Phone.read(TC + "/enabled"));
        drag((SeekBar) screen.findViewById(R.id.seek), 60);
        drag((SeekBar) screen.findViewById(R.id.seek2), 10);
        // From version 2 the bars write the separate AC and USB nodes (60 gives 1300 mA, 10 gives
        // 300 mA). custom_current keeps the 1500 written at version 1.0.
        assertEquals("1300", Phone.read(TC + "/custom_ac_current"));
        assertEquals("300", Phone.read(TC + "/custom_usb_current"));
        assertEquals("300", saved(TC + "/custom_usb_current"));
        assertEquals("1500", Phone.read(TC + "/custom_current"));

        node(TC + "/version", "Charger Control 1.0\n");
        new File(TC + "/custom_current").delete();
        new File(TC + "/custom_current").mkdir();
        assertEquals("0/70 100mA", bars(Phone.open(app.get(), "Misc")).substring(0, 10));
    }

    @Test
    public void vibrationLevelIsReadIntoTheBarAndWrittenOnRelease() {
        final View screen = Phone.open(app.get(), "Misc");
        SeekBar level = (SeekBar) screen.findViewById(R.id.vibraseek);
        // The vibration level arrives asynchronously, so the test polls until the label shows it.
        Phone.waitFor(() -> text(screen, R.id.levelvibra).equals("Level: 48%"));
        assertEquals(48, level.getProgress());
        drag(level, 100);
        // A full bar writes 31 to vtg_level, and the test button writes 300 to enable.
        assertEquals("31", Phone.read(VIB + "vtg_level"));
        assertEquals("Level: 100%", text(screen, R.id.levelvibra));
        screen.findViewById(R.id.test).performClick();
        assertEquals("300", Phone.read(VIB + "enable"));
    }

    @Test
    public void eachVibrationNodeMapsToItsOwnRange() throws Exception {
        new File(QUAKE).mkdir();
        // With thunderquake_engine present, its level node is used: 5 reads as 72% and a full bar
        // writes 7.
        node(QUAKE + "/level", "5\n");
        final View quake = Phone.open(app.get(), "Misc");
        Phone.waitFor(() -> text(quake, R.id.levelvibra).equals("Level: 72%"));
        drag((SeekBar) quake.findViewById(R.id.vibraseek), 100);
        assertEquals("7", Phone.read(QUAKE + "/level"));

        new File(QUAKE + "/level").delete();
        new File(VIB + "vtg_level").renameTo(new File(VIB + "vtg_level.off"));
        // With vtg_level hidden and only voltage_level present, its millivolt reading is used:
        // 3000 mV reads as 78% and the bar at 50 writes 2135.
        node(VIB + "voltage_level", "[VIB] voltage input:3000mV\n");
        final View voltage = Phone.open(app.get(), "Misc");
        Phone.waitFor(() -> text(voltage, R.id.levelvibra).equals("Level: 78%"));
        drag((SeekBar) voltage.findViewById(R.id.vibraseek), 50);
        assertEquals("2135", Phone.read(VIB + "voltage_level"));
    }
}
