/*
 * Stand-in for the IDE's LogFilter: a named filter of a log console's lines; by default every line passes.
 */
package com.intellij.diagnostic.logging;

public class LogFilter {
    private final String name;

    public LogFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAcceptable(String line) {
        return true;
    }
}
