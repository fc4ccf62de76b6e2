/*
 * Builds the sound screen from the engine files under /sys/kernel/thundersonic_engine.
 * onCreateView checks isEngineAvailable and the parsed version: 3.0 and above shows the analog
 * gain card, while lower versions, including the -1 returned when parsing fails, show the boost
 * card; no engine hides both. Each setup method reads current values, sets the controls, then
 * attaches the listener classes, which write back through DeviceInfo and the static editor and
 * update the unit labels kept here.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

public class SoundFragment extends Fragment {

    /**
     * Static so the listener classes can save values; onCreateView assigns it, so it must run
     * before any of them fire.
     */
    public static SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * Read by the gain listeners through their owner; setupAnalogGainControls assigns them before
     * attaching those listeners.
     */
    TextView hprUnitLabel, hplUnitLabel, hsUnitLabel;

    static String headphoneBoostPath = "/sys/kernel/thundersonic_engine/headphone_boost";
    static String speakerBoostPath = "/sys/kernel/thundersonic_engine/speaker_boost";
    static String hplGainPath = "/sys/kernel/thundersonic_engine/hpl_gain";
    static String hprGainPath = "/sys/kernel/thundersonic_engine/hpr_gain";
    static String hsGainPath = "/sys/kernel/thundersonic_engine/hs_gain";
    static String spkGainPath = "/sys/kernel/thundersonic_engine/spk_gain";
    private static String engineVersionPath = "/sys/kernel/thundersonic_engine/engine_version";

    private static SeekBar hplAnalogGainSeek, hprAnalogGainSeek, hsAnalogGainSeek;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_sound, container, false);

        prefs = getActivity().getSharedPreferences(
                "setonboot", Context.MODE_PRIVATE);

        editor = prefs.edit();

        if(isEngineAvailable()) {

            // Versions 3.0 and 3.1 take this branch; 2.x or an unreadable version goes to the
            // boost card.
            if(getEngineVersion() >= 3.0F){

                root.findViewById(R.id.sound_control_card).setVisibility(View.GONE);
                setupAnalogGainControls(root);

            } else {

                root.findViewById(R.id.sound_control_card3).setVisibility(View.GONE);
                setupSpeakerBoostControls(root);

            }

        } else {

            // Without the engine both cards are hidden.
            root.findViewById(R.id.sound_control_card).setVisibility(View.GONE);
            root.findViewById(R.id.sound_control_card3).setVisibility(View.GONE);

        }

        return  root;

    }

    public static boolean isEngineSupported(){

        return isEngineAvailable();

    }

    /**
     * The version file's existence marks the engine; on a device flagged isSproutDevice it counts
     * only when isThunderZapBuild is also set.
     */
    public static boolean isEngineAvailable(){

        boolean available = DeviceInfo.fileExists(engineVersionPath);

        if(DeviceInfo.isSproutDevice && available && !DeviceInfo.isThunderZapBuild){

            available = false;

        }

        return available;

    }

    /**
     * Parses the first line as an int; a non-numeric line throws NumberFormatException, which is
     * not caught here.
     */
    public static int getHplGainValue(){

        return Integer.parseInt(DeviceInfo.readFirstLine(hplGainPath));

    }

    public static int getHprGainValue(){

        return Integer.parseInt(DeviceInfo.readFirstLine(hprGainPath));

    }

    /**
     * Version exactly 3.1 reads the spk gain file, otherwise the hs gain file, matching where
     * HsGainSeekListener writes.
     */
    public static int getHsGainValue(){

        return getEngineVersion() == 3.1F ? Integer.parseInt(DeviceInfo.readFirstLine(spkGainPath))
                : Integer.parseInt(DeviceInfo.readFirstLine(hsGainPath));

    }

    public void setupAnalogGainControls(View root){

        hplAnalogGainSeek = (SeekBar) root.findViewById(R.id.hplanagainseek);
        hprAnalogGainSeek = (SeekBar) root.findViewById(R.id.hpranagainseek);
        hsAnalogGainSeek = (SeekBar) root.findViewById(R.id.hsanagainseek);

        hplUnitLabel = (TextView) root.findViewById(R.id.unithpl);
        hprUnitLabel = (TextView) root.findViewById(R.id.unithpr);
        hsUnitLabel = (TextView) root.findViewById(R.id.uniths);

        // Maximums are set before the positions so the values read are not clamped against an
        // earlier maximum.
        hprAnalogGainSeek.setMax(7);
        hplAnalogGainSeek.setMax(7);

        if(getEngineVersion() == 3.1F) {

            hsAnalogGainSeek.setMax(15);

        } else {

            hsAnalogGainSeek.setMax(8);

        }

        // The numbers read from the files are used directly as positions.
        hprAnalogGainSeek.setProgress(getHprGainValue());
        hplAnalogGainSeek.setProgress(getHplGainValue());

        if(getEngineVersion() == 3.1F) {

            hsAnalogGainSeek.setProgress(getHsGainValue());

        } else {

            // Outside 3.1 the hs value is stored 7 above the position, so a stored 12 gives
            // position 5, and the label below subtracts 11 to show "+1".
            hsAnalogGainSeek.setProgress(getHsGainValue() - 7);

        }

        // Labels count from 4, so a read value of 6 shows "+2" and 3 shows "-1".
        hprUnitLabel.setText((getHprGainValue() > 4 ? "+" : "") + String.valueOf(getHprGainValue() - 4));
        hplUnitLabel.setText((getHplGainValue() > 4 ? "+" : "") + String.valueOf(getHplGainValue() - 4));

        if(getEngineVersion() == 3.1F) {

            hsUnitLabel.setText((getHsGainValue() > 7 ? "+" : "") + String.valueOf(getHsGainValue() - 7));

        } else {

            hsUnitLabel.setText((getHsGainValue() > 11 ? "+" : "") + String.valueOf(getHsGainValue() - 11));

        }

        // Listeners go on last, so setting the initial positions above writes nothing back.
        hprAnalogGainSeek.setOnSeekBarChangeListener(new HprGainSeekListener(this));

        hplAnalogGainSeek.setOnSeekBarChangeListener(new HplGainSeekListener(this));

        hsAnalogGainSeek.setOnSeekBarChangeListener(new HsGainSeekListener(this));

    }

    public void setupSpeakerBoostControls(View root){

        final SwitchCompat boostSwitch = (SwitchCompat) root.findViewById(R.id.hpboostswitch);
        SeekBar speakerBoost = (SeekBar) root.findViewById(R.id.spkboostseek);
        TextView levelText = (TextView) root.findViewById(R.id.levelsnd);

        // Maximum before position so a level up to 8 is kept; the switch and slider get their
        // listeners only after being restored.
        speakerBoost.setMax(8);
        speakerBoost.setProgress(getSpeakerBoostLevel());
        levelText.setText("Level: " + getSpeakerBoostLevel());
        boostSwitch.setChecked(isHeadphoneBoostOn());

        boostSwitch.setOnCheckedChangeListener(new HeadphoneBoostToggleListener(this));

        speakerBoost.setOnSeekBarChangeListener(new SpeakerBoostSeekListener(this, levelText));

    }

    /**
     * Strips the "version: " prefix and parses the rest, so "version: 3.1" gives 3.1; any
     * exception, including on a null line, leaves -1.
     */
    public static float getEngineVersion(){

        float version = -1;
        String data = DeviceInfo.readFirstLine(engineVersionPath);

        try {

            version = Float.parseFloat(data.replace("version: ", ""));

        } catch (Exception e){

        }

        return version;

    }

    /**
     * Any first line other than exactly "0" counts as on.
     */
    public static boolean isHeadphoneBoostOn(){

        String data = DeviceInfo.readFirstLine(headphoneBoostPath);

        return !data.equals("0");

    }

    /**
     * Handles two line formats: "Current boost level: 5" yields 5 from the text after the label,
     * while a bare "5" is reread and parsed whole.
     */
    public static int getSpeakerBoostLevel(){

        String data = DeviceInfo.readFirstLine(speakerBoostPath);

        if(data.contains("Current boost level:")){

            data = data.split("Current boost level:")[1].trim();

            return Integer.parseInt(data);

        } else {

            return Integer.parseInt(DeviceInfo.readFirstLine(speakerBoostPath));

        }

    }

}
