/*
 * Reads a process's output line by line on its own thread and routes lines tagged with a device
 * prefix. When isTraceError is false, console lines go to the console printer and JS exception
 * lines become error notifications. When it is true, only one exact previewer message becomes a
 * notification. All other lines are dropped, and the reader is closed when the stream ends or
 * fails.
 */
package com.huawei.ide.jerry.util;

import com.huawei.dap.util.ConsolePrinter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import kotlin.text.Charsets;

/**
 * STD IN
 */
public class StreamGobbler extends Thread {
    private static final Logger LOG = Logger.getInstance(StreamGobbler.class);

    private InputStream is;
    private ConsolePrinter printer;
    private Project project;
    private boolean isTraceError;
    private String device;

    /**
     * StreamGobbler init
     *
     * @param is          InputLine
     * @param printer     Console
     * @param project     project
     * @param device      getSelectedDevice
     * @param isTraceError isTraceError
     */
    public StreamGobbler(InputStream is, ConsolePrinter printer, Project project, String device, boolean isTraceError) {
        super.setName("StreamGobbler");
        this.is = is;
        this.printer = printer;
        this.isTraceError = isTraceError;
        this.project = project;
        this.device = device;
    }

    @Override
    public void run() {
        // The prefix is the device string in brackets, so device "emu" gives "[emu]".
        final String prefix = String.format(Locale.ENGLISH, "[%s]", device);
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8))) {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                // Trimming means leading whitespace does not prevent the prefix match.
                String content = line.trim();
                // Example: "[emu][Console INFO] hi" loses its prefix to become "[Console INFO]
                // hi", and then "Console " is removed, giving "[INFO] hi". Once the prefix is
                // gone, the JS exception check below cannot match the same line.
                if (!isTraceError && content.startsWith(prefix + "[Console")) {
                    content = content.substring(prefix.length());
                    content = content.replaceAll("Console ", "");
                    printer.stdout(content);
                }

                if (!isTraceError && content.startsWith(prefix + "[JS Exception]")) {
                    // Only the device prefix is stripped, so the notification text still starts
                    // with "[JS Exception]".
                    content = content.substring(prefix.length());
                    JerryUtils.INSTANCE.notifyError(content, project, false);
                }

                // The trimmed line must equal this text exactly, and no device prefix is expected
                // here.
                if (isTraceError && content.equals("[Previewer server] The compiled file does not exist. "
                    + "Please start the compilation again.")) {
                    JerryUtils.INSTANCE.notifyError(content, project, false);
                }
            }
        } catch (IOException e) {
            // A read failure is logged and ends the thread.
            LOG.warn(e.toString());
        }
    }
}
