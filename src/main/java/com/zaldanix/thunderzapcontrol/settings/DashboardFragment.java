/*
 * Shows the Dashboard. onCreateView binds the reading views to static fields, loads each CPU
 * cluster's time-in-state offsets, lists its states and wires the Apply and Reset buttons of each
 * cluster card. Each show method reads one sysfs node or the battery intent and sets one view.
 * onResume starts a MonitorLoop thread on this fragment, interrupts any thread started earlier,
 * and colours the bars. paused is false from onResume until the next onPause or onDestroy. When
 * both cluster names are equal, the second card is hidden and its reader is never loaded.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrol.timeinstate.StateEntry;
import com.zaldanix.thunderzapcontrol.timeinstate.TimeInStateApp;
import com.zaldanix.thunderzapcontrol.timeinstate.TimeInStateException;
import com.zaldanix.thunderzapcontrol.timeinstate.TimeInStateReader;
import com.zaldanix.thunderzapcontrolpro.R;

import java.io.IOException;

/**
 * The first screen: live readings refreshed by MonitorLoop, and the time in state of each CPU
 * cluster with its Refresh and Reset/Restore buttons.
 */
public class DashboardFragment extends Fragment {
    /** A core's time_in_state node, formatted with the core number. */
    public static String cpuTimeInStatePathTemplate = "/sys/devices/system/cpu/cpu%s/cpufreq/stats/time_in_state";
    /** A core's online node, formatted with the core number. */
    public static String cpuOnlinePathTemplate = "/sys/devices/system/cpu/cpu%s/online";

    /**
     * These nodes are shown as raw text. Only the CPU temperature gets a unit appended, and the
     * GPU clock is formatted by DeviceInfo.
     */
    static String cpuTempPath = "/sys/class/thermal/thermal_zone0/temp";
    static String batteryPath = "/sys/class/power_supply/battery/";
    static String gpuClockPath = "/sys/class/kgsl/kgsl-3d0/gpuclk";
    static String gpuGovernorPath = "/sys/class/kgsl/kgsl-3d0/devfreq/governor";

    /**
     * Static, so it is shared by every instance and readable from the rest of the package.
     */
    static boolean paused = false;
    /**
     * Static so that a new instance's onResume can find and interrupt the thread started by an
     * earlier instance.
     */
    private static Thread monitorThread;

    /**
     * Static and rebound by each onCreateView, so they point into the most recently inflated
     * layout.
     */
    static TextView cpuTempText, batteryTempText, batteryPercText, batteryVoltText, batteryHealthText,
            batteryStatusText, cpuGovText, cpuFreqText, gpuFreqText, gpuGovText, ramText;
    static Intent batteryIntent;

    static Button resetButton, resetLittleButton;
    TimeInStateApp bigTracker, littleTracker;
    private LinearLayout bigStatesList, littleStatesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        AdView mAdView = (AdView) root.findViewById(R.id.adView);
        if (!"pro".equals("pro")) {
            mAdView.loadAd(new AdRequest.Builder().addTestDevice("FA5BB9B18DA945A0B14B329909DF126C").build());
            mAdView.setAdListener(new AdLoadListener(this, mAdView));
        }

        cpuTempText = (TextView) root.findViewById(R.id.cputemp);
        batteryTempText = (TextView) root.findViewById(R.id.batterytemp);
        batteryPercText = (TextView) root.findViewById(R.id.batteryperc);
        batteryVoltText = (TextView) root.findViewById(R.id.batteryvolt);
        batteryHealthText = (TextView) root.findViewById(R.id.batteryhealth);
        batteryStatusText = (TextView) root.findViewById(R.id.batterystatus);
        cpuGovText = (TextView) root.findViewById(R.id.cpugov);
        cpuFreqText = (TextView) root.findViewById(R.id.cpufreq);
        gpuFreqText = (TextView) root.findViewById(R.id.gpufreq);
        gpuGovText = (TextView) root.findViewById(R.id.gpugov);
        ramText = (TextView) root.findViewById(R.id.ram);

        // The app's reader serves the primary cluster; the other cluster gets a reader of its own.
        bigTracker = (TimeInStateApp) getActivity().getApplication();
        // A separate instance from the application, so the second cluster's offsets are held apart
        // from the primary cluster's.
        littleTracker = new TimeInStateApp();
        bigStatesList = (LinearLayout) root.findViewById(R.id.bigstates);
        littleStatesList = (LinearLayout) root.findViewById(R.id.littlestates);

        // Each cluster is read off the cpufreq nodes once here.
        String primary = DeviceInfo.getPrimaryCluster(), secondary = DeviceInfo.getSecondaryCluster();
        // Loaded before the first refreshStates, which lists times relative to these offsets.
        bigTracker.loadOffsets(getActivity(), primary);
        root.findViewById(R.id.applybig).setOnClickListener(new ApplyBigClickListener(this));
        resetButton = (Button) root.findViewById(R.id.resetbig);
        // Shows Restore when the isReset preference holds "1", and Reset for any other value,
        // including the default "0" when nothing is saved.
        resetButton.setText(DeviceInfo.getPref("isReset", "0", getActivity()).equals("1") ? "Restore" : "Reset");
        resetButton.setOnClickListener(new ResetBigClickListener(this));
        refreshStates(primary);

        // Equal names mean one cluster. The second card is then hidden, and littleTracker, its
        // listeners and resetLittleButton are left unloaded or unbound.
        if (secondary.equals(primary)) {
            root.findViewById(R.id.littlecard).setVisibility(View.GONE);
        } else {
            littleTracker.loadOffsets(getActivity(), secondary);
            root.findViewById(R.id.applylittle).setOnClickListener(new ApplyLittleClickListener(this));
            resetLittleButton = (Button) root.findViewById(R.id.resetlittle);
            resetLittleButton.setText(DeviceInfo.getPref("isResetLITTLE", "0", getActivity()).equals("1") ? "Restore" : "Reset");
            resetLittleButton.setOnClickListener(new ResetLittleClickListener(this));
            refreshStates(secondary);
        }
        return root;
    }

    /** Lists each frequency of the cluster with its time since the last reset and its share. */
    public void refreshStates(String cluster) {
        // The card and reader are chosen by comparing with the primary cluster's name, so any
        // other name goes to the little card.
        boolean primary = cluster.equals(DeviceInfo.getPrimaryCluster());
        TimeInStateReader reader = (primary ? bigTracker : littleTracker).getReader();
        LinearLayout list = primary ? bigStatesList : littleStatesList;
        // Rows are rebuilt on every call, so repeated calls do not append duplicate rows.
        list.removeAllViews();
        try {
            reader.readStates(cluster);
        } catch (TimeInStateException e) {
            // When the states can't be read, the card shows one message row and no totals.
            addRow(list, "Time in state is not available");
            return;
        }
        // Adjusted entries first: they may drop stale offsets, which the total then leaves out.
        java.util.List<StateEntry> entries = reader.getAdjustedEntries();
        long total = reader.getTotalTime();
        for (StateEntry entry : entries) {
            // Frequencies are in kHz and are truncated to MHz, e.g. 1497600 becomes "1497 MHz".
            // The 0 entry is labelled Deep Sleep.
            String name = entry.frequency == 0 ? "Deep Sleep" : entry.frequency / 1000 + " MHz";
            // An integer share rounded down, e.g. 250 of a 1000 total is 25%. A zero total shows
            // 0% instead of dividing by zero.
            long percent = total > 0 ? entry.time * 100 / total : 0;
            addRow(list, name + "   " + formatTime(entry.time) + "   " + percent + "%");
        }
    }

    private void addRow(LinearLayout list, String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        list.addView(row);
    }

    /** Times are in 10 ms units; shown as h:mm:ss. */
    static String formatTime(long time) {
        // For example, 372500 units is 3725 s, shown as 1:02:05. Hours are not wrapped at 24.
        long seconds = time / 100;
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public void showCpuTemperature() {
        cpuTempText.setText(DeviceInfo.readFirstLine(cpuTempPath) + " \u00b0C");
    }

    public void showBatteryTemperature(Intent battery) {
        // The intent gives tenths of a degree.
        int temp = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // For example, 315 tenths shows "31.5 °C".
        batteryTempText.setText(temp / 10 + "." + temp % 10 + " \u00b0C");
    }

    public void showBatteryLevel(Intent battery) {
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scaled to a percentage, e.g. level 76 of scale 100 shows 76%. A missing scale extra is
        // taken as 100.
        batteryPercText.setText(level * 100 / scale + "%");
    }

    public void showBatteryVoltage() {
        // voltage_now is in microvolts.
        batteryVoltText.setText(DeviceInfo.parseLongSafe(DeviceInfo.readFirstLine(batteryPath + "voltage_now")) / 1000 + " mV");
    }

    public void showBatteryHealth() {
        batteryHealthText.setText(DeviceInfo.readFirstLine(batteryPath + "health"));
    }

    public void showBatteryStatus() {
        batteryStatusText.setText(DeviceInfo.readFirstLine(batteryPath + "status"));
    }

    public void showCpuGovernor() {
        // Only core 0's governor is read and shown.
        cpuGovText.setText(DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
    }

    public void showCpuFrequencies() {
        StringBuilder html = new StringBuilder();
        // One "Core i:" line per core, joined with <br> so the view breaks lines once the text is
        // parsed as HTML.
        for (int i = 0; i < DeviceInfo.getCoreCount(); i++) {
            if (i > 0) html.append("<br>");
            html.append("Core ").append(i).append(":").append(DeviceInfo.formatMhz(DeviceInfo.readFirstLine(
                    String.format("/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq", i))));
        }
        cpuFreqText.setText(Html.fromHtml(html.toString()));
    }

    public void showGpuInfo() {
        gpuFreqText.setText(Html.fromHtml(DeviceInfo.formatMhzScaled(DeviceInfo.readFirstLine(gpuClockPath))));
        gpuGovText.setText(DeviceInfo.readFirstLine(gpuGovernorPath));
    }

    public void showRamUsage() throws IOException {
        String[] memory = DeviceInfo.getMemoryInfo();
        // The first element of getMemoryInfo is shown as free and the second as the total.
        ramText.setText(memory[0] + " free of " + memory[1]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        // Cleared before the new thread starts, so that thread sees it as false.
        paused = false;
        super.onResume();
        // As CpuFragment does with its UpdateLoop: a lingering thread is interrupted and replaced.
        if (monitorThread != null && monitorThread.getState() != Thread.State.NEW) {
            monitorThread.interrupt();
        }
        monitorThread = new Thread(new MonitorLoop(this));
        monitorThread.start();

        // From Lollipop the window bars are coloured directly. On KitKat only the tint manager
        // DrawerStart creates for that level can colour the status bar. Below KitKat only the
        // action bar is coloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.MaterialBlueStatus));
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.MaterialBlue));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            DrawerStart.tintManager.setStatusBarTintColor(getResources().getColor(R.color.MaterialBlue));
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.MaterialBlue)));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dashboard");
    }
}
