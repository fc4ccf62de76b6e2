package com.zaldanix.thunderzapcontrol.system;

public class ShellHelper {
    public static SuShell instance;

    public static void close() {
        if (instance != null) instance.close();
        instance = null;
    }

    public static String run(String str) {
        return getShell().execute(str);
    }

    private static SuShell getShell() {
        if (instance == null)
            instance = new SuShell();
        // A shell marked for restart after an I/O failure or close is destroyed and replaced before
        // this command runs.
        if (instance.needsRestart) {
            instance.process.destroy();
            instance = new SuShell();
        }
        return instance;
    }

    public static boolean fileExists(String path) {
        // Null output from a failed shell counts as missing.
        String res = run("[ -e " + path + " ] && echo true");
        return !(res == null || !res.contains("true"));
    }

    public static String readFile(String path) {
        return ShellHelper.run("cat " + path);
    }

}
