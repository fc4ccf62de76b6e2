package com.zaldanix.thunderzapcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldanix.thunderzapcontrolpro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Test helper: the app on the phone stand-in (stubs/device/run), driven as a user drives it. */
public final class Phone {
    private Phone() {
    }

    public static String read(String node) {
        try {
            return new String(Files.readAllBytes(Paths.get(node)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a node as the kernel prints it (no newline); returns what it held, for putting back. */
    public static String write(String node, String value) {
        String before = read(node);
        try {
            Files.write(Paths.get(node), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return before;
    }

    /** The battery service's sticky broadcast, which the phone always has. */
    public static void battery(Context context, int level, int tenthsOfDegree, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        context.sendStickyBroadcast(battery);
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A user's drag on a seek bar: touch, move, release. */
    public static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** What the "setonboot" preferences hold for a node. */
    public static String saved(String node) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setonboot", 0).getString(node, null);
    }

    public static ActivityController<DrawerStart> start() {
        ActivityController<DrawerStart> app = Robolectric.buildActivity(DrawerStart.class).setup();
        idle();
        return app;
    }

    /** Taps the drawer entry with this title; returns the screen's root view. */
    public static View open(DrawerStart activity, String title) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(activity.titles.indexOf(title));
        activity.getFragmentManager().executePendingTransactions();
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: root shell replies and downloads post to it. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                idle();
                if (condition.call()) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Pauses and destroys the activity: its loops stop and its shells close. */
    public static void stop(ActivityController<? extends Activity> app) {
        app.pause().stop().destroy();
        idle();
    }
}
