/*
 * Drives the CPU screen of the running app under Robolectric against the sysfs nodes of an
 * eight-core device. It checks that each control writes its node, that the same value is saved for
 * boot, and that the screen reads it back. start() snapshots every node the tests may touch, sets
 * the battery and opens the screen from the drawer. stop() closes the app, resets the static Yu
 * flag and writes each snapshot back, so tests can change or delete nodes freely. Helpers tap
 * selectors and pick rows, drag seek bars through their listener, and wait for the screen's
 * periodic refresh through the static speed line.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.Phone.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.BatteryManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.Phone;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The CPU screen, opened from the drawer: each control writes its node, saves it for boot and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CpuFragmentTest {
    /**
     * Node directories: CPU takes a core number through String.format, as cpu() does, while TP and
     * THERMAL are joined to a node name by plain concatenation.
     */
    static final String CPU = "/sys/devices/system/cpu/cpu%d/cpufreq/", TP = "/sys/kernel/thunderplug/",
            THERMAL = "/sys/module/msm_thermal/parameters/";
    /**
     * Maps each node path to its original contents; it is filled in start() and written back in
     * stop(). The keys must cover every node any test writes or deletes, or the change leaks into
     * later tests.
     */
    final Map<Path, byte[]> saved = new HashMap<>();
    ActivityController<DrawerStart> app;
    View screen;

    @Before
    public void start() throws Exception {
        // The first pass only collects keys: 8 cores times 4 cpufreq nodes, 8 thunderplug nodes
        // and 3 thermal nodes, 43 paths in all.
        for (int i = 0; i < 8; i++)
            for (String n : new String[]{"scaling_max_freq", "scaling_min_freq", "scaling_governor", "scaling_cur_freq"})
                saved.put(Paths.get(String.format(CPU, i) + n), null);
        for (String n : new String[]{"hotplug_style", "sched_mode", "sampling_rate", "touch_boost", "hotplug_enabled",
                "load_threshold", "suspend_cpus", "endurance_level"}) saved.put(Paths.get(TP + n), null);
        for (String n : new String[]{"enabled", "limit_temp_degC", "core_limit_temp_degC"}) saved.put(Paths.get(THERMAL + n), null);
        // Replacing the values of existing keys while iterating keySet() is not a structural
        // change, so it raises no ConcurrentModificationException. A node missing at this point
        // makes readAllBytes throw and fails setup.
        for (Path p : saved.keySet()) saved.put(p, Files.readAllBytes(p));
        Phone.battery(RuntimeEnvironment.getApplication(), 76, 315, BatteryManager.BATTERY_STATUS_CHARGING);
        app = Phone.start();
        screen = Phone.open(app.get(), "CPU");
    }

    @After
    public void stop() throws Exception {
        Phone.stop(app);
        // isYuDevice is static and outlives the test, so it is reset here after
        // yuDeviceLimitsOnlyCpu0 sets it.
        DeviceInfo.isYuDevice = false;
        // Nodes a test deleted are recreated here, since Files.write creates a missing file.
        for (Map.Entry<Path, byte[]> e : saved.entrySet()) Files.write(e.getKey(), e.getValue());
    }

    static String cpu(int core, String node) {
        return String.format(CPU, core) + node;
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The node holds the value and the same value is saved for boot. */
    static void written(String node, String value) {
        assertEquals(node, value, Phone.read(node));
        assertEquals(node, value, saved(node));
    }

    /** Taps a selector; returns the rows of the list it opens. */
    ArrayList<String> rows(int id) {
        // The dialog stays open; pick() then clicks a row on the latest dialog, so nothing may
        // open another dialog between the two calls.
        screen.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
            rows.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        return rows;
    }

    /** Taps a selector and picks a row of the list it opens; returns the rows. */
    ArrayList<String> pick(int id, int row) {
        ArrayList<String> rows = rows(id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        return rows;
    }

    /** Taps a selector and picks the row with this label. */
    void pick(int id, String label) {
        // The label must match a row exactly as the list shows it, for example "Quad Core".
        int row = rows(id).indexOf(label);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** Drags a seek bar to this position and lets go. */
    void drag(int id, int progress) throws Exception {
        SeekBar bar = (SeekBar) screen.findViewById(id);
        // setProgress from code alone is not a drag, so the listener is fetched from SeekBar's
        // private field and called around it in the order a real touch gives: start tracking, set
        // progress, stop tracking.
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) f.get(bar);
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** Waits for the next UiUpdateTask to refresh the speed line. */
    static void tick() {
        // Clearing the line first means the wait ends only once a refresh has written it again, so
        // assertions after tick() see state read after the preceding action.
        CpuFragment.currSpeedText.setText("");
        Phone.waitFor(() -> CpuFragment.currSpeedText.length() > 0);
    }

    static float lastGraphPoint() throws Exception {
        // The point class is not imported, so its y field is read reflectively; the last point in
        // the list is the one checked against the latest speed.
        ArrayList points = CpuFragment.graphLine.getPoints();
        Field y = points.get(0).getClass().getDeclaredField("y");
        y.setAccessible(true);
        return y.getFloat(points.get(points.size() - 1));
    }

    @Test
    public void speedLineAndGraphFollowTheCores() throws Exception {
        // scaling_cur_freq is in kHz and the line shows whole MHz, truncated: 1190400 gives 1190
        // and 729600 gives 729, with the cores joined by " | ".
        Phone.write(cpu(0, "scaling_cur_freq"), "1190400");
        Phone.write(cpu(1, "scaling_cur_freq"), "960000");
        Phone.waitFor(() -> text(R.id.currspeed).equals("1190Mhz | 960Mhz"));
        assertEquals(1190f, lastGraphPoint(), 0);

        // Without cpu1's node that core reads as Offline, while cpu0 still drives the graph.
        Files.delete(Paths.get(cpu(1, "scaling_cur_freq")));
        Phone.write(cpu(0, "scaling_cur_freq"), "729600");
        Phone.waitFor(() -> text(R.id.currspeed).equals("729Mhz | Offline"));
        assertEquals(729f, lastGraphPoint(), 0);
        // The graph holds at most 11 points, however many refreshes have run.
        assertTrue(CpuFragment.graphLine.getSize() <= 11);
    }

    @Test
    public void cluster2CardFollowsCpu4AndComesBackWithItsOwnValues() throws Exception {
        View card = screen.findViewById(R.id.cardcpucluster2);
        assertEquals("LITTLE", text(R.id.cpuid));
        assertEquals("big", text(R.id.cpuidcluster2text));
        // Removing cpu4's min node hides the second cluster's card.
        Files.delete(Paths.get(cpu(4, "scaling_min_freq")));
        Phone.waitFor(() -> card.getVisibility() == View.GONE);

        // Files.write recreates the deleted node. The card then shows cpu4's own max and min,
        // while the first cluster keeps cpu0's 1401Mhz.
        Phone.write(cpu(4, "scaling_max_freq"), "1670400");
        Files.write(Paths.get(cpu(4, "scaling_min_freq")), "422400\n".getBytes());
        Phone.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("1670Mhz", text(R.id.cpumaxselectorcluster2));
        assertEquals("422Mhz", text(R.id.cpuminselectorcluster2));
        assertEquals("1401Mhz", text(R.id.cpumaxselector));
    }

    @Test
    public void cluster1LimitsGovernorAndLockReachEveryCore() throws Exception {
        // The max list has 11 rows, and row 7 is 1190 Mhz. A picked selector shows the row label
        // with a space, "1190 Mhz", while the periodic refresh rewrites it as "1190Mhz", which is
        // why tick() comes before the later checks.
        assertEquals(11, pick(R.id.cpumaxselector, 7).size());
        assertEquals("1190 Mhz", text(R.id.cpumaxselector));
        pick(R.id.cpuminselector, 1);
        assertEquals("422 Mhz", text(R.id.cpuminselector));
        // Without the Yu flag, a first-cluster pick is written to all 8 cores, and cpu0's value is
        // also saved for boot.
        for (int i = 0; i < 8; i++) {
            assertEquals("1190400", Phone.read(cpu(i, "scaling_max_freq")));
            assertEquals("422400", Phone.read(cpu(i, "scaling_min_freq")));
        }
        written(cpu(0, "scaling_max_freq"), "1190400");
        written(cpu(0, "scaling_min_freq"), "422400");
        tick();
        assertEquals("1190Mhz", text(R.id.cpumaxselector));
        assertEquals("422Mhz", text(R.id.cpuminselector));

        // Row 1 of the governor list is ondemand.
        assertEquals("ondemand", pick(R.id.cpugovselector, 1).get(1));
        written(cpu(0, "scaling_governor"), "ondemand");
        assertEquals("ondemand", text(R.id.cpugovselector));

        CompoundButton lock = (CompoundButton) screen.findViewById(R.id.freqLock);
        // Locking makes every core's min and max nodes read-only for all (r--r--r--) and stores
        // freqlock true in the "settings" preferences. Unlocking stores false and gives rw-rw-r--;
        // after unlocking, only cpu7's min node is checked.
        lock.performClick();
        tick();
        for (int i = 0; i < 8; i++) {
            assertEquals("r--r--r--", mode(cpu(i, "scaling_max_freq")));
            assertEquals("r--r--r--", mode(cpu(i, "scaling_min_freq")));
        }
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getBoolean("freqlock", false));
        lock.performClick();
        assertEquals("rw-rw-r--", mode(cpu(7, "scaling_min_freq")));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getBoolean("freqlock", true));
    }

    /**
     * Returns the permissions as an rwx string such as rw-rw-r--; getPosixFilePermissions needs a
     * POSIX file system.
     */
    static String mode(String node) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get(node)));
    }

    @Test
    public void yuDeviceLimitsOnlyCpu0() {
        // With the flag set, rows 8 and 2 (1248000 and 652800) reach cpu0 only; cpu1 keeps its
        // starting 1401600 and 300000.
        DeviceInfo.isYuDevice = true;
        pick(R.id.cpumaxselector, 8);
        pick(R.id.cpuminselector, 2);
        assertEquals("1248000", Phone.read(cpu(0, "scaling_max_freq")));
        assertEquals("652800", Phone.read(cpu(0, "scaling_min_freq")));
        assertEquals("1401600", Phone.read(cpu(1, "scaling_max_freq")));
        assertEquals("300000", Phone.read(cpu(1, "scaling_min_freq")));
    }

    @Test
    public void cluster2UsesCpu4ListsAndNodes() {
        // The second cluster's max list has row 13 at 1670 Mhz, its min row 2 is 652800 and its
        // governor row 5 is performance. All three go to cpu4, while cpu0 keeps 1401600 and
        // interactive.
        assertEquals("1670 Mhz", pick(R.id.cpumaxselectorcluster2, 13).get(13));
        pick(R.id.cpuminselectorcluster2, 2);
        assertEquals("performance", pick(R.id.cpugovselectorcluster2, 5).get(5));
        written(cpu(4, "scaling_max_freq"), "1670400");
        written(cpu(4, "scaling_min_freq"), "652800");
        written(cpu(4, "scaling_governor"), "performance");
        assertEquals("1670 Mhz", text(R.id.cpumaxselectorcluster2));
        assertEquals("652 Mhz", text(R.id.cpuminselectorcluster2));
        assertEquals("performance", text(R.id.cpugovselectorcluster2));
        assertEquals("1401600", Phone.read(cpu(0, "scaling_max_freq")));
        assertEquals("interactive", Phone.read(cpu(0, "scaling_governor")));
    }

    int shown(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void perCoreHotplugControls() throws Exception {
        // Per-core style is on at start: its layout and second settings block show, while the load
        // balancer's sched boost and hotplug switch stay hidden.
        assertTrue(((CompoundButton) screen.findViewById(R.id.percore)).isChecked());
        assertEquals(View.VISIBLE, shown(R.id.per_core_layout));
        assertEquals(View.VISIBLE, shown(R.id.simple_hp_set2));
        assertEquals(View.GONE, shown(R.id.schedBoostLayout));
        assertEquals(View.GONE, shown(R.id.hotplug_switch));

        assertEquals("Rate: 500 ms", text(R.id.samplingdesc));
        // Position 6 of the sampling bar gives 300 ms, while the load bar's position is the
        // percentage itself, so 80 gives 80. The rate label is formatted differently before a drag
        // ("Rate: 500 ms") and after it ("Rate: 300ms").
        drag(R.id.samplingSeek, 6);
        written(TP + "sampling_rate", "300");
        assertEquals("Rate: 300ms", text(R.id.samplingdesc));
        assertEquals("Load: 65%", text(R.id.loaddesc));
        drag(R.id.loadSeek, 80);
        written(TP + "load_threshold", "80");
        assertEquals("Load: 80%", text(R.id.loaddesc));
        CompoundButton boost = (CompoundButton) screen.findViewById(R.id.tbswitch);
        assertTrue(boost.isChecked());
        boost.performClick();
        written(TP + "touch_boost", "0");

        assertEquals("4", text(R.id.suspendcpusselector));
        // The suspend list has 8 rows, and row 1 writes 2.
        assertEquals(8, pick(R.id.suspendcpusselector, 1).size());
        written(TP + "suspend_cpus", "2");
        assertEquals("2", text(R.id.suspendcpusselector));
        assertEquals("Off", text(R.id.endurancemodeselector));
        // Each endurance level is picked by label and written as its number. The screen is then
        // left for About and reopened, to check that the label comes back from the node.
        for (String[] level : new String[][]{{"Quad Core", "1"}, {"Dual Core", "2"}, {"Off", "0"}}) {
            pick(R.id.endurancemodeselector, level[0]);
            written(TP + "endurance_level", level[1]);
            assertEquals(level[0], text(R.id.endurancemodeselector));
            Phone.open(app.get(), "About");
            screen = Phone.open(app.get(), "CPU");
            assertEquals(level[0], text(R.id.endurancemodeselector));
        }
    }

    @Test
    public void loadBalancerShowsSchedBoostAndTheHotplugSwitch() {
        // Tapping the load balancer writes style 2 and swaps the layouts; turning on sched boost
        // then writes mode 2.
        screen.findViewById(R.id.loadbalancer).performClick();
        written(TP + "hotplug_style", "2");
        assertEquals(View.GONE, shown(R.id.per_core_layout));
        assertEquals(View.GONE, shown(R.id.simple_hp_set2));
        assertEquals(View.VISIBLE, shown(R.id.schedBoostLayout));
        CompoundButton sched = (CompoundButton) screen.findViewById(R.id.sbswitch);
        assertFalse(sched.isChecked());
        sched.performClick();
        written(TP + "sched_mode", "2");

        // Reopening reads both states back from the nodes, and only then is the hotplug switch
        // expected to be visible.
        screen = Phone.open(app.get(), "CPU");
        assertTrue(((CompoundButton) screen.findViewById(R.id.loadbalancer)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.sbswitch)).isChecked());
        assertEquals(View.VISIBLE, shown(R.id.hotplug_switch));
        CompoundButton hotplug = (CompoundButton) screen.findViewById(R.id.hpswitch);
        assertTrue(hotplug.isChecked());
        hotplug.performClick();
        written(TP + "hotplug_enabled", "0");

        // Going back to per-core writes style 1 and hides both load-balancer controls again.
        screen.findViewById(R.id.percore).performClick();
        written(TP + "hotplug_style", "1");
        assertEquals(View.VISIBLE, shown(R.id.per_core_layout));
        assertEquals(View.GONE, shown(R.id.schedBoostLayout));
        assertEquals(View.GONE, shown(R.id.hotplug_switch));
    }

    @Test
    public void thermalSwitchAndLimits() throws Exception {
        CompoundButton thermal = (CompoundButton) screen.findViewById(R.id.intellitEnabled);
        assertTrue(thermal.isChecked());
        thermal.performClick();
        written(THERMAL + "enabled", "0");
        // Both thermal bars read as the position plus 50 degrees: position 20 gives 70 and
        // position 35 gives 85.
        assertEquals("75\u00b0 C", text(R.id.freqlimitdegC));
        drag(R.id.freqLimitSeek, 20);
        written(THERMAL + "limit_temp_degC", "70");
        assertEquals("70\u00b0 C", text(R.id.freqlimitdegC));
        assertEquals("80\u00b0 C", text(R.id.corelimitdegC));
        drag(R.id.coreLimitSeek, 35);
        written(THERMAL + "core_limit_temp_degC", "85");
        assertEquals("85\u00b0 C", text(R.id.corelimitdegC));
    }
}
