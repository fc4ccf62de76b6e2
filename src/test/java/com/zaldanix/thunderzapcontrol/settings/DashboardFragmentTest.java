/*
 * Checks the Dashboard's live readings and its time-in-state lists against the sysfs nodes of the
 * test device. Each test instance snapshots the temperature node and cpu0's time_in_state when it
 * is created. stop() writes them back and restores cpu4's stats file if a test renamed it away.
 * rows() flattens a list of TextViews into newline-ended lines so whole lists can be compared as
 * strings.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.Phone.text;
import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    static final String TEMP = "/sys/class/thermal/thermal_zone0/temp";
    static final String LITTLE_STATES = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state",
            BIG_STATES = "/sys/devices/system/cpu/cpu4/cpufreq/stats/time_in_state";
    /**
     * JUnit builds a new instance for each test, so these snapshots are taken before every test
     * and reused in stop().
     */
    final String temp = Phone.read(TEMP), states = Phone.read(LITTLE_STATES);
    ActivityController<DrawerStart> app;

    @Before
    public void start() {
        // Level 76 and temperature 315 show on the screen as 76% and 31.5 °C, so the temperature
        // is in tenths of a degree.
        Phone.battery(RuntimeEnvironment.getApplication(), 76, 315, BatteryManager.BATTERY_STATUS_CHARGING);
        app = Phone.start();
    }

    @After
    public void stop() {
        Phone.stop(app);
        Phone.write(TEMP, temp);
        Phone.write(LITTLE_STATES, states);
        // renameTo just returns false when no test moved the file away.
        new File(BIG_STATES + ".off").renameTo(new File(BIG_STATES));
    }

    @Test
    public void monitorShowsEveryReadingAndFollowsTheNodes() {
        final View screen = app.get().findViewById(R.id.cputemp).getRootView();
        // Waits for the RAM line before checking every reading at once; the temperature line must
        // then follow a later write to its node.
        Phone.waitFor(() -> text(screen, R.id.ram).length() > 0);
        assertEquals("42 \u00b0C", text(screen, R.id.cputemp));
        assertEquals("31.5 \u00b0C", text(screen, R.id.batterytemp));
        assertEquals("76%", text(screen, R.id.batteryperc));
        assertEquals("4012 mV", text(screen, R.id.batteryvolt));
        assertEquals("Good", text(screen, R.id.batteryhealth));
        assertEquals("Discharging", text(screen, R.id.batterystatus));
        assertEquals("interactive", text(screen, R.id.cpugov));
        assertEquals("Core 0:1036 MHz\nCore 1:1036 MHz\nCore 2:1036 MHz\nCore 3:1036 MHz\nCore 4:1248 MHz\n"
                + "Core 5:1248 MHz\nCore 6:1248 MHz\nCore 7:1248 MHz", text(screen, R.id.cpufreq));
        assertEquals("450 MHz", text(screen, R.id.gpufreq));
        assertEquals("msm-adreno-tz", text(screen, R.id.gpugov));
        assertEquals("1000MB free of 2790MB", text(screen, R.id.ram));

        Phone.write(TEMP, "55");
        Phone.waitFor(() -> text(screen, R.id.cputemp).equals("55 \u00b0C"));
    }

    static String rows(View screen) {
        return rows(screen, R.id.littlestates);
    }

    static String rows(View screen, int id) {
        LinearLayout list = (LinearLayout) screen.findViewById(id);
        StringBuilder rows = new StringBuilder();
        // Every child must be a TextView, or the cast throws.
        for (int i = 0; i < list.getChildCount(); i++) rows.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        return rows.toString();
    }

    @Test
    public void resetLastsAcrossReopeningAndRestoreBringsBackTheWholeTime() {
        View screen = Phone.open(app.get(), "Dashboard");
        assertEquals("1401 MHz   0:06:21   17%\n", rows(screen).substring(0, 25));
        Button reset = (Button) screen.findViewById(R.id.resetlittle);
        reset.performClick();
        assertEquals("Restore", reset.getText().toString());
        assertEquals("1401 MHz   0:00:00   0%\n", rows(screen).substring(0, 24));

        // time_in_state counts in 10 ms units, so the original 300000 1100 is 0:00:11. Raising it
        // to 7100 after the reset adds 6000, shown as 0:01:00 and 100%, since no other state
        // moved.
        Phone.write(LITTLE_STATES, states.replace("300000 1100", "300000 7100"));
        screen.findViewById(R.id.applylittle).performClick();
        assertEquals("300 MHz   0:01:00   100%\nDeep Sleep   0:00:00   0%\n", rows(screen).substring(rows(screen).indexOf("300 MHz")));

        // The reset survives leaving for the CPU screen and reopening the Dashboard.
        Phone.open(app.get(), "CPU");
        screen = Phone.open(app.get(), "Dashboard");
        reset = (Button) screen.findViewById(R.id.resetlittle);
        assertEquals("Restore", reset.getText().toString());
        assertEquals("300 MHz   0:01:00   100%\n", rows(screen).substring(rows(screen).indexOf("300 MHz"), rows(screen).indexOf("Deep")));

        // Restore brings back the whole counter, 7100, shown as 0:01:11.
        reset.performClick();
        assertEquals("Reset", reset.getText().toString());
        assertEquals("300 MHz   0:01:11   ", rows(screen).substring(rows(screen).indexOf("300 MHz"), rows(screen).indexOf("Deep") - 3));
    }

    @Test
    public void offsetsAboveTheCountersAreDroppedAfterAReboot() {
        View screen = Phone.open(app.get(), "Dashboard");
        screen.findViewById(R.id.resetlittle).performClick();
        // Both counters are below the offsets the reset stored, as after a reboot. The offsets are
        // dropped and the raw counts show: 500 and 1500 of 2000 give 0:00:05 at 25% and 0:00:15 at
        // 75%.
        Phone.write(LITTLE_STATES, "1401600 500\n300000 1500");
        screen.findViewById(R.id.applylittle).performClick();
        assertEquals("1401 MHz   0:00:05   25%\n300 MHz   0:00:15   75%\nDeep Sleep   0:00:00   0%\n", rows(screen));
    }

    @Test
    public void aCoreWhoseStatsNeverAppearShowsNoTimes() {
        // With cpu4's stats missing, the big list shows a single row saying time in state is not
        // available.
        new File(BIG_STATES).renameTo(new File(BIG_STATES + ".off"));
        // Puts the file back after 20 s, so a screen that waits for it fails here instead of hanging.
        Executors.newSingleThreadScheduledExecutor().schedule(() -> new File(BIG_STATES + ".off").renameTo(new File(BIG_STATES)), 20, TimeUnit.SECONDS);
        View screen = Phone.open(app.get(), "Dashboard");
        assertEquals("Time in state is not available\n", rows(screen, R.id.bigstates));
    }
}
