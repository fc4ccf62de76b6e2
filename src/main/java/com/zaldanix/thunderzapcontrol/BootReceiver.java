package com.zaldanix.thunderzapcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaldanix.thunderzapcontrol.system.ShellHelper;

import java.util.Map;

/**
 * Set on boot: while the Settings switch is on, writes each value saved in the "setonboot"
 * preferences back to its node after a boot, and each saved wake gesture (a Boolean under the
 * gesture's name) back to gesture_ctrl as name=value. The "setonboot" entry is the switch itself.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        SharedPreferences prefs = context.getSharedPreferences("setonboot", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("setonboot", false)) return;
        // DrawerStart.shell is not open after a boot, so the writes go through ShellHelper's shell,
        // in the same form as DeviceInfo.writeValue.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                ShellHelper.run("echo " + entry.getValue() + " > " + entry.getKey());
            } else if (entry.getValue() instanceof Boolean && !entry.getKey().equals("setonboot")) {
                ShellHelper.run("echo " + entry.getKey() + "=" + entry.getValue()
                        + " > /sys/devices/virtual/touchscreen/touchscreen_dev/gesture_ctrl");
            }
        }
    }
}
