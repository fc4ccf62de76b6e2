/*
 * Exercises the Screen section: ten vendor wake gestures that share one gesture_ctrl command node,
 * the generic doubletap2wake and sweep2wake nodes, the kcal colour controls, and glove mode with
 * its charging note. Before each test, every node in NODES is read into an ordered map; after it,
 * the app is stopped and each value is written back. saved reads the "setonboot" preferences as
 * text, so checks work whatever type the screen stored. Each test reopens the screen after its
 * changes to check that the controls are filled in again.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Screen: wake gestures, the generic gestures, display colour and glove mode. */
@RunWith(RobolectricTestRunner.class)
public class TouchSettingsFragmentTest {
    static final String TOUCH = "/sys/devices/virtual/touchscreen/touchscreen_dev/", KCAL = "/sys/devices/platform/kcal_ctrl.0/";
    /**
     * Lists every node a test here writes, since putBack only restores what is listed.
     */
    static final String[] NODES = {TOUCH + "gesture_ctrl", TOUCH + "mode", "/sys/android_touch/doubletap2wake",
            "/sys/android_touch/sweep2wake", KCAL + "kcal", KCAL + "kcal_enable", KCAL + "kcal_min", KCAL + "kcal_hue",
            KCAL + "kcal_sat", KCAL + "kcal_cont", KCAL + "kcal_invert"};
    final Context context = RuntimeEnvironment.getApplication();
    final Map<String, String> before = new LinkedHashMap<>();
    ActivityController<DrawerStart> app;

    @Before
    public void start() {
        for (String node : NODES) before.put(node, Phone.read(node));
        Phone.battery(context, 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app = Phone.start();
    }

    @After
    public void putBack() {
        Phone.stop(app);
        for (Map.Entry<String, String> node : before.entrySet()) Phone.write(node.getKey(), node.getValue());
    }

    static SwitchCompat toggle(View screen, int id) {
        return (SwitchCompat) screen.findViewById(id);
    }

    static SeekBar bar(View screen, int id) {
        return (SeekBar) screen.findViewById(id);
    }

    /**
     * Concatenating with "" gives the stored value as text whatever its type, and "null" for a
     * missing key.
     */
    String saved(String key) {
        return context.getSharedPreferences("setonboot", 0).getAll().get(key) + "";
    }

    @Test
    public void eachWakeGestureSendsItsCommandAndKeepsItsState() {
        // ids and names are paired by index, and both hold ten entries.
        int[] ids = {R.id.dt2w, R.id.s2w, R.id.s2left, R.id.s2up, R.id.s2down, R.id.drc, R.id.dre, R.id.dro, R.id.drw, R.id.drm};
        String[] names = {"double_click", "right", "left", "up", "down", "c", "e", "o", "w", "m"};
        View screen = Phone.open(app.get(), "Screen");
        for (int i = 0; i < ids.length; i++) {
            final String command = names[i] + "=true";
            assertFalse(toggle(screen, ids[i]).isChecked());
            toggle(screen, ids[i]).performClick();
            // The command reaches gesture_ctrl asynchronously, so the test polls. The node holds
            // only the last command, so each toggle is checked before the next is clicked.
            Phone.waitFor(() -> Phone.read(TOUCH + "gesture_ctrl").equals(command));
            // Gestures are saved under their bare name rather than under a node path.
            assertEquals("true", saved(names[i]));
        }
        screen = Phone.open(app.get(), "Screen");
        for (int i = 0; i < ids.length; i++) {
            final String command = names[i] + "=false";
            // The gesture name is the failure message, naming the toggle that did not come back
            // checked.
            assertTrue(names[i], toggle(screen, ids[i]).isChecked());
            toggle(screen, ids[i]).performClick();
            Phone.waitFor(() -> Phone.read(TOUCH + "gesture_ctrl").equals(command));
            assertEquals("false", saved(names[i]));
        }
    }

    @Test
    public void genericGesturesWriteTheirNodesAndFollowThem() {
        View screen = Phone.open(app.get(), "Screen");
        toggle(screen, R.id.dt2wGeneric).performClick();
        assertEquals("1", Phone.read("/sys/android_touch/doubletap2wake"));
        assertEquals("1", saved("/sys/android_touch/doubletap2wake"));
        // Turning on double tap leaves sweep2wake at 0, so the two generic nodes are independent.
        assertEquals("0", Phone.read("/sys/android_touch/sweep2wake"));
        toggle(screen, R.id.s2wGeneric).performClick();
        assertEquals("1", Phone.read("/sys/android_touch/sweep2wake"));
        assertEquals("1", saved("/sys/android_touch/sweep2wake"));

        // The saved preference still says 1, so an unchecked switch after reopening shows that the
        // switch follows the node.
        Phone.write("/sys/android_touch/doubletap2wake", "0");
        screen = Phone.open(app.get(), "Screen");
        assertFalse(toggle(screen, R.id.dt2wGeneric).isChecked());
        assertTrue(toggle(screen, R.id.s2wGeneric).isChecked());
        toggle(screen, R.id.s2wGeneric).performClick();
        assertEquals("0", Phone.read("/sys/android_touch/sweep2wake"));
    }

    @Test
    public void displayColourControlsWriteKcalAndReadItBack() {
        View screen = Phone.open(app.get(), "Screen");
        SwitchCompat enable = toggle(screen, R.id.kcal_switch);
        assertTrue(enable.isChecked());
        enable.performClick();
        assertEquals("0", Phone.read(KCAL + "kcal_enable"));
        // With kcal off, the red, green and blue bars are disabled while the minimum bar stays
        // usable.
        assertFalse(bar(screen, R.id.redseek).isEnabled() || bar(screen, R.id.greenseek).isEnabled() || bar(screen, R.id.blueseek).isEnabled());
        assertTrue(bar(screen, R.id.minseek).isEnabled());
        enable.performClick();
        assertEquals("1", Phone.read(KCAL + "kcal_enable"));
        assertTrue(bar(screen, R.id.redseek).isEnabled() && bar(screen, R.id.greenseek).isEnabled() && bar(screen, R.id.blueseek).isEnabled());

        // The kcal node holds "red green blue", and blue is still at 256 after the first two
        // moves.
        bar(screen, R.id.redseek).setProgress(200);
        bar(screen, R.id.greenseek).setProgress(180);
        assertEquals("200 180 256", Phone.read(KCAL + "kcal"));
        // Setting blue to 20 is raised to 35 in both the node and the bar, while red and green
        // keep their values.
        bar(screen, R.id.blueseek).setProgress(20);
        assertEquals("200 180 35", Phone.read(KCAL + "kcal"));
        assertEquals("200 180 35", saved(KCAL + "kcal"));
        assertEquals(35, bar(screen, R.id.blueseek).getProgress());
        assertEquals("Value: 200 Value: 180 Value: 35", text(screen, R.id.redvalue) + " " + text(screen, R.id.greenvalue)
                + " " + text(screen, R.id.bluevalue));
        bar(screen, R.id.minseek).setProgress(50);
        bar(screen, R.id.hueseek).setProgress(100);
        bar(screen, R.id.satseek).setProgress(50);
        bar(screen, R.id.contseek).setProgress(100);
        toggle(screen, R.id.invert).performClick();
        // Saturation and contrast are written with an offset: bar 50 gives 274 (50+224) and bar
        // 100 gives 228 (100+128). Min and hue are written as set.
        String[] nodes = {"kcal_min", "kcal_hue", "kcal_sat", "kcal_cont", "kcal_invert"}, values = {"50", "100", "274", "228", "1"};
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(values[i], Phone.read(KCAL + nodes[i]));
            assertEquals(values[i], saved(KCAL + nodes[i]));
        }
        assertEquals("Value: 50 Value: 100 Value: 274 Value: 228", text(screen, R.id.minvalue) + " " + text(screen, R.id.huevalue)
                + " " + text(screen, R.id.satvalue) + " " + text(screen, R.id.contvalue));

        // Grayscale writes 128 to kcal_sat and disables the saturation bar. Turning it off writes
        // 255, not the earlier 274, and puts the bar at 31, which is 255−224.
        toggle(screen, R.id.grayscale).performClick();
        assertEquals("128", Phone.read(KCAL + "kcal_sat"));
        assertEquals("128", saved(KCAL + "kcal_sat"));
        assertEquals("Value: Grayscale", text(screen, R.id.satvalue));
        assertFalse(bar(screen, R.id.satseek).isEnabled());
        toggle(screen, R.id.grayscale).performClick();
        assertEquals("255", Phone.read(KCAL + "kcal_sat"));
        assertEquals("Value: 255", text(screen, R.id.satvalue));
        assertEquals(31, bar(screen, R.id.satseek).getProgress());
        assertTrue(bar(screen, R.id.satseek).isEnabled());

        // Leaves grayscale on and kcal off, so the reopened screen must restore both states along
        // with the bar positions; contrast 228 reads back as 100.
        toggle(screen, R.id.grayscale).performClick();
        enable.performClick();
        screen = Phone.open(app.get(), "Screen");
        assertFalse(toggle(screen, R.id.kcal_switch).isChecked() || bar(screen, R.id.redseek).isEnabled());
        assertTrue(toggle(screen, R.id.grayscale).isChecked() && toggle(screen, R.id.invert).isChecked());
        assertEquals("Value: Grayscale", text(screen, R.id.satvalue));
        assertEquals("200 180 35 50 100 100", bar(screen, R.id.redseek).getProgress() + " " + bar(screen, R.id.greenseek).getProgress()
                + " " + bar(screen, R.id.blueseek).getProgress() + " " + bar(screen, R.id.minseek).getProgress() + " "
                + bar(screen, R.id.hueseek).getProgress() + " " + bar(screen, R.id.contseek).getProgress());
    }

    @Test
    public void gloveModeWhileChargingShowsTheNoteAndWritesWhenItIsDismissed() {
        View screen = Phone.open(app.get(), "Screen");
        SwitchCompat glove = toggle(screen, R.id.gloveMode);
        // Both charging and full count as on power, and each shows the note.
        int[] statuses = {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL};
        for (int status : statuses) {
            Phone.battery(context, 76, 315, status);
            glove.performClick();
            AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(note.isShowing());
            // While the note is open, the mode node is untouched; only dismissing the note with
            // the negative button writes glove.
            assertEquals("normal", Phone.read(TOUCH + "mode"));
            note.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Phone.idle();
            assertEquals("glove", Phone.read(TOUCH + "mode"));
            assertEquals("glove", saved(TOUCH + "mode"));
            glove.performClick();
            assertEquals("normal", Phone.read(TOUCH + "mode"));
            assertEquals("normal", saved(TOUCH + "mode"));
            // Turning glove mode off writes at once and shows no new dialog.
            assertSame(note, ShadowAlertDialog.getLatestAlertDialog());
        }
        // On battery, the click writes glove straight away and shows no note, so the newest dialog
        // is still the one dismissed earlier.
        Phone.battery(context, 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        glove.performClick();
        assertEquals("glove", Phone.read(TOUCH + "mode"));
        assertTrue(toggle(Phone.open(app.get(), "Screen"), R.id.gloveMode).isChecked());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
