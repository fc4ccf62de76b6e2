/*
 * Builds the app's main screen. onCreate checks the device, reads the kernel version and opens the
 * two root shells before inflating the layout. It then registers each screen as a title and a
 * fragment class at the same index of two parallel lists, so one drawer position picks both.
 * Sound, Screen and Misc are added only when their feature checks pass, which shifts the positions
 * of every entry after them. showScreen creates a fresh fragment for a position and puts it in the
 * container. onDestroy closes the shells opened in onCreate and ShellHelper's.
 */
package com.zaldanix.thunderzapcontrol;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zaldanix.thunderzapcontrol.settings.AboutFragment;
import com.zaldanix.thunderzapcontrol.settings.ChargerVibrationFragment;
import com.zaldanix.thunderzapcontrol.settings.CpuFragment;
import com.zaldanix.thunderzapcontrol.settings.DashboardFragment;
import com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment;
import com.zaldanix.thunderzapcontrol.settings.NetworkFragment;
import com.zaldanix.thunderzapcontrol.settings.SettingsFragment;
import com.zaldanix.thunderzapcontrol.settings.SoundFragment;
import com.zaldanix.thunderzapcontrol.settings.TouchSettingsFragment;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrol.system.ShellHelper;
import com.zaldanix.thunderzapcontrol.system.SuShell;
import com.zaldanix.thunderzapcontrolpro.R;

import java.util.ArrayList;
import java.util.List;

import eu.chainfire.libsuperuser.Shell;

/**
 * The app's start: sets the device flags, opens the root shells and swaps the screens chosen in
 * the navigation drawer into one container, the Dashboard first.
 */
public class DrawerStart extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Static so other classes can reach the activity's shells. Each onCreate opens them and
     * onDestroy closes them, so they are usable only while an activity is alive.
     */
    public static SuShell shell;
    public static Shell.Interactive rootShell;
    /** Tints the status bar on API 19 only; null elsewhere. */
    public static SystemBarTintManager tintManager;

    /**
     * Parallel to screens: the title at index i belongs to the screen at index i, and both follow
     * drawer order.
     */
    final List<String> titles = new ArrayList<>();
    final List<Class<? extends Fragment>> screens = new ArrayList<>();
    DrawerLayout drawerLayout;
    ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.checkDeviceSupport(this);
        DeviceInfo.getKernelVersion();
        shell = new SuShell();
        rootShell = new Shell.Interactive();
        // The tint manager is created only when this check holds, and DashboardFragment tests the
        // same API level before it uses the manager.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
        setContentView(R.layout.activity_drawer);

        addScreen("Dashboard", DashboardFragment.class);
        addScreen("CPU", CpuFragment.class);
        if (SoundFragment.isEngineSupported()) addScreen("Sound", SoundFragment.class);
        if (TouchSettingsFragment.hasAnyTouchFeature()) addScreen("Screen", TouchSettingsFragment.class);
        if (ChargerVibrationFragment.isAnyControlSupported()) addScreen("Misc", ChargerVibrationFragment.class);
        addScreen("Network", NetworkFragment.class);
        addScreen("Kernel Update", KernelUpdateFragment.class);
        addScreen("Settings", SettingsFragment.class);
        addScreen("About", AboutFragment.class);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, titles));
        drawerList.setOnItemClickListener(this);
        // On a recreate the fragment manager restores the shown fragment itself, so only a first
        // start shows the Dashboard at position 0.
        if (savedInstanceState == null) showScreen(0);
    }

    private void addScreen(String title, Class<? extends Fragment> screen) {
        titles.add(title);
        screens.add(screen);
    }

    /** Shows the drawer entry at this position in the container and closes the drawer. */
    public void showScreen(int position) {
        try {
            // newInstance needs a public no-argument constructor on each registered fragment, and
            // a failure there is rethrown unchecked. Each call builds a new instance, so instance
            // fields from an earlier visit are not reused.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, screens.get(position).newInstance())
                    .commit();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        drawerList.setItemChecked(position, true);
        getSupportActionBar().setTitle(titles.get(position));
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showScreen(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shell that ShellHelper runs commands in, as well as the two shells opened in
        // onCreate.
        ShellHelper.close();
        shell.close();
        rootShell.close();
    }
}
