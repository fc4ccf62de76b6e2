/*
 * Checks that the Sound screen picks its controls from the engine_version node and writes each
 * control to its node. Before each test, seven nodes are read into an ordered map. After it, the
 * app is stopped, engine_version is moved back if a test renamed it, and every recorded value is
 * written back. The first test uses the version the node already holds; the second writes older
 * versions and then reopens the screen, because the card choice is made when the screen opens; the
 * third hides the node entirely.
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
import java.util.LinkedHashMap;
import java.util.Map;

/** Sound: analog gains on engine 3.0 and later, headphone and speaker boost before that. */
@RunWith(RobolectricTestRunner.class)
public class SoundFragmentTest {
    static final String DIR = "/sys/kernel/thundersonic_engine/";
    /**
     * Insertion-ordered, so values are written back in the order they were read.
     */
    final Map<String, String> before = new LinkedHashMap<>();
    ActivityController<DrawerStart> app;

    @Before
    public void start() {
        for (String node : new String[]{"engine_version", "hpl_gain", "hpr_gain", "hs_gain", "spk_gain",
                "headphone_boost", "speaker_boost"}) before.put(node, Phone.read(DIR + node));
        Phone.battery(RuntimeEnvironment.getApplication(), 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app = Phone.start();
    }

    @After
    public void putBack() {
        Phone.stop(app);
        // renameTo only returns false when no .off file exists, so this does nothing for tests
        // that never renamed the node. It runs before the loop so that engine_version is back at
        // its own path when its value is written.
        new File(DIR + "engine_version.off").renameTo(new File(DIR + "engine_version"));
        for (Map.Entry<String, String> node : before.entrySet()) Phone.write(DIR + node.getKey(), node.getValue());
    }

    @Test
    public void analogGainsOnEngine31WriteTheirNodesAndShowTheOffset() {
        View screen = Phone.open(app.get(), "Sound");
        assertEquals(View.GONE, screen.findViewById(R.id.sound_control_card).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sound_control_card3).getVisibility());
        SeekBar hpl = (SeekBar) screen.findViewById(R.id.hplanagainseek);
        SeekBar hpr = (SeekBar) screen.findViewById(R.id.hpranagainseek);
        SeekBar hs = (SeekBar) screen.findViewById(R.id.hsanagainseek);
        // The starting state is hpl and hpr at 4, hs at 7 of a maximum of 15, and all three offset
        // labels at 0.
        assertEquals("4 4 7 15 0 0 0", hpl.getProgress() + " " + hpr.getProgress() + " " + hs.getProgress() + " "
                + hs.getMax() + " " + text(screen, R.id.unithpl) + " " + text(screen, R.id.unithpr) + " " + text(screen, R.id.uniths));

        // Each label shows the move from its 0 point, so the drags give 6−4=+2, 1−4=−3 and 9−7=+2.
        drag(hpl, 6);
        drag(hpr, 1);
        drag(hs, 9);
        // Moving hs writes spk_gain as well as hs_gain; the expected 24576, 256 and 2304 equal
        // 6×4096, 1×256 and 9×256.
        assertEquals("24576", Phone.read(DIR + "hpl_gain"));
        assertEquals("256", Phone.read(DIR + "hpr_gain"));
        assertEquals("2304", Phone.read(DIR + "spk_gain"));
        assertEquals("11", Phone.read(DIR + "hs_gain"));
        assertEquals("+2 -3 +2", text(screen, R.id.unithpl) + " " + text(screen, R.id.unithpr) + " " + text(screen, R.id.uniths));
    }

    @Test
    public void olderEnginesUseHsGainOrTheBoostControls() {
        // On version 3.0 the hs bar has a maximum of 8. An hs_gain of 13 shows as position 6 with
        // offset +2, so position 4 reads 0 and the drag to 3 shows −1.
        Phone.write(DIR + "engine_version", "version: 3.0");
        Phone.write(DIR + "hs_gain", "13");
        View screen = Phone.open(app.get(), "Sound");
        SeekBar hs = (SeekBar) screen.findViewById(R.id.hsanagainseek);
        assertEquals("8 6 +2", hs.getMax() + " " + hs.getProgress() + " " + text(screen, R.id.uniths));
        drag(hs, 3);
        assertEquals("160", Phone.read(DIR + "hs_gain"));
        assertEquals("7", Phone.read(DIR + "spk_gain"));
        assertEquals("-1", text(screen, R.id.uniths));

        // Version 2.0 swaps in the headphone boost switch and the speaker boost bar, and the
        // speaker bar starts at 3.
        Phone.write(DIR + "engine_version", "version: 2.0");
        screen = Phone.open(app.get(), "Sound");
        assertEquals(View.GONE, screen.findViewById(R.id.sound_control_card3).getVisibility());
        SwitchCompat boost = (SwitchCompat) screen.findViewById(R.id.hpboostswitch);
        SeekBar speaker = (SeekBar) screen.findViewById(R.id.spkboostseek);
        assertFalse(boost.isChecked());
        assertEquals("3 Level: 3", speaker.getProgress() + " " + text(screen, R.id.levelsnd));

        // Both boost controls write their node and keep the same value under that node's path in
        // the saved preferences.
        boost.performClick();
        assertEquals("1", Phone.read(DIR + "headphone_boost"));
        assertEquals("1", saved(DIR + "headphone_boost"));
        drag(speaker, 5);
        assertEquals("5", Phone.read(DIR + "speaker_boost"));
        assertEquals("5", saved(DIR + "speaker_boost"));
        assertEquals("Level: 5", text(screen, R.id.levelsnd));

        // Reopening shows the switch and the bar as they were left, and a second click sets
        // headphone boost back to 0.
        screen = Phone.open(app.get(), "Sound");
        assertTrue(((SwitchCompat) screen.findViewById(R.id.hpboostswitch)).isChecked());
        assertEquals(5, ((SeekBar) screen.findViewById(R.id.spkboostseek)).getProgress());
        ((SwitchCompat) screen.findViewById(R.id.hpboostswitch)).performClick();
        assertEquals("0", Phone.read(DIR + "headphone_boost"));
    }

    @Test
    public void screenOpenedAfterTheEngineIsGoneShowsNeitherCard() {
        // With engine_version moved away, the test expects neither card to show; putBack moves the
        // node back.
        new File(DIR + "engine_version").renameTo(new File(DIR + "engine_version.off"));
        View screen = Phone.open(app.get(), "Sound");
        assertEquals(View.GONE, screen.findViewById(R.id.sound_control_card).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sound_control_card3).getVisibility());
    }
}
