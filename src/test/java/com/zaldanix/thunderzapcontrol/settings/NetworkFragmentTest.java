/*
 * Drives the Network screen of a started DrawerStart activity under Robolectric and checks what
 * its list fields write and show. JUnit builds a fresh instance for each test, so the congestion
 * and power-mode values read into fields at construction are the ones putBack writes back after
 * the app is stopped. This keeps one test's choices out of the next. pick opens a field's list,
 * checks the entries offered, clicks one by index and idles, so the write and any follow-up dialog
 * have happened before the caller asserts.
 */
package com.zaldanix.thunderzapcontrol.settings;

import static com.zaldanix.thunderzapcontrol.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;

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

/** Network: TCP congestion from the kernel's list, and the Wi-Fi power mode with its restart prompt. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFragmentTest {
    /**
     * Each path is the node that is read and written; TCP is also the key under which the choice
     * is kept in the "setonboot" preferences.
     */
    static final String TCP = "/proc/sys/net/ipv4/tcp_congestion_control", PM = "/sys/kernel/mt_wifi/pm_mode";
    final Context context = RuntimeEnvironment.getApplication();
    final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    /**
     * Read before start runs, since field initializers run when JUnit constructs the instance.
     */
    final String tcp = Phone.read(TCP), pm = Phone.read(PM);
    ActivityController<DrawerStart> app;

    @Before
    public void start() {
        Phone.battery(context, 76, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app = Phone.start();
    }

    @After
    public void putBack() {
        Phone.stop(app);
        Phone.write(TCP, tcp);
        Phone.write(PM, pm);
    }

    /** Taps the field, checks the list offered and picks an entry. */
    static AlertDialog pick(View screen, int id, String items, int index) {
        screen.findViewById(id).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Entries are joined with single spaces, so "cubic reno westwood" means three entries in
        // that order, and index 2 is westwood.
        assertEquals(items, String.join(" ", shadowOf(list).getItems()));
        shadowOf(list).clickOnItem(index);
        Phone.idle();
        // Returned so a caller can use assertSame to check that no newer dialog followed the
        // choice.
        return list;
    }

    @Test
    public void tcpCongestionIsPickedFromTheAvailableList() {
        View screen = Phone.open(app.get(), "Network");
        assertEquals("cubic", text(screen, R.id.tcpcong));
        pick(screen, R.id.tcpcong, "cubic reno westwood", 2);
        assertEquals("westwood", Phone.read(TCP));
        assertEquals("westwood", context.getSharedPreferences("setonboot", 0).getString(TCP, null));
        assertEquals("westwood", text(Phone.open(app.get(), "Network"), R.id.tcpcong));
    }

    @Test
    public void wifiPowerModeIsWrittenThenYesRestartsWifi() {
        View screen = Phone.open(app.get(), "Network");
        // The power-mode node gets the entry's index as text: PM_FAST at index 2 gives "2", CAM at
        // 0 gives "0" and PM_MAX at 1 gives "1".
        assertEquals("PM_MAX", text(screen, R.id.wifi_pm_list));
        pick(screen, R.id.wifi_pm_list, "CAM PM_MAX PM_FAST", 2);
        assertEquals("2", Phone.read(PM));
        assertEquals("PM_FAST", text(screen, R.id.wifi_pm_list));
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WiFi Reset required", shadowOf(restart).getTitle().toString());
        // Wi-Fi is set off first, so the enabled check after Yes shows that the button turned it
        // on.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(restart.isShowing());

        screen = Phone.open(app.get(), "Network");
        assertEquals("PM_FAST", text(screen, R.id.wifi_pm_list));
        pick(screen, R.id.wifi_pm_list, "CAM PM_MAX PM_FAST", 0);
        assertEquals("0", Phone.read(PM));
        restart = ShadowAlertDialog.getLatestAlertDialog();
        // No only closes the prompt; the node already holds "0".
        restart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertFalse(restart.isShowing());
        // With Wi-Fi off, the choice is still written, but the newest dialog stays the list
        // itself, so no restart prompt is shown.
        wifi.setWifiEnabled(false);
        AlertDialog list = pick(screen, R.id.wifi_pm_list, "CAM PM_MAX PM_FAST", 1);
        assertEquals("1", Phone.read(PM));
        assertSame(list, ShadowAlertDialog.getLatestAlertDialog());
    }
}
