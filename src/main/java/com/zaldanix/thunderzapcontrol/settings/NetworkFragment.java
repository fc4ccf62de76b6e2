/*
 * Builds the network screen: a field showing the active TCP congestion algorithm and, when
 * supported, a field showing the WiFi power mode. Tapping either field opens a picker. The
 * pickers' select listeners write the chosen value to the kernel node, and the power-mode one then
 * calls showWifiResetDialog. tcpCongestionText and prefsEditor are static, are assigned in
 * onCreateView and are read by the TCP listeners through static import, so onCreateView must run
 * before a choice is made. onResume recolors the system bars and action bar and sets the title.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

public class NetworkFragment extends android.app.Fragment {
    /**
     * Static so that TcpCongestionSelectListener can update it after a selection. It holds the
     * view of the most recently created instance.
     */
    static EditText tcpCongestionText;

    static String tcpCongestionPath  = "/proc/sys/net/ipv4/tcp_congestion_control";
    private static String availableCongestionPath = "/proc/sys/net/ipv4/tcp_available_congestion_control";
    static String pmModePath = "/sys/kernel/mt_wifi/pm_mode";

    /**
     * Parallel arrays where the node value is the index: 0, 1 and 2 mean CAM, PM_MAX and PM_FAST.
     */
    static String[] pmModeNames = {"CAM", "PM_MAX", "PM_FAST"};
    static int[] pmModeValues = {0, 1, 2};

    SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_network, container, false);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        if (!"pro".equals("pro")) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new NetworkAdShowListener(this, mAdView));
        }
        // Same "setonboot" preferences file as the charger screen. The editor is shared with
        // TcpCongestionSelectListener.
        prefs = getActivity().getSharedPreferences("setonboot", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        tcpCongestionText = (EditText) rootView.findViewById(R.id.tcpcong);
        // Shows the node's first line as read; the field changes again only when a selection is
        // made.
        tcpCongestionText.setText(DeviceInfo.readFirstLine(tcpCongestionPath));
        tcpCongestionText.setOnClickListener(new TcpCongestionClickListener(this));
        if (isWifiPmSupported()) {
            bindWifiPmList(rootView);
        } else {
            rootView.findViewById(R.id.wifi_pm).setVisibility(View.GONE);
        }
        return rootView;
    }

    private void bindWifiPmList(View rootView) {
        final EditText pmModeText = (EditText) rootView.findViewById(R.id.wifi_pm_list);
        pmModeText.setText(currentPmMode());
        pmModeText.setOnClickListener(new WifiPmClickListener(this, pmModeText));
    }

    /**
     * Prompts only while WiFi is on. The dialog can't be dismissed by back or an outside tap, so
     * one of the two buttons must close it.
     */
    final void showWifiResetDialog() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            builder.setCancelable(false);
            builder.setTitle("WiFi Reset required");
            builder.setMessage("In order to apply new power mode, WiFi needs to be restarted, Restart WiFi?");
            builder.setNegativeButton("No", new DialogDismissListener(this));
            builder.setPositiveButton("Yes", new WifiRestartListener(this, wifiManager));
            builder.show();
        }
    }

    /**
     * The node value is used directly as an index into pmModeNames.
     */
    private static String currentPmMode() {
        int pmMode =  Integer.parseInt(DeviceInfo.readFirstLine(pmModePath));
        return pmModeNames[pmMode];
    }


    @Override
    public void onResume() {
        super.onResume();
        // API 21 and later take the first branch; only API 19 has the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.MaterialGreyStatus));
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.MaterialGrey));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            DrawerStart.tintManager.setStatusBarTintColor(getResources().getColor(R.color.MaterialGrey));
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.MaterialGrey)));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Network");
    }

    /**
     * The available list is space separated, so "cubic reno" gives two options.
     */
    public static String[] availableCongestionControls() {
        return DeviceInfo.readFirstLine(availableCongestionPath).split(" ");
    }

    /**
     * Needs the pm_mode node. Sprout devices also need a ThunderZap build, as in the charger
     * check.
     */
    public static boolean isWifiPmSupported() {
        boolean supported = DeviceInfo.fileExists(pmModePath);
        if (DeviceInfo.isSproutDevice) {
            if (!DeviceInfo.isThunderZapBuild) {
                return false;
            }
        }
        return supported;
    }
}
