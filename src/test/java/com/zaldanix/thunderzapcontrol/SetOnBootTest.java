package com.zaldanix.thunderzapcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.zaldanix.thunderzapcontrolpro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Settings: the set-on-boot switch, and the saved values written back after a boot. */
@RunWith(RobolectricTestRunner.class)
public class SetOnBootTest {
    static final String NODE = "/sys/kernel/thunderplug/load_threshold";
    final Context context = RuntimeEnvironment.getApplication();
    final String before = Phone.read(NODE);

    @After
    public void putBack() {
        Phone.write(NODE, before);
    }

    @Test
    public void switchKeepsItsStateAndBootWritesTheSavedValues() {
        ActivityController<DrawerStart> app = Phone.start();
        ((SwitchCompat) Phone.open(app.get(), "Settings").findViewById(R.id.setonboot)).setChecked(true);
        Phone.open(app.get(), "About");
        assertTrue(((SwitchCompat) Phone.open(app.get(), "Settings").findViewById(R.id.setonboot)).isChecked());
        Phone.stop(app);

        context.getSharedPreferences("setonboot", 0).edit().putString(NODE, "80").putBoolean("double_click", true).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle();
        assertEquals("80", Phone.read(NODE));
    }

    @Test
    public void bootWritesNothingWhileTheSwitchIsOff() {
        context.getSharedPreferences("setonboot", 0).edit().putString(NODE, "80").putBoolean("setonboot", false).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle();
        assertEquals(before, Phone.read(NODE));
    }
}
