// Stand-in for the host's ExecutionUtil: the icon of something running (here the icon itself; no live-indicator
// overlay is painted).
package com.intellij.execution.runners;

import javax.swing.Icon;

public final class ExecutionUtil {
    private ExecutionUtil() {
    }

    public static Icon getLiveIndicator(Icon base) {
        return base;
    }
}
