/*
 * Builds the touch and display settings screen: onCreateView checks which device control files
 * exist, hides cards whose files are missing and fills the rest from the device or from the
 * "setonboot" preferences. Each control gets a small listener class that writes changes back to
 * the device and records them through the static editor, which onCreateView assigns, so no
 * listener may fire before the view is created. hasGenericGestures also records in gestureEnabled
 * which generic files exist, and setupGenericGestures relies on that. KCAL RGB values live as one
 * "r g b" line, read and rewritten by getKcalChannel and setKcalChannel.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

public class TouchSettingsFragment extends Fragment {

    /**
     * Index 0 is double-tap and index 1 is sweep; only hasGenericGestures assigns them, and only
     * to true.
     */
    private static boolean[] gestureEnabled = new boolean[2];
    SharedPreferences prefs;
    /**
     * Static so the listener classes can reach it as TouchSettingsFragment.editor; every
     * onCreateView replaces it with an editor on the current prefs.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Also serves as the preference key under which the double-tap value is saved.
     */
    public static String doubleTapPath = "/sys/android_touch/doubletap2wake";
    public static String sweepPath = "/sys/android_touch/sweep2wake";
    /**
     * Static and assigned in onCreateView before hasGloveMode is tested, because the else branch
     * there hides it.
     */
    private static SwitchCompat gloveSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_screen, container, false);
        // prefs and editor are set before any setup call: setupWakeOptions reads prefs and every
        // listener writes through editor.
        prefs = getActivity().getSharedPreferences("setonboot", Context.MODE_PRIVATE);
        editor = prefs.edit();
        final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        gloveSwitch = (SwitchCompat) rootView.findViewById(R.id.gloveMode);


        // Never true in the pro build
        if (!"pro".equals("pro")) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("FA5BB9B18DA945A0B14B329909DF126C").build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdVisibilityListener(this, mAdView));
        }

        // Each card is set up only when its device file exists; otherwise the whole card is
        // hidden, so its setup code never reads that file.
        if (hasGestureControl()) setupWakeOptions(rootView);
        else rootView.findViewById(R.id.wake_options_card).setVisibility(View.GONE);

        if (hasGenericGestures()) setupGenericGestures(rootView);
        else rootView.findViewById(R.id.genericGesture_card).setVisibility(View.GONE);

        if (hasKcal()) setupKcal(rootView);
        else rootView.findViewById(R.id.kcal_card).setVisibility(View.GONE);

        if (hasGloveMode()) setupGloveMode(rootView);
        else {
            // Both the misc card and the glove switch itself are hidden when the touchscreen mode
            // file is absent.
            rootView.findViewById(R.id.miscScreen).setVisibility(View.GONE);
            gloveSwitch.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Returns true if either generic file exists and sets the matching gestureEnabled flag, so it
     * must run before setupGenericGestures; with only the sweep file present it returns true and
     * leaves index 0 as it was.
     */
    public static boolean hasGenericGestures() {
        boolean has = false;

        if (DeviceInfo.fileExists(doubleTapPath)) {
            gestureEnabled[0] = true;
            has = true;
        }

        if (DeviceInfo.fileExists(sweepPath)) {
            gestureEnabled[1] = true;
            has = true;
        }

        return has;
    }

    public void setupGenericGestures(View rootView) {
        SwitchCompat dt2wswitch = (SwitchCompat) rootView.findViewById(R.id.dt2wGeneric);
        SwitchCompat s2wswitch = (SwitchCompat) rootView.findViewById(R.id.s2wGeneric);

        // setChecked comes before setOnCheckedChangeListener so loading the current state from the
        // device does not trigger a write back.
        if (gestureEnabled[0]) {
            dt2wswitch.setChecked(DeviceInfo.readFirstLine(doubleTapPath).equals("1"));
            dt2wswitch.setOnCheckedChangeListener(new GenericDt2wToggleListener(this));
        } else {
            dt2wswitch.setVisibility(View.GONE);
        }

        if (gestureEnabled[1]) {
            s2wswitch.setChecked(DeviceInfo.readFirstLine(sweepPath).equals("1"));
            s2wswitch.setOnCheckedChangeListener(new KeyValueToggleListener(this));
        } else {
            s2wswitch.setVisibility(View.GONE);
        }
    }

    /**
     * Short-circuits: when gesture_ctrl exists, hasGenericGestures is not called and
     * gestureEnabled is left unchanged.
     */
    public static boolean hasAnyTouchFeature() {
        return hasGestureControl() || hasGenericGestures() || hasKcal();
    }

    public static boolean hasGloveMode() {
        return DeviceInfo.fileExists("/sys/devices/virtual/touchscreen/touchscreen_dev/mode");
    }

    private void setupGloveMode(View rootView) {
        // The switch is checked only when the mode file's first line is exactly "glove".
        gloveSwitch.setChecked(DeviceInfo.readFirstLine("/sys/devices/virtual/touchscreen/touchscreen_dev/mode").equals("glove"));
        gloveSwitch.setOnCheckedChangeListener(new GloveModeListener(this));
    }

    public static boolean hasGestureControl() {
        return DeviceInfo.fileExists("/sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
    }

    /**
     * Binds the ten wake gesture switches; each has its own preference key and its own listener.
     */
    public void setupWakeOptions(View rootView) {
        SwitchCompat dt2wswitch, s2wswitch, s2leftswitch, s2upswitch, s2downswitch, gmswitch, gcswitch, geswitch, goswitch, gwswitch;

        dt2wswitch = (SwitchCompat) rootView.findViewById(R.id.dt2w);
        s2wswitch = (SwitchCompat) rootView.findViewById(R.id.s2w);
        s2leftswitch = (SwitchCompat) rootView.findViewById(R.id.s2left);
        s2upswitch = (SwitchCompat) rootView.findViewById(R.id.s2up);
        s2downswitch = (SwitchCompat) rootView.findViewById(R.id.s2down);
        gcswitch = (SwitchCompat) rootView.findViewById(R.id.drc);
        geswitch = (SwitchCompat) rootView.findViewById(R.id.dre);
        goswitch = (SwitchCompat) rootView.findViewById(R.id.dro);
        gwswitch = (SwitchCompat) rootView.findViewById(R.id.drw);
        gmswitch = (SwitchCompat) rootView.findViewById(R.id.drm);

        // Unlike the other cards, these switches restore from saved preferences rather than the
        // device, defaulting to off when a key is missing; the keys match those the listeners
        // store.
        dt2wswitch.setChecked(prefs.getBoolean("double_click", false));
        s2wswitch.setChecked(prefs.getBoolean("right", false));
        s2leftswitch.setChecked(prefs.getBoolean("left", false));
        s2upswitch.setChecked(prefs.getBoolean("up", false));
        s2downswitch.setChecked(prefs.getBoolean("down", false));
        gmswitch.setChecked(prefs.getBoolean("m", false));
        gcswitch.setChecked(prefs.getBoolean("c", false));
        goswitch.setChecked(prefs.getBoolean("o", false));
        gwswitch.setChecked(prefs.getBoolean("w", false));
        geswitch.setChecked(prefs.getBoolean("e", false));

        // Listeners are attached only after all states are restored, so the setChecked calls above
        // send nothing to the device.
        dt2wswitch.setOnCheckedChangeListener(new DoubleClickToggleListener(this));
        s2wswitch.setOnCheckedChangeListener(new RightGestureToggleListener(this));
        s2leftswitch.setOnCheckedChangeListener(new LeftGestureToggleListener(this));
        s2upswitch.setOnCheckedChangeListener(new UpGestureToggleListener(this));
        s2downswitch.setOnCheckedChangeListener(new DownGestureToggleListener(this));
        gmswitch.setOnCheckedChangeListener(new GestureMToggleListener(this));
        gcswitch.setOnCheckedChangeListener(new GestureCToggleListener(this));
        gwswitch.setOnCheckedChangeListener(new GestureWToggleListener(this));
        goswitch.setOnCheckedChangeListener(new GestureOToggleListener(this));
        geswitch.setOnCheckedChangeListener(new GestureEToggleListener(this));
    }

    public static boolean hasKcal() {
        return DeviceInfo.fileExists("/sys/devices/platform/kcal_ctrl.0/kcal_enable");
    }

    /**
     * Loads every KCAL control from the files under kcal_ctrl.0 and then attaches the listeners;
     * only kcal_enable was checked before this runs, and the other files are read without checks.
     */
    public void setupKcal(final View rootView) {
        //Layouts
        RelativeLayout hueLayout = (RelativeLayout) rootView.findViewById(R.id.huel);
        RelativeLayout contrastLayout = (RelativeLayout) rootView.findViewById(R.id.contl);
        RelativeLayout satLayout = (RelativeLayout) rootView.findViewById(R.id.satl);
        RelativeLayout grayLayout = (RelativeLayout) rootView.findViewById(R.id.grayl);

        //Switches
        SwitchCompat kcalSwitch = (SwitchCompat) rootView.findViewById(R.id.kcal_switch);
        SwitchCompat invertSwitch = (SwitchCompat) rootView.findViewById(R.id.invert);
        final SwitchCompat gray = (SwitchCompat) rootView.findViewById(R.id.grayscale);

        // Grayscale counts as on when kcal_sat reads exactly "128".
        gray.setChecked(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat").equals("128"));

        //Seekbars
        final SeekBar red = (SeekBar) rootView.findViewById(R.id.redseek);
        final TextView redv = (TextView) rootView.findViewById(R.id.redvalue);

        final SeekBar blue = (SeekBar) rootView.findViewById(R.id.blueseek);
        final TextView bluev = (TextView) rootView.findViewById(R.id.bluevalue);

        final SeekBar green = (SeekBar) rootView.findViewById(R.id.greenseek);
        final TextView greenv = (TextView) rootView.findViewById(R.id.greenvalue);

        final SeekBar hue = (SeekBar) rootView.findViewById(R.id.hueseek);
        final TextView huev = (TextView) rootView.findViewById(R.id.huevalue);

        final SeekBar sat = (SeekBar) rootView.findViewById(R.id.satseek);
        final TextView satv = (TextView) rootView.findViewById(R.id.satvalue);

        final SeekBar cont_seek = (SeekBar) rootView.findViewById(R.id.contseek);
        final TextView contv = (TextView) rootView.findViewById(R.id.contvalue);

        final SeekBar min = (SeekBar) rootView.findViewById(R.id.minseek);
        final TextView minv = (TextView) rootView.findViewById(R.id.minvalue);

        //KCAL enable switch
        kcalSwitch.setChecked(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_enable").equals("1"));

        // Matches the initial enabled state of the colour bars to what KcalEnableListener would
        // set.
        if (!kcalSwitch.isChecked()) {
            red.setEnabled(false);
            blue.setEnabled(false);
            green.setEnabled(false);
        }

        kcalSwitch.setOnCheckedChangeListener(new KcalEnableListener(this, red, blue, green));

        //RGB
        red.setMax(256);
        blue.setMax(256);
        green.setMax(256);
        min.setMax(256);

        // The maxima above are set first because SeekBar clamps progress to its max, whose default
        // is 100; a channel of 200 would otherwise load as 100. Each getKcalChannel call rereads
        // the kcal file.
        redv.setText("Value: " + getKcalChannel("r"));
        red.setProgress(getKcalChannel("r"));

        greenv.setText("Value: " + getKcalChannel("g"));
        green.setProgress(getKcalChannel("g"));

        bluev.setText("Value: " + getKcalChannel("b"));
        blue.setProgress(getKcalChannel("b"));

        // Integer.parseInt throws NumberFormatException if the line is not a plain integer;
        // nothing here catches it, so view creation fails on such input.
        min.setProgress(Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_min")));
        minv.setText("Value: " + DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_min"));

        //Hue
        hue.setMax(1536);
        // Hue is loaded unchanged into a 0..1536 range, matching what HueSeekListener writes.
        hue.setProgress(Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_hue")));
        huev.setText("Value: " + DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_hue"));

        //Sat
        sat.setMax(159);
        // kcal_sat "255" loads as progress 31; the grayscale value "128" gives -96, which SeekBar
        // clamps to 0, and the label then shows "Grayscale" instead of the number.
        sat.setProgress(Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat")) - 224);
        if (gray.isChecked()) satv.setText("Value: Grayscale");
        else
            satv.setText("Value: " + DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat"));

        //Contrast
        cont_seek.setMax(255);
        // Contrast progress is the file value minus 128, so 255 loads as 127 and max 255 covers
        // values 128..383.
        cont_seek.setProgress(Integer.parseInt(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_cont")) - 128);
        contv.setText("Value: " + DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_cont"));

        // contains("1") rather than equals, so any first line holding a 1 anywhere counts as
        // inverted.
        invertSwitch.setChecked(DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_invert").contains("1"));


        //SeekBar Listeners
        red.setOnSeekBarChangeListener(new MinSeekListener(this, min, redv));
        // All listeners are attached after the initial values are loaded, so the setProgress and
        // setChecked calls above write nothing back; the three RGB listeners get the minimum bar
        // to clamp against.
        blue.setOnSeekBarChangeListener(new BlueSeekListener(this, min, bluev));
        green.setOnSeekBarChangeListener(new GreenSeekListener(this, min, greenv));
        min.setOnSeekBarChangeListener(new MinValueSeekListener(this, minv));
        hue.setOnSeekBarChangeListener(new HueSeekListener(this, huev));
        sat.setOnSeekBarChangeListener(new SatSeekListener(this, satv));
        gray.setOnCheckedChangeListener(new SaturationToggleListener(this, sat, satv));
        cont_seek.setOnSeekBarChangeListener(new ContrastSeekListener(this, contv));
        invertSwitch.setOnCheckedChangeListener(new InvertToggleListener(this));
        // Never true in the pro build
        if (!"pro".equals("pro")) {
            hue.setVisibility(View.GONE);
            sat.setVisibility(View.GONE);
            cont_seek.setVisibility(View.GONE);
            hueLayout.setVisibility(View.GONE);
            satLayout.setVisibility(View.GONE);
            grayLayout.setVisibility(View.GONE);
            contrastLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the first line of the kcal file on single spaces and parses token 0, 1 or 2; any
     * argument other than "r" or "g" selects blue, so "256 200 180" with "g" gives 200. Fewer than
     * three tokens throws ArrayIndexOutOfBoundsException and a non-number throws
     * NumberFormatException.
     */
    public int getKcalChannel(String rgb) {
        String[] channels = DeviceInfo.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal").split(" ");
        if (rgb.equals("r")) return Integer.parseInt(channels[0]);
        if (rgb.equals("g")) return Integer.parseInt(channels[1]);
        else return Integer.parseInt(channels[2]);
    }

    /**
     * Rewrites the whole "r g b" line with one channel replaced, rereading the other two from the
     * file: with "256 200 180", setKcalChannel("g", 120) writes "256 120 180". Any argument
     * besides "r" or "g" sets blue.
     */
    public void setKcalChannel(String rgb, int value) {
        if (rgb.equals("r")) {
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal", value + " " + getKcalChannel("g") + " " + getKcalChannel("b"));
            // The preference string is rebuilt with fresh reads after the write, so it records
            // what the file then holds for the other two channels.
            editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal", value + " " + getKcalChannel("g") + " " + getKcalChannel("b")).apply();
        } else if (rgb.equals("g")) {
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal", getKcalChannel("r") + " " + value + " " + getKcalChannel("b"));
            editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal", getKcalChannel("r") + " " + value + " " + getKcalChannel("b")).apply();
        } else {
            DeviceInfo.writeValue("/sys/devices/platform/kcal_ctrl.0/kcal", getKcalChannel("r") + " " + getKcalChannel("g") + " " + value);
            editor.putString("/sys/devices/platform/kcal_ctrl.0/kcal", getKcalChannel("r") + " " + getKcalChannel("g") + " " + value).apply();
        }
    }
}//End of class
