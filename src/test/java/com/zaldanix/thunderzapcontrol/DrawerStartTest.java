/*
 * Starts the app with a sticky battery broadcast in place and checks that the drawer lists all
 * nine screens with the Dashboard shown first. It then opens each screen with a drawer tap, checks
 * its title and visibility, and saves a PNG of the whole window under target/screens.
 */
package com.zaldanix.thunderzapcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The start: the README's start command runs this. Opens every screen, saves its picture, prints its title. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerStartTest {
    @Test
    public void opensEveryScreenOnThePhone() throws Exception {
        // Level 76 of 100, 315 tenths (31.5 °C), discharging. This is the intent the Dashboard
        // reads.
        Phone.battery(RuntimeEnvironment.getApplication(), 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<DrawerStart> app = Phone.start();
        DrawerStart activity = app.get();
        assertTrue(DeviceInfo.isThunderZapBuild);
        assertEquals(Arrays.asList("Dashboard", "CPU", "Sound", "Screen", "Misc", "Network", "Kernel Update",
                "Settings", "About"), activity.titles);
        assertEquals("Dashboard", String.valueOf(activity.getSupportActionBar().getTitle()));

        File screens = new File("target/screens");
        screens.mkdirs();
        for (String title : activity.titles) {
            View screen = Phone.open(activity, title);
            // Only the Dashboard waits, 1.6 s of real time, so the monitor thread its onResume
            // started can run before the looper is drained.
            Thread.sleep(title.equals("Dashboard") ? 1600 : 0);
            Phone.idle();
            assertEquals(title, String.valueOf(activity.getSupportActionBar().getTitle()));
            assertTrue(screen.isShown());
            View decor = activity.getWindow().getDecorView();
            // At xhdpi (2 px per dp), the 360x640 dp configuration gives a decor view of about
            // 720x1280 px, and the bitmap takes the decor's laid-out size.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            // Spaces become underscores, so "Kernel Update" is saved as Kernel_Update.png.
            try (FileOutputStream out = new FileOutputStream(new File(screens, title.replace(' ', '_') + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + title);
        }
        Phone.stop(app);
    }
}
