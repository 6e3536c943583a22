/*
 * Stand-in for the host's extended window manager: the most recently focused window is the one Swing has
 * focused, if any.
 */
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.WindowManager;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class WindowManagerEx extends WindowManager {
    private static final WindowManagerEx INSTANCE = new WindowManagerEx();

    public static WindowManagerEx getInstanceEx() {
        return INSTANCE;
    }

    public Window getMostRecentFocusedWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
