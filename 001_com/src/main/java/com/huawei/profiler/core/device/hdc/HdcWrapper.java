package com.huawei.profiler.core.device.hdc;

import com.huawei.profiler.core.utils.LogPrinter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs hdc command lines on this machine for the profiler.
 */
public final class HdcWrapper {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HdcWrapper.class);

    private static final HdcWrapper INSTANCE = new HdcWrapper();

    private HdcWrapper() {
    }

    public static HdcWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Runs a command and waits for it to end.
     *
     * @param command the hdc executable and its arguments
     * @return the lines it printed (standard error merged in); none when it cannot start
     */
    public List<String> execCmd(List<String> command) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
            process.waitFor();
        } catch (IOException e) {
            LOGGER.warn("exec command failed: {}", e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return lines;
    }

    /**
     * Runs a command line and gives its output.
     *
     * @param command command and arguments
     * @return the output lines, joined by line breaks
     */
    public String getHdcStringResult(List<String> command) {
        return String.join(System.lineSeparator(), execCmd(command));
    }

    /**
     * Fills a command template: each "{n}" takes the n-th value.
     *
     * @param template command template, such as {@link HdcCmdList#TRACE_STREAMER_LOAD}
     * @param values values of the placeholders
     * @return the command
     */
    public static List<String> conversionCommand(List<String> template, String... values) {
        List<String> command = new ArrayList<>(template.size());
        for (String part : template) {
            String filled = part;
            for (int i = 0; i < values.length; i++) {
                filled = filled.replace("{" + i + "}", values[i]);
            }
            command.add(filled);
        }
        return command;
    }
}
