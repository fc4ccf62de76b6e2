/*
 * Checks that the set-on-boot switch survives leaving and reopening Settings. A boot broadcast
 * must write both a saved node value and a saved gesture while the switch is on, and neither while
 * it is off. ShellHelper must still answer after many failed reads.
 */
package com.zaldanix.thunderzapcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.zaldanix.thunderzapcontrol.system.ShellHelper;
import com.zaldanix.thunderzapcontrolpro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Settings: the set-on-boot switch, and the saved values written back after a boot. */
@RunWith(RobolectricTestRunner.class)
public class SetOnBootTest {
    static final String NODE = "/sys/kernel/thunderplug/load_threshold",
            GESTURES = "/sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl";
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when each test's instance is built and written back after the test, so changed nodes
     * don't carry into other tests.
     */
    final String before = Phone.read(NODE), gesturesBefore = Phone.read(GESTURES);

    @After
    public void putBack() {
        Phone.write(NODE, before);
        Phone.write(GESTURES, gesturesBefore);
    }

    @Test
    public void switchKeepsItsStateAndBootWritesTheSavedValues() {
        ActivityController<DrawerStart> app = Phone.start();
        ((SwitchCompat) Phone.open(app.get(), "Settings").findViewById(R.id.setonboot)).setChecked(true);
        Phone.open(app.get(), "About");
        assertTrue(((SwitchCompat) Phone.open(app.get(), "Settings").findViewById(R.id.setonboot)).isChecked());
        Phone.open(app.get(), "Screen").findViewById(R.id.drw).performClick();
        // The gesture tap writes through a root shell whose reply arrives later, so the test polls
        // the node.
        Phone.waitFor(() -> Phone.read(GESTURES).equals("w=true"));
        Phone.stop(app);

        // Emptying the gesture node shows that the value read back below comes from the boot
        // broadcast and not from the earlier tap.
        Phone.write(GESTURES, "");
        context.getSharedPreferences("setonboot", 0).edit().putString(NODE, "80").apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle();
        assertEquals("80", Phone.read(NODE));
        assertEquals("w=true", Phone.read(GESTURES));
    }

    @Test
    public void bootWritesNothingWhileTheSwitchIsOff() {
        // Both a node value and a gesture are saved, so only the switch being off can stop them
        // from being written.
        context.getSharedPreferences("setonboot", 0).edit().putString(NODE, "80").putBoolean("w", true)
                .putBoolean("setonboot", false).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle();
        assertEquals(before, Phone.read(NODE));
        assertEquals(gesturesBefore, Phone.read(GESTURES));
    }

    @Test
    public void shellKeepsAnsweringAfterMuchErrorOutput() throws Exception {
        // Runs on its own thread so a stalled shell fails the test at the 60 s limit instead of
        // hanging the run. The 2000 reads of a missing node produce error output before the echo.
        Future<String> answer = Executors.newSingleThreadExecutor().submit(() -> {
            for (int i = 0; i < 2000; i++) ShellHelper.readFile("/sys/kernel/missing_node");
            return ShellHelper.run("echo ok");
        });
        assertEquals("ok", answer.get(60, TimeUnit.SECONDS));
    }
}
