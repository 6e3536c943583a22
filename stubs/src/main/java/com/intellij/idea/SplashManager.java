// Stand-in for the host's splash screen: there is none here.
package com.intellij.idea;

import java.awt.Window;

public final class SplashManager {
    private SplashManager() {
    }

    public static void hideBeforeShow(Window window) {
    }
}
