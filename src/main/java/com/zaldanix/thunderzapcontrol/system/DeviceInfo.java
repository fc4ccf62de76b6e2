/*
 * Static helpers that read device state from kernel files under /proc and /sys, write kernel
 * tunables and keep app settings. Reads use plain Java file I/O, or the root shell kept by
 * ShellHelper in readSysFile. writeValue and setCoreOnline send echo commands to the shell held by
 * DrawerStart, while writeFile writes directly. checkDeviceSupport and parseKernelVersion set the
 * public static flags as side effects, so code that reads those flags sees them only after those
 * calls have run. The string preference helpers share the one private preferences file named by
 * prefsName.
 */
package com.zaldanix.thunderzapcontrol.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zaldanix.thunderzapcontrol.DrawerStart;
import com.zaldanix.thunderzapcontrol.settings.DashboardFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Name of the private SharedPreferences file that both getPref and setPref open.
     */
    static String prefsName = "prefs";

    /**
     * Device flags stay false until checkDeviceSupport runs, which sets at most one of them per
     * call and never clears any.
     */
    public static boolean isYuDevice = false;
    public static boolean isSproutDevice = false;
    public static boolean isC210Device = false;
    public static boolean isHtcM9Device = false;
    /**
     * Set by parseKernelVersion when /proc/version names a ThunderZap build from one of two kernel
     * build hosts.
     */
    public static boolean isThunderZapBuild = false;
    public static boolean hasExtraFlag = false;

    /**
     * Returns null if the file cannot be opened or read, or if it is empty, so callers must handle
     * null.
     */
    public static String readFirstLine(String fileName) {
        String ret = null;

        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName), 512);
            try {
                ret = in.readLine();
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Shared preference getter
     */
    public static String getPref(String id, String defaultValue, Context context) {
        // getPref and setPref both open the same file by name, so a value stored by setPref is
        // what getPref returns.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(id, defaultValue);
    }

    /**
     * Shared preference setter
     */
    public static void setPref(String id, String value, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(id, value);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * String.toInt() with string values to int with defaults
     *
     * @param value string value to convert from format 0/0.0 to int
     */
    public static int parseRoundedInt(String value) {
        int ret = 0;
        try {
            // Rounds to the nearest int, so "2.6" gives 3 and "2.4" gives 2. Text that is not a
            // number leaves the default 0.
            ret = Math.round(Float.parseFloat(value));
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * String.toLong() with string values to long
     *
     * @param value string to convert from format 0 to long
     */
    public static long parseLongSafe(String value) {
        long ret = 0;
        try {
            ret = Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * Runs a command through the shell object held by DrawerStart, not the ShellHelper shell.
     */
    public static void runShell(String cmd) {
        DrawerStart.shell.execute(cmd);
    }

    public static String[] getMemoryInfo() throws IOException {
        String memData = readFile("/proc/meminfo");
        String[] memDataArray = memData.split("\n");

        String rawValue = memDataArray[0].split("MemTotal:")[1].trim();
        // Drops the last three characters, the " kB" unit, so "2048000 kB" becomes "2048000".
        String memTotalStr = rawValue.substring(0, rawValue.length() - 3);

        rawValue = memDataArray[1].split("MemFree:")[1].trim();
        String memFreeStr = rawValue.substring(0, rawValue.length() - 3);

        rawValue = memDataArray[3].split("Cached:")[1].trim();
        String memCachedStr = rawValue.substring(0, rawValue.length() - 3);

        rawValue = memDataArray[2].split("Buffers:")[1].trim();
        String memBuffersStr = rawValue.substring(0, rawValue.length() - 3);

        // Counts free, cached and buffer memory together as free. Each kB sum is turned into whole
        // MB by integer division, so 2048000 kB gives "2000MB".
        int memFree = Integer.parseInt(memFreeStr) + Integer.parseInt(memCachedStr);
        memFree = Integer.parseInt(memBuffersStr) + memFree;
        return new String[]{memFree / 1024 + "MB", Integer.parseInt(memTotalStr) / 1024 + "MB"};
    }

    public static float getThunderPlugVersion() {
        String vers = readFirstLine("/sys/kernel/thunderplug/version");
        // Strips the "ThunderPlug " prefix and parses the rest, so "ThunderPlug 5.4" gives 5.4.
        return Float.parseFloat(vers.replace("ThunderPlug ", ""));
    }

    public static boolean writeFile(String path, String value) {
        try {
            FileWriter fileWriter = new FileWriter(path);
            try {
                fileWriter.write(value);
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            // Failure is only logged, and the false return is the caller's only signal.
            Log.e("TZ", "Error writing to " + path + ". Exception: ", e);
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * The value and path go into an echo command run by the root shell, so this can reach files
     * the app cannot write itself.
     */
    public static void writeValue(String fileName, String value) {
        runShell("echo " + value + " > " + fileName);
    }

    public static String getMd5(String filepath) {
        InputStream is = null;
        String result = null;
        try {
            is = new FileInputStream(filepath);
            // Hashes the file in 1 KB chunks. Returns null if the file cannot be read or MD5 is
            // unavailable.
            byte[] buffer = new byte[1024];
            MessageDigest md5;
            int read = 0;
            md5 = MessageDigest.getInstance("MD5");
            while (read != -1) {
                read = is.read(buffer);
                if (read > 0)
                    md5.update(buffer, 0, read);
            }
            result = toHex(md5.digest());
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    private static String toHex(byte[] data) {
        String md5String = "";
        for (int i = 0; i < data.length; i++)
            md5String += Integer.toString((data[i] & 0xFF) + 0x100, 16).substring(1);
        return md5String.toUpperCase();
    }

    public static String getKernelVersion() {
        return parseKernelVersion(readFirstLine("/proc/version"));
    }

    public static String parseKernelVersion(String proc) {
        // Side effect: marks the running kernel as a ThunderZap build before the version is
        // parsed.
        if (proc.contains("ThunderZap") &&
                (proc.contains("kerneldev01") || proc.contains("kernel.dev01"))) {
           isThunderZapBuild = true;
        }
        // Group 1 captures the first whitespace-free token after "Linux version", which is the
        // kernel release string. The rest of the pattern requires the builder in parentheses, a
        // gcc part, a build number such as #1, and a weekday-led date.
        String regex = "Linux version (\\S+) \\((\\S+?)\\) (?:\\(gcc.+? \\)) (#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)";

        Matcher match = Pattern.compile(regex).matcher(proc);
        String version;

        if (!match.matches()) {
            Log.e("TZ", "Regex did not match on /proc/version: " + proc);
            // Any line that does not fully match yields the text "Unavailable" rather than null.
            version = "Unavailable";
        } else if (match.groupCount() < 4) {
            Log.e("TZ", "Regex match on /proc/version only returned " + match.groupCount() + " groups");
            version = "Unavailable";
        } else {
            version = (match.group(1));
        }
        return version;
    }

    public static void setCoreOnline(String core) {
        // Fills the CPU online path template with the core number and writes 1 through the root
        // shell.
        writeValue(String.format(DashboardFragment.cpuOnlinePathTemplate, core), "1");
    }

    public static float getThunderZapVersion() {
        // Gets the release string such as "3.10.49-ThunderZap-5.2+". The text after "ThunderZap-"
        // has "+" removed, giving 5.2. Returns -1 when the release does not name ThunderZap.
        String prop = getKernelVersion();
        float version = -1;
        if (prop.contains("ThunderZap")) {
            String versTxt = prop.split("ThunderZap-")[1];
            if (versTxt.contains("+")) {
                version = Float.parseFloat(versTxt.replace("+", ""));
            } else {
                version = Float.parseFloat(versTxt);
            }

        }
        return version;
    }

    public static float toFloat(String value) {
        return Float.parseFloat(value);
    }

    /**
     * Reads the whole file in 1 KB chunks. Open and read errors reach the caller as IOException.
     */
    public static String readFile(String fileName) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        char[] buff = new char[1024];
        int read;
        while ((read = in.read(buff)) != -1)
            sb.append(String.valueOf(buff, 0, read));
        in.close();
        return sb.toString();
    }

    public static String getPropOrDefault(Context context, String prop, String defaultProp) {
        String val = null;
        try {
            val = SystemPropertyReader.getProperty(context, prop);
        } catch (IllegalArgumentException e) {
            Log.e("TZ", "Failed to get prop: " + prop);
        }
        // The default replaces only a null value, which comes from the caught
        // IllegalArgumentException. An empty string from SystemPropertyReader is returned as is.
        return val != null ? val : defaultProp;
    }

    /**
     * Checks are made in order, and the first match sets one flag. Yu models match exactly by
     * model. Sprout-class devices match exactly by model or product name. C210 matches as a
     * substring of either, and the HTC One M9 as a substring of the model. Exact matches ignore
     * case, but substring matches do not.
     */
    public static boolean checkDeviceSupport(Context context) {
        boolean supported = true;
        String model = getPropOrDefault(context, "ro.product.model", "Unknown");
        String name = getPropOrDefault(context, "ro.product.name", "Unknown");
        try {
        if (model.equalsIgnoreCase("AO5510") || model.equalsIgnoreCase("YUREKA") ||
                model.equalsIgnoreCase("YU5510")) {
            isYuDevice = true;
        } else if (model.equalsIgnoreCase("sprout") ||
                model.equalsIgnoreCase("Micromax AQ4501") ||
                model.equalsIgnoreCase("MyPhone UNO") ||
                model.equalsIgnoreCase("MyPhone_UNO") ||
                model.equalsIgnoreCase("MITO_A10") ||
                model.equalsIgnoreCase("EVERCOSS_A65") ||
                model.equalsIgnoreCase("EVERCOSS A65") ||
                model.equalsIgnoreCase("Sparkle V") ||
                model.equalsIgnoreCase("Spice Mi-498") ||
                model.equalsIgnoreCase("Mi-498") ||
                model.equalsIgnoreCase("Mi438S") ||
                model.equalsIgnoreCase("H940") ||
                model.equalsIgnoreCase("Roar_A50") ||
                name.equalsIgnoreCase("sprout") ||
                name.equalsIgnoreCase("Micromax AQ4501") ||
                name.equalsIgnoreCase("Micromax AQ4502") ||
                name.equalsIgnoreCase("MyPhone UNO") ||
                name.equalsIgnoreCase("MyPhone_UNO") ||
                name.equalsIgnoreCase("MITO_A10") ||
                name.equalsIgnoreCase("EVERCOSS_A65") ||
                name.equalsIgnoreCase("EVERCOSS A65") ||
                name.equalsIgnoreCase("Sparkle V") ||
                name.equalsIgnoreCase("Spice Mi-498") ||
                name.equalsIgnoreCase("Mi-498") ||
                name.equalsIgnoreCase("Mi438S") ||
                name.equalsIgnoreCase("H940") ||
                name.equalsIgnoreCase("Roar_A50")) {
            isSproutDevice = true;
        } else if (model.contains("C210") || name.contains("C210")) {
            isC210Device = true;
        } else if (model.contains("HTC One M9")) {
            isHtcM9Device = true;
        } else {
            supported = false;
        }

        } catch (NullPointerException e) {
            e.printStackTrace();
            supported = false;
        }
        return supported;
    }

    public static String formatMhz(String input) {
        // Input is in kHz: "1200000" gives 1200 MHz in green. Text that is not an integer gives a
        // red Offline label.
        String output = "<font color=#F44336> Offline</font>";
        int freq;
        try {
            freq = Integer.valueOf(input);
        } catch (NumberFormatException e) {
            return output;
        }
        output = "<font color=#4CAF50>" + freq / 1000 + " MHz</font>";
        return output;
    }

    public static String formatMhzScaled(String input) {
        // Same as formatMhz, but the input is in Hz, so "1200000000" gives 1200 MHz.
        String output = "<font color=#F44336> Offline</font>";
        int freq;
            try {
                freq = Integer.valueOf(input);
            } catch (NumberFormatException e) {
                return output;
            }
        output = "<font color=#4CAF50>" + freq / 1000000 + " MHz</font>";
        return output;
    }

    public static String getPrimaryCluster() {
        // With more than four cores, cpu0 is primary only if it lists more available frequencies
        // than cpu4. A tie or a read failure makes cpu4 primary. Four or fewer cores always give
        // "0".
        return getCoreCount() > 4 ? (hasMoreFrequencies("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies") ? "0" : "4") : "0";
    }

    public static String getSecondaryCluster() {
        return getCoreCount() > 4 ? (hasMoreFrequencies("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies") ? "4" : "0") : "0";
    }

    /**
     * Compares the frequency lists of cpu0 and cpu4. Any other path, a missing file or a read
     * error gives false.
     */
    public static boolean hasMoreFrequencies(String filePath) {
        boolean more = false;
        if (fileExists(filePath)) {
            if (filePath.equals("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies")) {
                try {
                    String[] givenCluster = readFirstLine(filePath).split(" ");
                    String[] otherCluster = readFirstLine("/sys/devices/system/cpu/cpu4/cpufreq/scaling_available_frequencies").split(" ");
                    more = givenCluster.length > otherCluster.length;
                } catch (Exception ignored) {
                }
            } else if (filePath.equals("/sys/devices/system/cpu/cpu4/cpufreq/scaling_available_frequencies")) {
                try {
                    String[] givenCluster = readFirstLine(filePath).split(" ");
                    String[] otherCluster = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies").split(" ");
                    more = givenCluster.length > otherCluster.length;
                } catch (Exception ignored) {
                }
            }
        }
        return more;
    }


    public static Boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static void logError(String error) {
        Log.e("TZ", error);
    }

    public static String readSysFile(String fileName) {
        // Reads through the root shell, so root-only sysfs files can be read. Returns null when
        // the shell command fails.
        return ShellHelper.run("cat '" + fileName + "'");
    }

}
