package com.huawei.deveco.hdclib.ohos.hdc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the hdc executable: one process a command, its standard output and error read together.
 */
public class HdcCommand {
    private static final String TAG = "HdcCommand";

    private final String hdcPath;

    private volatile String hdcLibVersion;

    /**
     * Creates a runner for the given executable.
     *
     * @param hdcPath path of the hdc executable
     */
    public HdcCommand(String hdcPath) {
        this.hdcPath = hdcPath;
    }

    public String getHdcPath() {
        return hdcPath;
    }

    /**
     * Version of the hdc tool, as its "version" command prints it.
     *
     * @return the version, or an empty string when hdc gives none
     */
    public String getHdcLibVersion() {
        if (hdcLibVersion == null) {
            String version = execute(List.of("version"), 5000);
            if (version.isEmpty() || HdcConstants.COMMAND_TIME_OUT.equals(version) || version.startsWith("[Fail]")) {
                return "";
            }
            hdcLibVersion = version;
        }
        return hdcLibVersion;
    }

    /**
     * Runs hdc with the arguments and waits for it.
     *
     * @param args arguments after the executable
     * @param timeout milliseconds to wait
     * @return the trimmed output, HdcConstants.COMMAND_TIME_OUT when hdc did not end in time, or
     * a "[Fail]" text when it could not be started
     */
    public String execute(List<String> args, int timeout) {
        StringBuilder output = new StringBuilder();
        String result = stream(args, timeout, line -> output.append(line).append('\n'), () -> false);
        return result == null ? output.toString().trim() : result;
    }

    /**
     * Runs hdc with the arguments and hands each line of its output to the sink until it ends,
     * the time runs out or the cancel check answers true.
     *
     * @param args arguments after the executable
     * @param timeout milliseconds to wait, 0 for no limit
     * @param sink receiver of the output lines, called on a reader thread
     * @param isCancelled polled while hdc runs; true stops it
     * @return null when hdc ended by itself or was cancelled, HdcConstants.COMMAND_TIME_OUT when it
     * timed out, or a "[Fail]" text when it could not be started or the waiting thread was interrupted
     */
    public String stream(List<String> args, int timeout, Consumer<String> sink, BooleanSupplier isCancelled) {
        List<String> command = new ArrayList<>();
        command.add(hdcPath);
        command.addAll(args);
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            Hilog.warn(TAG, "cannot run " + hdcPath + ": " + e.getMessage());
            return "[Fail]" + e.getMessage();
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    sink.accept(line);
                }
            } catch (IOException e) {
                Hilog.debug(TAG, "output closed: " + e.getMessage());
            }
        }, "hdc " + String.join(" ", args));
        reader.setDaemon(true);
        reader.start();
        long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        try {
            while (!process.waitFor(50, TimeUnit.MILLISECONDS)) {
                if (isCancelled.getAsBoolean()) {
                    process.destroyForcibly();
                    reader.join(1000);
                    return null;
                }
                if (System.currentTimeMillis() > deadline) {
                    process.destroyForcibly();
                    reader.join(1000);
                    return HdcConstants.COMMAND_TIME_OUT;
                }
            }
            // hdc ended by itself: every line of its output reaches the sink before this returns
            reader.join();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            return "[Fail]interrupted";
        }
        return null;
    }

    /**
     * Splits a command line into arguments at white space; double quotes keep an argument with
     * spaces together and are dropped.
     *
     * @param command command line
     * @return arguments
     */
    public static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean isQuoted = false;
        boolean hasArg = false;
        for (char ch : command.toCharArray()) {
            if (ch == '"') {
                isQuoted = !isQuoted;
                hasArg = true;
            } else if (Character.isWhitespace(ch) && !isQuoted) {
                if (hasArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    hasArg = false;
                }
            } else {
                current.append(ch);
                hasArg = true;
            }
        }
        if (hasArg) {
            args.add(current.toString());
        }
        return args;
    }
}
