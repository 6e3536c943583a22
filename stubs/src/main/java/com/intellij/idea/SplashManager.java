// Stand-in for the host's splash screen: there is none here, so what is to run with the splash hidden runs at once.
package com.intellij.idea;

import java.awt.Window;

public final class SplashManager {
    private SplashManager() {
    }

    public static void hideBeforeShow(Window window) {
    }

    public static void executeWithHiddenSplash(Window window, Runnable runnable) {
        runnable.run();
    }
}
