/*
 * Runs a Node.js script as a child process in the project's base directory and collects its output
 * into static fields. executeJsScript builds the command with getProcessBuilder, starts the
 * process, and then getProcessResult drains stdout and stderr on two threads. Stderr text goes
 * into meta and only the last stdout line goes into json. printErrorMsg reads meta afterwards, so
 * it reports on whichever run finished most recently.
 */
package com.huawei.deveco.ohos.testframework.utils;

import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

public class ExecuteCmdUtils {
    private static final String LOG_TAG = "ExecuteCmdUtils";
    /**
     * Holds the most recently started process and is overwritten on each run.
     */
    private static Process process;
    /**
     * Holds the stderr text of the latest run. It is null before any run and reset to empty when a
     * run starts, so a non-empty value means the script wrote to stderr.
     */
    private static String meta;
    /**
     * Holds only the final stdout line of the latest run, because each line read replaces the one
     * before.
     */
    private static String json;

    public static String getMeta() {
        return meta;
    }

    public static void executeJsScript(String scriptPath, Project project, ArrayList parms) {
        try {
            // A null builder means no Node.js path was found; nothing runs and meta and json keep
            // their previous values.
            ProcessBuilder processBuilder = getProcessBuilder(scriptPath, parms);
            if (processBuilder == null) {
                return;
            }
            String rootDir = project.getBasePath();
            process = processBuilder.directory(new File(rootDir)).start();
            // The count of 2 matches the two gobblers, and each one counts down in its finally
            // block. The await therefore ends even if reading a stream fails.
            CountDownLatch latch = new CountDownLatch(2);
            getProcessResult(process, latch);
            latch.await();
            Hilog.debug(LOG_TAG, "collectData!");
        } catch (IOException | InterruptedException e) {
            Hilog.debug(LOG_TAG, "test process exception!");
        }
    }

    private static void getProcessResult(Process proc, CountDownLatch latch)
            throws InterruptedException {
        // Both fields are reset before the threads start, so meta only gathers this run's stderr.
        json = "";
        meta = "";
        ProcessErrorStreamGobbler errorGobbler =
                new ProcessErrorStreamGobbler(proc.getErrorStream(), latch);
        ProcessInputStreamGobbler outputGobbler =
                new ProcessInputStreamGobbler(proc.getInputStream(), latch);
        errorGobbler.start();
        outputGobbler.start();
        errorGobbler.join();
        outputGobbler.join();
    }

    public static ProcessBuilder getProcessBuilder(String scriptPath, ArrayList parms) {
        String node = OhosTestUtils.getNodeJSPath();
        if (StringUtils.isEmpty(node)) {
            Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message(
                    "node.path.fails.to.be.verified.or.cannot.be.found"));
            return null;
        }
        // The list passed in is changed in place: inserting the script and then the node path at
        // index 0 turns [a, b] into [node, script, a, b].
        parms.add(0, scriptPath);
        parms.add(0, node);
        return new ProcessBuilder(parms);
    }

    public static void printErrorMsg(OpenHarmonyConsolePrinter printer) {
        // The printer gets only the generic message, while the log also gets the captured stderr
        // text.
        if (StringUtils.isNotEmpty(meta)) {
            Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message(
                    "coverage.report.generation.failed") + " " + meta);
            printer.stderr(OpenHarmonyLogBundle.message("coverage.report.generation.failed"));
        }
    }

    static class ProcessInputStreamGobbler extends Thread {
        InputStream is;
        CountDownLatch latch;

        ProcessInputStreamGobbler(InputStream is, CountDownLatch latch) {
            super.setName("ProcessInputStreamGobbler");
            this.is = is;
            this.latch = latch;
        }

        @Override
        public void run() {
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                while ((line = reader.readLine()) != null) {
                    json = line;
                }
            } catch (IOException exception) {
                Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message("thread.get.result.failed"));
            } finally {
                latch.countDown();
            }
        }
    }

    static class ProcessErrorStreamGobbler extends Thread {
        InputStream is;
        CountDownLatch latch;

        ProcessErrorStreamGobbler(InputStream is, CountDownLatch latch) {
            super.setName("ProcessErrorStreamGobbler");
            this.is = is;
            this.latch = latch;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            String line;
            try (BufferedReader errorReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                while ((line = errorReader.readLine()) != null) {
                    sb.append(line).append(System.lineSeparator());
                }
                // meta is assigned only after the stream ends, so on an IOException the partially
                // read text is dropped.
                meta = meta + sb.toString();
            } catch (IOException exception) {
                Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message("thread.get.result.failed"));
            } finally {
                latch.countDown();
            }
        }
    }
}
