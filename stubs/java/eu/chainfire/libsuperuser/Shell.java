/*
 * Stand-in for libsuperuser's Shell (eu.chainfire:libsuperuser), which no registry serves: only
 * the members this app calls. Interactive is one long-lived "su" process; commands run in order
 * on a background thread, and each addCommand result is posted to the looper of the thread that
 * opened the shell.
 */
package eu.chainfire.libsuperuser;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Shell {

    public interface OnCommandResultListener {
        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    public static class Interactive {
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final Handler handler;
        private Process process;
        private Writer stdin;
        private BufferedReader stdout;

        /** Opens the root shell. */
        public Interactive() {
            Looper looper = Looper.myLooper();
            handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            try {
                process = new ProcessBuilder("su").redirectError(ProcessBuilder.Redirect.INHERIT).start();
                stdin = new OutputStreamWriter(process.getOutputStream());
                stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
            } catch (IOException e) {
                process = null;
            }
        }

        /** Runs a command and drops its output. */
        public void addCommand(String command) {
            addCommand(command, 0, null);
        }

        /** Runs a command after the ones before it and reports its stdout lines and exit code. */
        public void addCommand(final String command, final int code, final OnCommandResultListener listener) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    final List<String> output = new ArrayList<>();
                    final int exit = execute(command, output);
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCommandResult(code, exit, output);
                            }
                        });
                    }
                }
            });
        }

        private int execute(String command, List<String> output) {
            if (process == null) return -1;
            String marker = "--end-" + UUID.randomUUID() + "--";
            try {
                stdin.write(command + "\necho " + marker + " $?\n");
                stdin.flush();
                String line;
                while ((line = stdout.readLine()) != null) {
                    int at = line.indexOf(marker);
                    if (at < 0) {
                        output.add(line);
                        continue;
                    }
                    // Output without a final newline ends on the marker's line.
                    String before = line.substring(0, at).trim();
                    if (!before.isEmpty()) output.add(before);
                    return Integer.parseInt(line.substring(at + marker.length()).trim());
                }
            } catch (IOException | NumberFormatException e) {
                return -1;
            }
            return -1;
        }

        /** Lets queued commands finish, then ends the shell. */
        public void close() {
            worker.shutdown();
            try {
                worker.awaitTermination(30, TimeUnit.SECONDS);
                if (process != null) {
                    stdin.write("exit\n");
                    stdin.flush();
                    process.waitFor();
                }
            } catch (IOException | InterruptedException e) {
                if (process != null) process.destroy();
            }
        }
    }
}
