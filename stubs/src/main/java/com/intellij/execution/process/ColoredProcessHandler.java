// Stand-in for the host's ColoredProcessHandler: a killable process handler whose output loses its ANSI colour codes.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

public class ColoredProcessHandler extends KillableProcessHandler implements AnsiEscapeDecoder.ColoredTextAcceptor {
    private final AnsiEscapeDecoder decoder = new AnsiEscapeDecoder();

    public ColoredProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        super(commandLine);
    }

    @Override
    public void notifyTextAvailable(String text, Key outputType) {
        // Unlike the host, which turns colour codes into coloured output keys, this stub just
        // strips them and keeps the original type.
        decoder.escapeText(text, outputType, this);
    }

    @Override
    public void coloredTextAvailable(String text, Key attributes) {
        super.notifyTextAvailable(text, attributes);
    }
}
