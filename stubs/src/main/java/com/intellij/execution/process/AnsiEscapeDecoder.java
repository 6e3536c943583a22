// Stand-in for the host's AnsiEscapeDecoder: drops ANSI escape sequences and hands the plain text on, with the
// output type it came with.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.regex.Pattern;

public class AnsiEscapeDecoder {
    private static final Pattern ESCAPE = Pattern.compile("\u001B\\[[0-9;?]*[A-Za-z]");

    public void escapeText(String text, Key outputType, ColoredTextAcceptor acceptor) {
        String plain = ESCAPE.matcher(text).replaceAll("");
        if (!plain.isEmpty()) {
            acceptor.coloredTextAvailable(plain, outputType);
        }
    }

    public interface ColoredTextAcceptor {
        void coloredTextAvailable(String text, Key attributes);
    }
}
