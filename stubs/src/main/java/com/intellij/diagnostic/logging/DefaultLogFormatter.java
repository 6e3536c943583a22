/*
 * Stand-in for the IDE's DefaultLogFormatter: formats a log console's lines; by default a line stays as it is.
 */
package com.intellij.diagnostic.logging;

public class DefaultLogFormatter {
    public String formatMessage(String message) {
        return message;
    }

    public String formatPrefix(String prefix) {
        return prefix;
    }
}
