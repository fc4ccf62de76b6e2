/*
 * Keeps one long-lived su process and sends commands to its standard input. Each command's output
 * is read from standard output until a marker line echoed after it arrives. ShellHelper creates
 * the instance and checks needsRestart before each command. That flag is set by an I/O failure in
 * execute or by close, and ShellHelper then destroys the process and starts a new shell.
 */
package com.zaldanix.thunderzapcontrol.system;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SuShell {
    /**
     * Package-private so ShellHelper can destroy the process when it replaces this shell.
     */
    Process process;
    private BufferedWriter writer;
    private BufferedReader reader;
    private boolean broken;
    boolean needsRestart;

    public SuShell() {
        try {
            Log.i("TZ", "SU initialized");
            process = Runtime.getRuntime().exec("su");
            writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Nothing reads the error stream, so the shell sends it to /dev/null instead of
            // blocking once its pipe is full.
            writer.write("exec 2>/dev/null\n");
            writer.flush();
        } catch (IOException e) {
            Log.e("TZ", "Failed to run shell as su");
        }
    }

    /**
     * Synchronized so that commands from different threads do not interleave on the shared pipes
     * and take each other's output.
     */
    public synchronized String execute(String cmd) {
        try {
            StringBuilder res = new StringBuilder();
            // the echoed marker tells where the command's output ends
            writer.write(cmd + "\necho /shellCallback/\n");
            writer.flush();
            int read;
            char[] buffer = new char[256];
            while (true) {
                read = reader.read(buffer);
                // Output such as "1\n/shellCallback/\n" builds up across reads. Searching the
                // whole buffer each time finds the marker even when it is split between two reads.
                res.append(buffer, 0 , read);

                int i = res.indexOf("/shellCallback/");
                if (i > -1) {
                    res.delete(i, i + "/shellCallback/".length());
                    break;
                }
            }

            // After the marker is removed, trim drops the leftover newlines, so the example above
            // gives "1".
            return res.toString().trim();
        } catch (IOException e) {
            // The pipes are unusable after an I/O error, so the shell is flagged for ShellHelper
            // to replace. Every failure path returns null.
            needsRestart = true;
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            broken = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void close() {
        try {
            writer.write("exit\n");
            writer.flush();
            process.waitFor();
            Log.i("TZ", "SU closed: " + process.exitValue());
            // Once closed, the shell cannot run commands, so it is flagged for replacement on the
            // next ShellHelper call.
            needsRestart = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
