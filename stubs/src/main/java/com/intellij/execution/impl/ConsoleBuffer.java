/*
 * Stand-in for the IDE's ConsoleBuffer: the console's cycle buffer, set by the system properties
 * idea.cycle.buffer.size (kilobytes, or "disabled"; 1024 by default).
 */
package com.intellij.execution.impl;

public final class ConsoleBuffer {
    private ConsoleBuffer() {
    }

    public static boolean useCycleBuffer() {
        return !"disabled".equalsIgnoreCase(System.getProperty("idea.cycle.buffer.size"));
    }

    public static int getCycleBufferSize() {
        try {
            return Integer.parseInt(System.getProperty("idea.cycle.buffer.size", "1024")) * 1024;
        } catch (NumberFormatException e) {
            return 1024 * 1024;
        }
    }
}
