/*
 * Builds the screen for charging current and vibration strength, and hides either card when its
 * kernel interface is absent. The support checks set static state that the bind methods and this
 * package's listeners read through static imports: the ThunderCharge flag, level mode, version and
 * vibration scale. That state must be set before any listener fires. Charger binding reads current
 * values from sysfs, then sizes and positions the bars before attaching listeners. Vibration
 * binding reads its level through the root shell and finishes in VibrationLevelCallback.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrol.system.ShellHelper;
import com.zaldanix.thunderzapcontrolpro.R;

import java.io.File;
import java.io.IOException;

public class ChargerVibrationFragment extends android.app.Fragment {
    private static String chargerControlDir = "/sys/kernel/charger_control";
    private static String thunderChargeControlDir = "/sys/kernel/thundercharge_control";
    static String chargerEnabledPath = chargerControlDir + "/enabled";
    static String thunderChargeEnabledPath = thunderChargeControlDir + "/enabled";
    static String chargerAcCurrentPath = chargerControlDir + "/custom_ac_current";
    static String thunderChargeCustomCurrentPath = thunderChargeControlDir + "/custom_current";
    static String thunderChargeAcCurrentPath = thunderChargeControlDir + "/custom_ac_current";
    static String chargerUsbCurrentPath = chargerControlDir + "/custom_usb_current";
    static String thunderChargeUsbCurrentPath = thunderChargeControlDir + "/custom_usb_current";
    private static String thunderChargeVersionPath = thunderChargeControlDir + "/version";
    /**
     * ThunderCharge interface version, parsed in bindChargerControls. It stays 0 on the
     * charger_control interface, so checks of version >= 2 then pick charger_control paths.
     */
    static float version = 0;
    /**
     * Milliamp steps used in level mode, where progress is an index into this table: 12 entries
     * give a max of 11, and progress 2 means 200 mA.
     */
    static String[] currentLevels = {"0","70","200","300","400","450","550","650","700","800","900","1000"};
    static boolean useCurrentLevels = false;
    /**
     * Milliamps at progress 0 outside level mode. Each step adds 20, so mA = 100 + 20 * progress.
     */
    static int baseCurrent = 100;
    static boolean isThunderCharge = false;
    private static String[] vibrationPaths = {
            "/sys/kernel/thunderquake_engine/level",
            "/sys/devices/virtual/timed_output/vibrator/level",
            "/sys/devices/virtual/timed_output/vibrator/vtg_level",
            "/sys/devices/virtual/timed_output/vibrator/voltage_level"
    };
    // High value, low value
    private static int[][] vibrationRanges = {
            {7, 0},
            {31, 12},
            {31, 12},
            {3700, 600}
    };

    /**
     * Raw units per progress step and raw value at progress 0 for the detected vibration node.
     * They are set in bindVibrationControls and read by the vibration listeners.
     */
    static float vibrationScale = 0;
    static int vibrationOffset = 0;

    SharedPreferences prefs;
    /**
     * Shared with the charger listeners, which save each written value under its node path. It is
     * assigned here in onCreateView before any listener is attached.
     */
    public static SharedPreferences.Editor prefsEditor;

    String vibrationEnablePath = "/sys/devices/virtual/timed_output/vibrator/enable";

    private String cachedPath = null;
    private int defaultLevel = 12;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_misc, container, false);
        prefs = getActivity().getSharedPreferences("setonboot", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // isChargerSupported also sets isThunderCharge, which bindChargerControls needs, so this
        // check must come first.
        if (isChargerSupported()) {
            if (DeviceInfo.isSproutDevice) {
                useCurrentLevels = true;
            }
            bindChargerControls(rootView);
        } else {
            (rootView.findViewById(R.id.charger_control_card)).setVisibility(View.GONE);
        }

        if (isVibrationSupported()) {
            bindVibrationControls(rootView);
        } else {
            (rootView.findViewById(R.id.vibration_control_card)).setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Returns true when the charger_control directory exists, or when only the ThunderCharge one
     * does; in that second case it also sets isThunderCharge.
     */
    public static boolean isChargerSupported() {
        boolean supported = true;
        if(!new File(chargerControlDir).exists()) {
            if(new File(thunderChargeControlDir).exists()) {
                isThunderCharge = true;
            } else {
                supported = false;
            }
        }
        // On Sprout devices support also needs a ThunderZap build. isThunderCharge may already be
        // set even when false is returned.
        if (DeviceInfo.isSproutDevice) {
            if (!DeviceInfo.isThunderZapBuild) {
                return false;
            }
        }
        return supported;
    }

    /**
     * Reads the enabled node of the detected interface; only the value 1 counts as enabled.
     */
    public static boolean isChargerEnabled() {
        String status;
        if (!isThunderCharge) {
            status = DeviceInfo.readFirstLine(chargerEnabledPath);
        }
        else {
            status = DeviceInfo.readFirstLine(thunderChargeEnabledPath);
        }
        return Integer.parseInt(status) == 1;
    }

    public void bindChargerControls(View view) {
        final TextView unit = (TextView) view.findViewById(R.id.unit);
        final TextView unit2 = (TextView) view.findViewById(R.id.unit2);
        final SeekBar acseek = (SeekBar) view.findViewById(R.id.seek);
        final SeekBar usbseek = (SeekBar) view.findViewById(R.id.seek2);
        final TextView lockstat = (TextView) view.findViewById(R.id.locktext);
        final SwitchCompat lockswitch = (SwitchCompat) view.findViewById(R.id.lockswitch);
        lockstat.setTextColor(Color.parseColor("#4762b2"));
        if(!isThunderCharge){
            ((TextView) view.findViewById(R.id.title)).setText("  Charger Control");
        }
        else{
            // The "Charger Control " prefix is removed before parsing, so text such as "Charger
            // Control 2.1" yields 2.1.
            version = Float.parseFloat(ShellHelper.readFile(thunderChargeVersionPath).replace("Charger Control ", ""));
            ((TextView) view.findViewById(R.id.title)).setText("  ThunderCharge Control");
        }
        ((TextView) view.findViewById(R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) view.findViewById(R.id.title)).setBackgroundColor(Color.parseColor("#2196F3"));
        if(isThunderCharge && !(version >= 2)){
            ((TextView) view.findViewById(R.id.desc)).setText("Set Custom Current");
        } else {
            ((TextView) view.findViewById(R.id.desc)).setText("AC Charging current");
            ((TextView) view.findViewById(R.id.desc2)).setText("USB Charging current");
        }

        String acCurrentString;
        String usbCurrentString = "";
        int acValue;
        int usbValue;
        // ThunderCharge below version 2 exposes one custom current and no USB value, so usbValue
        // is fixed at 0 and the USB bar is hidden further down.
        if(isThunderCharge && !(version >= 2)) {
            acCurrentString = DeviceInfo.readFirstLine(thunderChargeCustomCurrentPath);
            // A null read falls back to baseCurrent, which maps to progress 0.
            if (acCurrentString == null) acCurrentString = String.valueOf(baseCurrent);
            acValue = Integer.parseInt(acCurrentString);
            // Progress is stored as (mA - baseCurrent) / 20, e.g. 1000 mA gives 45.
            acCurrent = (acValue - baseCurrent) / 20;
            usbValue = 0;
        } else {
            try {
                acCurrentString = DeviceInfo.readFile((version >= 2) ? thunderChargeAcCurrentPath : chargerAcCurrentPath).trim();
            } catch (IOException e) {
                // An unreadable node leaves the bar at its lowest step.
                acCurrentString = String.valueOf(baseCurrent);
                e.printStackTrace();
            }
            // The node may print a "Custom Current:" label; only the text after it is parsed.
            if (acCurrentString.contains("Custom Current:")) {
                acValue = Integer.parseInt(acCurrentString.split("Custom Current:")[1]);
            } else {
                acValue = Integer.parseInt(acCurrentString);
            }
            // Integer division drops remainders, so 1010 mA also gives progress 45.
            acCurrent = (acValue - baseCurrent) / 20;
            try {
                usbCurrentString = DeviceInfo.readFile((version >= 2) ? thunderChargeUsbCurrentPath : chargerUsbCurrentPath).trim();
            } catch (IOException e) {
                usbCurrentString = String.valueOf(baseCurrent);
                e.printStackTrace();
            }
            if (usbCurrentString.contains("Custom Current:")) {
                usbValue = Integer.parseInt(usbCurrentString.split("Custom Current:")[1]);
            } else {
                usbValue = Integer.parseInt(usbCurrentString);
            }
            usbCurrent = (usbValue - baseCurrent) / 20;
        }
        if(ChargerVibrationFragment.isChargerEnabled()){
            lockswitch.setChecked(true);
            acseek.setEnabled(true);
            usbseek.setEnabled(true);
        } else {
            lockswitch.setChecked(false);
            acseek.setEnabled(false);
            usbseek.setEnabled(false);
        }
        // Attached after setChecked so that the initial state does not trigger a write back to the
        // node.
        lockswitch.setOnCheckedChangeListener(new ChargerSwitchListener(this, acseek, usbseek));

        unit.setText(acValue + "mA");
        if(!isThunderCharge || version >= 2) {
            unit2.setText(usbValue + "mA");
        }
        if (useCurrentLevels) {
            acseek.setMax(currentLevels.length - 1);
            usbseek.setMax(currentLevels.length - 1);
        }
        else {
            // The top current is 100 + 20 * max: 70 steps is 1500 mA, 45 is 1000 mA, 95 is 2000 mA
            // and 100 is 2100 mA.
            if (isThunderCharge && !(version >= 2)) {
                acseek.setMax(70);
            } else if (version == 2){
                acseek.setMax(45);
                usbseek.setMax(45);
            } else if (version == 2.1f){
                acseek.setMax(70);
                usbseek.setMax(45);
            } else if (version == 3){
                acseek.setMax(95);
                usbseek.setMax(45);
            } else {
                // Covers charger_control, where version is 0, and any ThunderCharge version not
                // listed above. The USB max is not set in this branch.
                acseek.setMax(100);
            }
        }

        // On charger_control the USB bar gets 100 steps whichever branch ran above.
        if (!isThunderCharge) {
            usbseek.setMax(100);
        }

        if (useCurrentLevels) {
            // In level mode, progress is the table index of the value read. indexOfLevel returns
            // -1 for a value not in the table.
            acseek.setProgress(indexOfLevel(currentLevels, acValue));
        } else {
            acseek.setProgress(acCurrent);
        }

        if (useCurrentLevels) {
            usbseek.setProgress(indexOfLevel(currentLevels, usbValue));

        } else {
            if(!isThunderCharge || version >= 2) {
                usbseek.setProgress(usbCurrent);
            }
        }
        if(isThunderCharge && !(version >= 2)) {
            view.findViewById(R.id.desc2).setVisibility(View.GONE);
            usbseek.setVisibility(View.GONE);
            unit2.setVisibility(View.GONE);
        }
        // Seek listeners are attached only after setProgress, so positioning the bars does not
        // rewrite acCurrent, usbCurrent or the labels.
        acseek.setOnSeekBarChangeListener(new AcCurrentSeekListener(this, unit));
        if(!isThunderCharge || version >= 2)
            usbseek.setOnSeekBarChangeListener(new UsbCurrentSeekListener(this, unit2));
    }

    private static int indexOfLevel(String[] levels, int value) {
        for (int i = 0; i < levels.length; i++) {
            if (value == Integer.parseInt(levels[i])) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Converts a level index to milliamps; pos must lie within the table.
     */
    static int levelValue(String[] levels, int pos){
        return Integer.parseInt(levels[pos]);
    }
    public static boolean isVibrationSupported() {
        boolean supported = false;
        for (String path : vibrationPaths) {
            if (new File(path).exists()) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    public void bindVibrationControls(View view) {
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.vibraseek);
        Button testButton = (Button) view.findViewById(R.id.test);
        // Not null here: this runs only after isVibrationSupported found one of the same paths,
        // and findVibrationPath returns the first that exists.
        String levelPath = findVibrationPath();
        final TextView level = (TextView) view.findViewById(R.id.levelvibra);

        // vibrationRanges runs parallel to vibrationPaths. The matching row gives offset = low and
        // scale = (high - low) / 101, so {31, 12} gives 19 / 101, about 0.188 per step.
        for (int i = 0; i < vibrationPaths.length; i++) {
            if (levelPath.equals(vibrationPaths[i])) {
                vibrationOffset = vibrationRanges[i][1];
                vibrationScale = (vibrationRanges[i][0] - vibrationOffset)/101f;
                break;
            }
        }
        // The level is read with cat on the root shell. VibrationLevelCallback positions the bar
        // and only then attaches its seek listener.
        DrawerStart.rootShell.addCommand("cat " + levelPath, 0, new VibrationLevelCallback(this, seekBar, level, levelPath));
        testButton.setOnClickListener(new VibrationTestClickListener(this));
    }

    /**
     * Removes the "[VIB] voltage input:" prefix before the bare brackets, so the prefix is still
     * intact when it is matched. Brackets also come from the list text that VibrationLevelCallback
     * passes in.
     */
    public static String cleanVibrationOutput(String data) {
        if (data.contains("[VIB] voltage input:")) {
            data = data.replace("[VIB] voltage input:", "");
        }
        if (data.contains("mV")) {
            data = data.replace("mV", "");
        }
        if (data.contains("[")) {
            data = data.replace("[", "");
        }
        if (data.contains("]")) {
            data = data.replace("]", "");
        }
        return data;
    }

    /**
     * Returns the first existing path in array order, or null when none exists.
     */
    public static String findVibrationPath() {
        for (String path : vibrationPaths) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    /**
     * Shared with the seek listeners through static import; both the bind code and the listeners
     * assign them.
     */
    static int acCurrent;
    static int usbCurrent;

    /**
     * True when either card would be shown. Calling it may set isThunderCharge as a side effect of
     * isChargerSupported.
     */
    public static boolean isAnyControlSupported() {
        return isChargerSupported() || isVibrationSupported();
    }
}
