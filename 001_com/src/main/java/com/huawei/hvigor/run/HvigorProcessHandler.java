/*
 * A process handler with no operating-system process behind it: it holds the command line, a
 * HvigorConnection set by its caller and a listener map shared with that caller. Stopping it only
 * reports termination with the exit code given earlier through setExitCode. Output text has
 * bracketed timestamp prefixes reduced, is decoded for ANSI colours, and is then passed to the
 * base handler.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.client.connect.HvigorConnection;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.AnsiEscapeDecoder;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.openapi.util.Key;

import io.socket.emitter.Emitter;

import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HvigorProcessHandler extends ProcessHandler implements AnsiEscapeDecoder.ColoredTextAcceptor {
    private static final long serialVersionUID = -962905648719026754L;

    private final AnsiEscapeDecoder myAnsiEscapeDecoder = new AnsiEscapeDecoder();
    private final GeneralCommandLine commandLine;
    private HvigorConnection connection;

    /**
     * Volatile so that a code set on another thread is seen when termination is reported; it stays
     * -1 if never set.
     */
    private volatile int exitCode = -1;

    /**
     * The caller's map itself is stored, not a copy, so listeners it adds or removes later are
     * visible here.
     */
    @NotNull
    private final ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> callbacks;

    public HvigorProcessHandler(
            @NotNull GeneralCommandLine commandLine,
            @NotNull ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> callbacks) {
        this.commandLine = commandLine;
        this.callbacks = callbacks;
    }

    public GeneralCommandLine getCommandLine() {
        return this.commandLine;
    }

    @NotNull
    public ConcurrentMap<String, ConcurrentLinkedQueue<Emitter.Listener>> getCallbacks() {
        return this.callbacks;
    }

    public void setConnection(@NotNull HvigorConnection connection) {
        this.connection = connection;
    }

    public HvigorConnection getConnection() {
        return this.connection;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    @Override
    protected void destroyProcessImpl() {
        // Set the exit code before destroying, or -1 is reported.
        notifyProcessTerminated(exitCode);
    }

    @Override
    protected void detachProcessImpl() {
        notifyProcessDetached();
    }

    @Override
    public boolean detachIsDefault() {
        // Returning false makes stopping a run destroy it rather than detach from it.
        return false;
    }

    @Override
    public @Nullable OutputStream getProcessInput() {
        // No input stream is offered, so nothing typed in the console reaches the run.
        return null;
    }


    @Override
    public final void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
        // Once terminated, text is dropped, except lines that contain the exit-code message, so
        // that the final message still appears.
        if (!text.contains("Process finished with exit code")) {
            if (this.isProcessTerminated()) {
                return;
            }
        }
        // When the command line merges the error stream, stderr text is passed on as STDOUT.
        boolean isRedirectErrorStream = commandLine.isRedirectErrorStream();
        // Timestamp prefixes like "[2024-01-01T00:00:00.000] >" are reduced to ">".
        if (isRedirectErrorStream && outputType == ProcessOutputType.STDERR) {
            myAnsiEscapeDecoder.escapeText(text.replaceAll("\\[\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}]\\s>", ">"),
                    ProcessOutputType.STDOUT, this);
        } else {
            myAnsiEscapeDecoder.escapeText(text.replaceAll("\\[\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}]\\s>", ">"),
                    outputType, this);
        }
    }

    /**
     * The decoder calls this for each coloured chunk; it goes straight to the base method so the
     * chunk is not filtered or decoded a second time.
     */
    public void coloredTextAvailable(@NotNull String text, @NotNull Key attributes) {
        super.notifyTextAvailable(text, attributes);
    }
}
