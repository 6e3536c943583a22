// Stand-in for the host's start-up UI helper: the JRE draws no HiDPI scaling here.
package com.intellij.util.ui;

import com.intellij.ui.scale.ScaleContext;

public final class StartupUiUtil {
    private StartupUiUtil() {
    }

    public static boolean isJreHiDPI(ScaleContext context) {
        return false;
    }
}
