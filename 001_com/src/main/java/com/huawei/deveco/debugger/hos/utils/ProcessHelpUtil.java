/*
 * Runs one shell command in a given working directory and gathers its output lines into a list
 * that the caller supplies, waiting no longer than a timeout. executeCommand checks both strings,
 * starts the process, then hands it to a Worker thread that reads all output and waits for the
 * exit code. The calling thread joins the worker for the timeout and then decides between success
 * and a timeout. The exit field and the result list are shared between the two threads and are
 * guarded by this instance's monitor. The abandoned flag stops a late worker from writing results
 * after the caller has given up.
 */
package com.huawei.deveco.debugger.hos.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process utility.
 */
public class ProcessHelpUtil {
    private static final Logger LOG = Logger.getInstance(ProcessHelpUtil.class);
    private static final long SHORT_TIME_OUT = 3000L;
    /**
     * Matches only a non-empty string that contains none of the characters | ; & $ < > ` !.
     */
    private final Pattern pattern = Pattern.compile("^[^|;&$<>`!]+$");
    private final ArrayList<String> result;
    /**
     * Stays null until a worker that is not abandoned stores its code. The caller reads it as the
     * sign that the run finished in time.
     */
    private Integer exit;

    public ProcessHelpUtil(ArrayList<String> result) {
        this.result = result;
    }

    public Integer getExit() {
        return exit;
    }

    public void setExit(Integer exit) {
        this.exit = exit;
    }

    /**
     * Execute command.
     *
     * @param command command string
     * @param executePath path used to execute command
     */
    public void executeCommand(String command, String executePath) {
        executeCommand(command, executePath, SHORT_TIME_OUT);
    }

    /**
     * Execute command.
     *
     * @param command command string
     * @param executePath path used to execute command
     * @param timeout command execution timeout
     */
    public void executeCommand(String command, String executePath, long timeout) {
        Matcher commandMatcher = pattern.matcher(command);
        Matcher pathMatcher = pattern.matcher(executePath);
        // If either the command or the path is empty or contains a listed character, the method
        // returns without starting anything, and exit and result stay unchanged.
        if (!(commandMatcher.find() && pathMatcher.find())) {
            return;
        }

        String[] commands;
        // The command goes to the platform shell as a single argument, so the shell parses it.
        if (SystemInfo.isWindows) {
            commands = new String[] {"cmd.exe", "/c", command};
        } else {
            commands = new String[] {"sh", "-c", command};
        }
        ProcessBuilder processBuilder = new ProcessBuilder(commands);
        // Merges stderr into stdout, so error text shows up among the collected lines and not in
        // the error stream.
        processBuilder.redirectErrorStream(true);
        File dir = new File(executePath);
        processBuilder.directory(dir);
        Process process = null;
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            LOG.error(e.toString());
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The thread name carries a second-resolution timestamp, which helps tell concurrent runs
        // apart in thread dumps.
        Worker worker = new Worker(process,
            "execute router command thread -- " + dateFormat.format(new Date()));
        worker.start();
        try {
            // Waits at most timeout milliseconds (3000 by default) and returns sooner if the
            // worker ends.
            worker.join(timeout);
            synchronized (this) {
                // A worker whose read or wait failed stores a null code, so that case is handled
                // the same way as a real timeout.
                if (exit == null) {
                    throw new TimeoutException();
                }
            }
        } catch (InterruptedException | TimeoutException ex) {
            synchronized (this) {
                // This is set under the same lock the worker uses, so once it is true the worker
                // can no longer add lines or set exit.
                worker.abandoned = true;
            }
            worker.interrupt();
            LOG.error(ex.toString());
        } finally {
            if (process != null) {
                // Runs on every path, killing a process that hangs and releasing one that has
                // already ended.
                process.destroy();
            }
        }
    }

    /**
     * Runs on its own thread. When it finishes it writes the outer instance's exit field and appends
     * to the shared result list, unless the caller has stopped waiting for it.
     */
    private class Worker extends Thread {
        private final Process process;
        private boolean abandoned;

        public Worker(Process process, String threadName) {
            super(threadName);
            this.process = process;
        }

        @Override
        public void run() {
            // Lines are buffered locally and published together under the lock, so result never
            // holds partial output from an abandoned run.
            ArrayList<String> lines = new ArrayList<>();
            Integer code = parseProcessResult(process, lines);
            synchronized (ProcessHelpUtil.this) {
                if (!abandoned) {
                    result.addAll(lines);
                    exit = code;
                }
            }
        }
    }

    /**
     * Parse process result.
     *
     * @param process process
     * @param result result string
     * @return process result code
     */
    public static Integer parseProcessResult(Process process, ArrayList<String> result) {
        BufferedReader br = null;
        BufferedReader brErr = null;
        Integer executeResult = null;
        try {
            br = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            brErr = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
            String content;
            // Stdout is drained fully before waitFor, so the child cannot block on a full pipe
            // while this thread waits for it.
            while ((content = br.readLine()) != null) {
                result.add(content);
            }

            String errorContent;
            StringBuilder stringBuilder = new StringBuilder();
            while ((errorContent = brErr.readLine()) != null) {
                stringBuilder.append(errorContent);
            }
            String errorResult = stringBuilder.toString();
            if (errorResult.length() != 0) {
                LOG.warn("Error stream: " + errorResult);
            }
            executeResult = process.waitFor();
        } catch (InterruptedException | IOException e) {
            LOG.warn(e.getMessage());
        } finally {
            closeStream(br);
            closeStream(brErr);
        }
        // Returns null if reading or waiting threw; otherwise returns the process exit code.
        return executeResult;
    }

    /**
     * Close stream.
     *
     * @param br buffered reader that is going to be closed
     */
    public static void closeStream(BufferedReader br) {
        try {
            if (br != null) {
                br.close();
            }
        } catch (IOException io) {
            LOG.warn("close stream IO Exception");
        }
    }
}
