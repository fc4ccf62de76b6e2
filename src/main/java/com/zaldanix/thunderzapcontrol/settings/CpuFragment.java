/*
 * Builds the CPU settings screen from Linux cpufreq and kernel module files under sysfs: limits,
 * governor and live speed for the cluster read through cpu0, and on eight-core devices a second
 * cluster read through cpu4. onCreateView inflates the layout, reads values through DeviceInfo,
 * fills the selector fields and attaches listener objects that receive this fragment so they can
 * call back into its read and write helpers. Frequency writes go through applyFrequencyLimit,
 * which stops mpdecision, brings every core online, writes each core's file and restarts
 * mpdecision. Most views and flags are static, so they are shared with those listener classes and
 * with the UpdateLoop thread that onResume starts. The ThunderPlug and IntelliThermal cards are
 * shown only when their sysfs files exist.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

import java.util.ArrayList;

public class CpuFragment extends Fragment {
    static TextView currSpeedText;

    /**
     * The graph holds one Line, seeded in onCreateView with a single point at x 0, y 1 and a Y
     * range padded around the current minimum and maximum frequency.
     */
    static LineGraph lineGraph;
    static Line graphLine;
    static LinePoint graphPoint;

    private static RadioButton perCoreButton;
    static RadioButton loadBalancerButton;

    static RadioButton checkedStyleButton;
    static ArrayList graphPoints;

    private static RadioGroup hotplugStyleGroup;

    static RelativeLayout schedBoostLayout, hotplugSwitchLayout;
    static  TextView hotplugDescText;

    private static TextView enduranceText;

    static int pollCount = 0, sampleCount = 0;

    private static String vddLevelsPath = "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels";
    /**
     * onPause and onDestroy set paused to true, and onResume sets it back to false. resumed is set
     * to true in onResume, and nothing in this class sets it back to false.
     */
    static boolean paused = false, resumed = false;
    /**
     * Static, so the reference outlives a single fragment instance, and onResume can find a thread
     * started by an earlier one.
     */
    private static Thread updateThread;
    /**
     * Used as the load threshold SeekBar maximum, so progress equals the kernel's load_threshold
     * percentage one to one, from 0 to 100.
     */
    private static int maxLoadThreshold = 100;

    /**
     * These EditTexts act as clickable display fields. The Cluster2 fields are assigned only on
     * the eight-core path, so they stay null on other devices.
     */
    static EditText cpuMinSelector, cpuMaxSelector, cpuGovSelector,
        cpuMinSelectorCluster2, cpuMaxSelectorCluster2, cpuGovSelectorCluster2;

    private static TextView cpuIdText, cpuIdCluster2Text;

    /**
     * The initial checked state comes from the "freqlock" preference, which getMaxFreqMhz also
     * reads to decide whether to relock the scaling files.
     */
    public static SwitchCompat freqLockSwitch;

    /**
     * coreCountOptions gets the labels "1" to "4", plus "5" to "8" on eight cores. modeOptions
     * maps endurance_level values to labels.
     */
    ArrayList coreCountOptions = new ArrayList();
    ArrayList modeOptions = new ArrayList();

    /**
     * The setPermissions arguments: readOnlyOff is false and readOnlyOn is true.
     */
    boolean readOnlyOff = false;
    boolean readOnlyOn = true;

    /**
     * The two preference files are "setonboot" and "settings". Their editors are public static so
     * other classes can write through them.
     */
    SharedPreferences onBootPrefs;
    SharedPreferences settingsPrefs;

    public static SharedPreferences.Editor onBootEditor;
    public static SharedPreferences.Editor settingsEditor;

    /**
     * Hidden unless the device has exactly eight processors and cpu4 exposes scaling_min_freq.
     */
    static CardView cluster2Card;

    /**
     * isIntelliThermalSupported checks only the enabled file and the core limit file.
     * setupIntelliThermalCard also reads the limit_temp file.
     */
    static String thermalEnabledPath = "/sys/module/msm_thermal/parameters/enabled";
    static String thermalLimitTempPath = "/sys/module/msm_thermal/parameters/limit_temp_degC";
    static String thermalCoreLimitTempPath = "/sys/module/msm_thermal/parameters/core_limit_temp_degC";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View inflated = inflater.inflate(R.layout.fragment_cpu, container, false);

        AdView mAdView = (AdView) inflated.findViewById(R.id.adView);
        if (!"pro".equals("pro")) {
            mAdView.loadAd(new AdRequest.Builder().addTestDevice("FA5BB9B18DA945A0B14B329909DF126C").build());
            mAdView.setAdListener(new AdShowListener(this, mAdView));
        }

        onBootPrefs = this.getActivity().getSharedPreferences("setonboot", Context.MODE_PRIVATE);
        onBootEditor = onBootPrefs.edit();

        // settingsPrefs has to be assigned here, before the freqLockSwitch setup and the
        // getMaxFreqMhz calls below, which both read it.
        settingsPrefs = this.getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = settingsPrefs.edit();

        currSpeedText = (TextView) inflated.findViewById(R.id.currspeed);
        cpuMinSelector = (EditText) inflated.findViewById(R.id.cpuminselector);
        cpuMaxSelector = (EditText) inflated.findViewById(R.id.cpumaxselector);
        cluster2Card = (CardView) inflated.findViewById(R.id.cardcpucluster2);
        cpuIdText = (TextView) inflated.findViewById(R.id.cpuid);
        cpuIdCluster2Text = (TextView) inflated.findViewById(R.id.cpuidcluster2text);
        freqLockSwitch = (SwitchCompat) inflated.findViewById(R.id.freqLock);
        enduranceText = (TextView) inflated.findViewById(R.id.endurancetext);

        freqLockSwitch.setChecked(settingsPrefs.getBoolean("freqlock", false));
        freqLockSwitch.setOnCheckedChangeListener(new FreqLockListener(this));

        hotplugStyleGroup = (RadioGroup) inflated.findViewById(R.id.hotplugstylegroup);
        loadBalancerButton = (RadioButton) inflated.findViewById(R.id.loadbalancer);
        perCoreButton = (RadioButton) inflated.findViewById(R.id.percore);

        // With four cores, index 0 is Off and index 1 is Dual Core. The eight-core branch inserts
        // at index 1, which shifts Dual Core to index 2.
        modeOptions.add(0, "Off");
        modeOptions.add(1, "Dual Core");

        int i;
        // Adds the labels "1" to "4" at indices 0 to 3. The eight-core branch appends "5" to "8"
        // at indices 4 to 7.
        for (i = 1; i < 5; i++) {
            coreCountOptions.add(i - 1, "" + i);
        }

        // Only a count of exactly eight takes the two-cluster path. Six cores or ten cores get the
        // single-cluster layout.
        if (Runtime.getRuntime().availableProcessors() == 8) {
            cpuMinSelectorCluster2 = (EditText) inflated.findViewById(R.id.cpuminselectorcluster2);
            cpuMaxSelectorCluster2 = (EditText) inflated.findViewById(R.id.cpumaxselectorcluster2);
            cpuGovSelectorCluster2 = (EditText) inflated.findViewById(R.id.cpugovselectorcluster2);

            // Level 1 halves the cores, so on eight cores it is Quad Core and level 2 is Dual Core;
            // level 2 exists only on this path.
            modeOptions.add(1, "Quad Core");

            for (i = 5; i < 9; i++) {
                coreCountOptions.add(i - 1, "" + i);
            }

            // When cpu4 has no scaling_min_freq, the card is hidden, but the listeners below are
            // still attached to its fields.
            if(DeviceInfo.fileExists("/sys/devices/system/cpu/cpu4/cpufreq/scaling_min_freq")) {
                updateCluster2Fields();
            } else {
                cluster2Card.setVisibility(View.GONE);
            }

            setupCluster2Listeners();

            // Each cluster is labelled on its own from its available frequency list, so both cards
            // can end up with the same label.
            if (DeviceInfo.hasMoreFrequencies("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies")) {
                cpuIdText.setText("big");
            } else {
                cpuIdText.setText("LITTLE");
            }

            if (DeviceInfo.hasMoreFrequencies("/sys/devices/system/cpu/cpu4/cpufreq/scaling_available_frequencies")) {
                cpuIdCluster2Text.setText("big");
            } else {
                cpuIdCluster2Text.setText("LITTLE");
            }

        } else {
            enduranceText.setText("Puts phone in Dual Core mode for power savings");
            cluster2Card.setVisibility(View.GONE);
        }

        //Set up the first cluster's selectors
        cpuGovSelector = (EditText) inflated.findViewById(R.id.cpugovselector);
        // Calling getMaxFreqMhz here also runs chmod on every core's scaling files, and it leaves
        // them read-only only if freqlock is set.
        cpuMaxSelector.setText(getMaxFreqMhz() + "Mhz");
        cpuMinSelector.setText(getMinFreqMhz() + "Mhz");
        cpuGovSelector.setText(getGovernor());

        cpuMaxSelector.setOnClickListener(new ClusterMaxClickListener(this));
        cpuMinSelector.setOnClickListener(new ClusterMinClickListener(this));
        cpuGovSelector.setOnClickListener(new ClusterGovernorClickListener(this));

        graphLine = new Line();
        graphPoint = new LinePoint();

        graphPoint.setX(0.0f);
        graphPoint.setY(1.0f);

        graphLine.addPoint(graphPoint);

        graphLine.setColor(Color.parseColor("#9C27B0"));

        // Integer MHz. For example, scaling_cur_freq 1497600 kHz is shown as "1497Mhz".
        currSpeedText.setText(getCurrentFreqMhz() + "Mhz");

        lineGraph = (LineGraph) inflated.findViewById(R.id.linegraph);
        lineGraph.addLine(graphLine);
        // Adds 50 MHz below the minimum and 100 MHz above the maximum. For example, a range of 300
        // to 2000 MHz gives a Y range of 250 to 2100. Both values are read from sysfs again here.
        lineGraph.setRangeY(getMinFreqMhz() - 50, getMaxFreqMhz() + 100);
        lineGraph.setLineToFill(0);

        if (isThunderplugPresent()) {
            setupHotplugControls(inflated);
        } else {
            inflated.findViewById(R.id.thunderplug_card).setVisibility(View.GONE);
        }

        if(isIntelliThermalSupported()) {
            setupIntelliThermalCard(inflated);
        } else {
            inflated.findViewById(R.id.intellithermalCard).setVisibility(View.GONE);
        }

        return inflated;
    }

    /**
     * Integer division truncates kHz to MHz. If the read returns null or text that is not a
     * number, Integer.parseInt throws NumberFormatException.
     */
    public int getCurrentFreqMhz() {
        return Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/" +
                "scaling_cur_freq")) / 1000;
    }

    //Writes a value to a cpu scaling file. A type of "MAX" changes the maximum allowed frequency,
    //any other type changes the minimum allowed frequency
    public void applyFrequencyLimit(String type, String freq) {
        String freqPath = null;
        int k;

        // The match is exact and case-sensitive, so "max" is treated as a minimum write, and a
        // null type throws NullPointerException.
        if (type.equals("MAX")) {
            if (!DeviceInfo.isYuDevice) {
                // The whole sequence repeats for each core. On eight cores, that means mpdecision
                // is stopped and started eight times and all cores are onlined eight times. Each
                // setPermissions call itself loops over every core.
                for (k = 0; k < Runtime.getRuntime().availableProcessors(); k++) {
                    freqPath = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/" +
                            "scaling_max_freq", k);
                    setPermissions(readOnlyOff);
                    setMpdecisionRunning(false);
                    // Run after mpdecision is stopped, so each core is online when its scaling
                    // file is written.
                    onlineAllCores();
                    DeviceInfo.writeValue(freqPath, freq);
                    setMpdecisionRunning(true);
                    // The MAX path always leaves the files at mode 444 afterwards, whatever the
                    // freqlock preference says.
                    setPermissions(readOnlyOn);
                }
            } else {
                setPermissions(readOnlyOff);
                DeviceInfo.writeValue("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq", freq);
                setPermissions(readOnlyOn);
            }
        } else {
            if (!DeviceInfo.isYuDevice) {
                // Unlike the MAX path, the minimum path never changes file permissions.
                for (k = 0; k < Runtime.getRuntime().availableProcessors(); k++) {
                    freqPath = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/" +
                            "scaling_min_freq", k);
                    setMpdecisionRunning(false);
                    onlineAllCores();
                    DeviceInfo.writeValue(freqPath, freq);
                    setMpdecisionRunning(true);
                }
            } else {
                DeviceInfo.writeValue("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq", freq);
            }
        }
    }

    /**
     * Reads which hotplugging driver ThunderPlug uses and updates the radio buttons and layouts.
     * A value of one indicates the "per core" mode, and a value of two indicates the
     * "simple load balancer" mode.
     */
    public void updateHotplugStyle(View view) {
        // Values other than 1 or 2 leave both buttons as they were. If the read returns null or
        // text that is not a number, it throws NumberFormatException.
        switch (Integer.parseInt(DeviceInfo.readFirstLine("/sys/kernel/thunderplug/hotplug_style"))) {
            case 1: {
                perCoreButton.setChecked(true);
                break;
            } case 2: {
                loadBalancerButton.setChecked(true);
                break;
            }
        }

        // Visibility follows the current checked state rather than the value read above, so an
        // unrecognised value keeps the previous layout.
        if (loadBalancerButton.isChecked()) {
            view.findViewById(R.id.per_core_layout).setVisibility(View.GONE);
            view.findViewById(R.id.simple_hp_set2).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.per_core_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.simple_hp_set2).setVisibility(View.VISIBLE);

            // These static views must already be assigned. setupHotplugControls assigns them
            // before it calls this method.
            schedBoostLayout.setVisibility(View.GONE);
            hotplugSwitchLayout.setVisibility(View.GONE);
            hotplugDescText.setVisibility(View.GONE);
        }
    }

    //Starts or stops the mpdecision process; frequency changes are written while it is stopped.
    public void setMpdecisionRunning(boolean enabled) {
        // The shell commands are "start mpdecision" and "stop mpdecision". The method does not
        // wait for them to finish.
        if (enabled) {
            DeviceInfo.runShell("start mpdecision");
        } else {
            DeviceInfo.runShell("stop mpdecision");
        }
    }

    public void onlineAllCores() {
        // Writes 1 to each core's online file, one shell command per core, from cpu0 up to
        // availableProcessors minus one.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            DeviceInfo.runShell("echo 1 > " + String.format("/sys/devices/system/cpu/cpu%d/online", i));
        }
        // The short pause gives the cores time to come up before the caller writes their files. An
        // interrupt is only printed, and the interrupted flag stays cleared.
        try {
            Thread.sleep(10);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like the other getters, this divides kHz by 1000 with truncation and throws on a null or
     * non-numeric read, which getMaxFreqMhz avoids.
     */
    public int getMinFreqMhz() {
        return Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/" +
                "scaling_min_freq")) / 1000;
    }

    public int getCluster2MinFreqMhz() {
        return Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu4/cpufreq/" +
                "scaling_min_freq")) / 1000;
    }

    public int getMaxFreqMhz() {
        int freq = 0;

        // The scaling files are made writable (mode 664) before the read.
        setPermissions(readOnlyOff);
        try {
            // Integer.parseInt also throws NumberFormatException on null, so a missing file
            // returns 0 as well.
            freq = Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/" +
                    "scaling_max_freq")) / 1000;
        } catch (NumberFormatException ex) {
            //Couldn't read the file, not a big deal
        }

        // Without freqlock, the files are left at mode 664 after this read.
        if (settingsPrefs.getBoolean("freqlock", false)) {
            setPermissions(readOnlyOn);
        }

        return freq;
    }

    public int getCluster2MaxFreqMhz() {
        return Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu4/cpufreq/" +
                "scaling_max_freq")) / 1000;
    }



    public void startUpdateThread() {
        // Each call creates a new thread and overwrites the static reference. The previous thread
        // is not stopped here.
        updateThread = new Thread(new UpdateLoop(this));
        updateThread.start();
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
        // paused is cleared before the thread is started, and before super.onResume runs.
        paused = false;
        resumed = true;
        super.onResume();

        // A thread in state NEW was created but never started, so neither branch runs and it is
        // not started here. Interrupting a thread that has already finished has no effect, so the
        // else branch simply starts a new one.
        if (updateThread == null) {
            startUpdateThread();
        } else if (updateThread.getState() != Thread.State.NEW) {
            //The thread object is still lingering, interrupt it then recreate it
            updateThread.interrupt();
            startUpdateThread();
        }

        // From API 21 the system bars are coloured through the window. At exactly 19
        // DrawerStart.tintManager is used instead, and other levels change neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.MaterialPurpleStatus));
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.MaterialPurple));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            DrawerStart.tintManager.setStatusBarTintColor(getResources().getColor(R.color.MaterialPurple));
        }

        ((android.support.v7.app.AppCompatActivity) this.getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.MaterialPurple)));
        ((android.support.v7.app.AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle("CPU");
    }

    /**
     * A null read means cpu1's cpufreq file cannot be read, shown as "Offline". For example,
     * "960000" gives "960Mhz".
     */
    public String getCpu1FreqText() {
        String freq = DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu1/cpufreq/" +
                "scaling_cur_freq");
        return freq == null ? "Offline" : (Integer.parseInt(freq) / 1000) + "Mhz";
    }

    public String[] getGovernors() {
        String gov = DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/" +
                "scaling_available_governors");
        // The list is space-separated, and String.split drops a trailing empty entry. The cpu0
        // versions return null when the read fails, while the cpu4 versions return {"Offline"}.
        return gov != null ? gov.split(" ") : null;
    }

    public String[] getCluster2Governors() {
        String gov = DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu4/cpufreq/" +
                "scaling_available_governors");
        return gov != null ? gov.split(" ") : new String[]{"Offline"};
    }

    public String[] getFrequencies() {
        String freqs = DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/" +
                "scaling_available_frequencies");
        return freqs != null ? freqs.split(" ") : null;
    }

    public String[] getCluster2Frequencies() {
        String freqs = DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu4/cpufreq/" +
                "scaling_available_frequencies");
        return freqs != null ? freqs.split(" ") : new String[]{"Offline"};
    }

    public String getGovernor() {
        return DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
    }

    public String getCluster2Governor() {
        return DeviceInfo.readFirstLine("/sys/devices/system/cpu/cpu4/cpufreq/scaling_governor");
    }

    /**
     * The static layout and description fields are assigned first, because updateHotplugStyle and
     * the branches below use them.
     */
    public void setupHotplugControls(View view) {
        schedBoostLayout = (RelativeLayout) view.findViewById(R.id.schedBoostLayout);
        hotplugSwitchLayout = (RelativeLayout) view.findViewById(R.id.hotplug_switch);
        hotplugDescText = (TextView) view.findViewById(R.id.hotplug_desc);

        SwitchCompat schedModeSwitch = (SwitchCompat) view.findViewById(R.id.sbswitch);

        float version = DeviceInfo.getThunderPlugVersion();
        TextView hotplugStyleTitle = (TextView) view.findViewById(R.id.hotplugStyleTitle);

        // The sched mode switch and the hotplug style choice exist only for ThunderPlug version 5
        // or later on eight or more cores. Otherwise the style group and sched boost row are
        // hidden.
        if (version >= 5f && DeviceInfo.getCoreCount() >= 8) {
            // The switch is checked only when sched_mode reads exactly "2".
            schedModeSwitch.setChecked(DeviceInfo.readFirstLine("/sys/kernel/thunderplug/" +
                    "sched_mode").equals("2"));
            schedModeSwitch.setOnCheckedChangeListener(new SchedModeListener(this));
            updateHotplugStyle(view);
            hotplugStyleGroup.setOnCheckedChangeListener(new HotplugStyleListener(this, view));
        } else {
            hotplugStyleTitle.setVisibility(View.GONE);
            hotplugStyleGroup.setVisibility(View.GONE);
            schedBoostLayout.setVisibility(View.GONE);
        }

        EditText suspendCpusSelector = (EditText) view.findViewById(R.id.suspendcpusselector);
        EditText enduranceModeSelector = (EditText) view.findViewById(R.id.endurancemodeselector);

        SeekBar loadThresholdSeek = (SeekBar) view.findViewById(R.id.loadSeek);
        SeekBar samplingSeek = (SeekBar) view.findViewById(R.id.samplingSeek);

        TextView samplingText = (TextView) view.findViewById(R.id.samplingdesc);

        // The sampling, touch boost, hotplug switch and load controls are set up if either of the
        // two files exists.
        if (DeviceInfo.fileExists("/sys/kernel/thunderplug/hotplug_enabled") ||
                DeviceInfo.fileExists("/sys/kernel/thunderplug/hotplug_style")) {

            samplingText.setText("Rate: " + DeviceInfo.readFirstLine("/sys/kernel/thunderplug/" +
                    "sampling_rate") + " ms");
            // Progress is the rate divided by 50 with truncation. For example, 250 ms gives 5 and
            // 120 ms gives 2, and values above 2500 ms exceed the maximum.
            samplingSeek.setMax(50);
            samplingSeek.setProgress(Integer.parseInt(DeviceInfo.readFirstLine("/sys/kernel/" +
                    "thunderplug/sampling_rate")) / 50);
            samplingSeek.setOnSeekBarChangeListener(new SamplingRateListener(this,samplingText));

            TextView loadThresholdText = (TextView) view.findViewById(R.id.loaddesc);

            // This local variable shadows the static field of the same name. Both come from the
            // same view id.
            RelativeLayout hotplugSwitchLayout = (RelativeLayout) view.findViewById(R.id.hotplug_switch);
            SwitchCompat hotplugSwitch = (SwitchCompat) view.findViewById(R.id.hpswitch);

            SwitchCompat touchBoostSwitch = (SwitchCompat) view.findViewById(R.id.tbswitch);
            touchBoostSwitch.setChecked(DeviceInfo.readFirstLine("/sys/kernel/thunderplug/" +
                    "touch_boost").equals("1"));
            touchBoostSwitch.setOnCheckedChangeListener(new TouchBoostListener(this));

            // With fewer than eight cores, the switch is shown even when hotplug_enabled is
            // absent. With eight cores, it needs that file, or the switch and its description are
            // hidden.
            if (Runtime.getRuntime().availableProcessors() < 8 ||
                    DeviceInfo.fileExists("/sys/kernel/thunderplug/hotplug_enabled")) {

                // contains("1") treats any value holding the digit 1 as enabled, for example "1"
                // or "10".
                hotplugSwitch.setChecked(DeviceInfo.readFirstLine("/sys/kernel/thunderplug/" +
                        "hotplug_enabled").contains("1"));

                hotplugSwitch.setOnCheckedChangeListener(new HotplugToggleListener(this));
            } else {
                hotplugSwitchLayout.setVisibility(View.GONE);
                hotplugDescText.setVisibility(View.GONE);
            }

            loadThresholdSeek.setMax(maxLoadThreshold);

            // The same file is read twice, once for the label and once for the SeekBar. For
            // example, 65 shows "Load: 65%" with progress 65.
            loadThresholdText.setText("Load: " + Integer.parseInt(DeviceInfo.readFirstLine(
                    "/sys/kernel/thunderplug/load_threshold")) + "%");
            loadThresholdSeek.setProgress(Integer.parseInt(DeviceInfo.readFirstLine("/sys/kernel/" +
                    "thunderplug/load_threshold")));
            loadThresholdSeek.setOnSeekBarChangeListener(new LoadThresholdSeekListener(this,
                    loadThresholdText));
        }

        // The suspend_cpus and endurance fields are filled even when the sampling and load section
        // above was skipped.
        suspendCpusSelector.setText(DeviceInfo.readFirstLine("/sys/kernel/thunderplug/suspend_cpus"));

        // endurance_level indexes modeOptions directly: 0 is Off, 1 is Dual Core on four cores and
        // Quad Core on eight, 2 is Dual Core. A value past the end of the list throws
        // IndexOutOfBoundsException.
        enduranceModeSelector.setText((String) modeOptions.get(Integer.parseInt(DeviceInfo.readFirstLine(
                "/sys/kernel/thunderplug/endurance_level"))));

        // Each listener receives its EditText so it can update the shown value after a choice is
        // made.
        suspendCpusSelector.setOnClickListener(new SuspendCpuClickListener(this, suspendCpusSelector));
        enduranceModeSelector.setOnClickListener(new EnduranceLevelClickListener(this, enduranceModeSelector));
    }

    /**
     * Same contains("1") test as the hotplug switch setup, so the two always agree on one reading.
     */
    public static boolean isHotplugEnabled() {
        return DeviceInfo.readFirstLine("/sys/kernel/thunderplug/hotplug_enabled").contains("1");
    }

    public void setupIntelliThermalCard(View view) {
        SwitchCompat intellithermalSwitch = (SwitchCompat) view.findViewById(R.id.intellitEnabled);
        SeekBar maxTempSeek = (SeekBar) view.findViewById(R.id.freqLimitSeek);
        TextView maxTempText = (TextView) view.findViewById(R.id.freqlimitdegC);
        TextView maxCoreTempText = (TextView) view.findViewById(R.id.corelimitdegC);
        SeekBar maxCoreTempSeek = (SeekBar) view.findViewById(R.id.coreLimitSeek);

        // Kernel boolean module parameters read "Y" or "N", and only "Y" checks the switch.
        intellithermalSwitch.setChecked(DeviceInfo.readFirstLine(thermalEnabledPath).equals("Y"));
        intellithermalSwitch.setOnCheckedChangeListener(new ToggleChangeListener(this));

        // Progress is the temperature minus 50, so the bar spans 50 to 100 °C. For example, 70
        // gives progress 20, and a value below 50 gives a negative progress, which the SeekBar
        // clamps to 0.
        maxTempSeek.setMax(50);
        maxTempSeek.setProgress(Integer.parseInt(DeviceInfo.readFirstLine(thermalLimitTempPath)) - 50);
        maxTempText.setText(Integer.parseInt(DeviceInfo.readFirstLine(thermalLimitTempPath)) + "\u00b0 C");
        maxTempSeek.setOnSeekBarChangeListener(new TemperatureSeekListener(this, maxTempText));

        // The core limit uses the same offset of 50 and maximum of 50 as the frequency limit bar
        // above.
        maxCoreTempSeek.setMax(50);
        maxCoreTempSeek.setProgress(Integer.parseInt(DeviceInfo.readFirstLine(thermalCoreLimitTempPath)) - 50);
        maxCoreTempText.setText(Integer.parseInt(DeviceInfo.readFirstLine(thermalCoreLimitTempPath)) + "\u00b0 C");
        maxCoreTempSeek.setOnSeekBarChangeListener(new SecondTemperatureSeekListener(this, maxCoreTempText));
    }

    /**
     * Needs the Cluster2 EditTexts, which onCreateView assigns only on eight-core devices. Each
     * getter throws if cpu4's file reads null.
     */
    public void updateCluster2Fields() {
        cpuMaxSelectorCluster2.setText(getCluster2MaxFreqMhz() + "Mhz");
        cpuMinSelectorCluster2.setText(getCluster2MinFreqMhz() + "Mhz");
        cpuGovSelectorCluster2.setText(getCluster2Governor());
    }

    public void setupCluster2Listeners() {
        cpuMaxSelectorCluster2.setOnClickListener(new SecondClusterMaxClickListener(this));
        cpuMinSelectorCluster2.setOnClickListener(new SecondClusterMinClickListener(this));
        cpuGovSelectorCluster2.setOnClickListener(new SecondClusterGovernorClickListener(this));
    }

    public void setPermissions(boolean readOnly) {
        // Mode 444 makes both scaling files read-only for everyone, and 664 gives owner and group
        // write access. That is two shell commands per core, so 16 on eight cores.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            DeviceInfo.runShell((readOnly ? "chmod 444 " : "chmod 664 ")
                    + String.format("/sys/devices/system/cpu/cpu%d/cpufreq/scaling_max_freq", i));
            DeviceInfo.runShell((readOnly ? "chmod 444 " : "chmod 664 ")
                    + String.format("/sys/devices/system/cpu/cpu%d/cpufreq/scaling_min_freq", i));
        }
    }

    public static boolean isThunderplugPresent() {
        boolean present = DeviceInfo.fileExists("/sys/kernel/thunderplug/version");

        // Sprout devices report no ThunderPlug unless DeviceInfo marks the build as ThunderZap,
        // even when the version file exists.
        if (DeviceInfo.isSproutDevice && present && !DeviceInfo.isThunderZapBuild) {
            //Override for Sprout Device
            return false;
        }

        return present;
    }

    public static boolean isIntelliThermalSupported() {
        return DeviceInfo.fileExists(thermalEnabledPath)
                && DeviceInfo.fileExists(thermalCoreLimitTempPath);
    }
}
