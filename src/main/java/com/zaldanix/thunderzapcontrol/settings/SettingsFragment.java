/*
 * Shows a settings screen with one switch, saved as the "setonboot" boolean in the "setonboot"
 * preferences file that SoundFragment also writes to. onCreateView opens that file, keeps its
 * editor in a static field used by BootToggleListener and restores the switch. onResume recolours
 * the window bars and action bar to black and sets the title.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrolpro.R;

public class SettingsFragment extends Fragment {

    /**
     * Static so the listener reaches it without a fragment reference; it is replaced on every
     * onCreateView.
     */
    public static SharedPreferences.Editor editor;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_settings, container, false);

        final SwitchCompat switchBoot = (SwitchCompat) root.findViewById(R.id.setonboot);

        prefs = getActivity().getSharedPreferences(
                "setonboot", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Defaults to off when the key has never been saved.
        switchBoot.setChecked(prefs.getBoolean("setonboot",
                false));

        // Attached after the state is restored, so restoring it writes nothing.
        switchBoot.setOnCheckedChangeListener(new BootToggleListener(this));

        return root;
    }

    /**
     * Runs on every resume, so the black bars and title are put back whenever this screen returns.
     */
    @Override@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        super.onResume();

        // Window bar colors are set from API 21; exactly 19 falls back to the tint manager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.MaterialBlack));
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.MaterialBlack));

        } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){

            DrawerStart.tintManager.setStatusBarTintColor(getResources().getColor(R.color.MaterialBlack));

        }

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.MaterialBlack)));

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Settings");

    }

}
