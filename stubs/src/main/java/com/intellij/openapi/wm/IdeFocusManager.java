// Stand-in for the host's focus manager: there are no IDE frames here; a focus request asks Swing for the focus.
package com.intellij.openapi.wm;

import java.awt.Component;

public class IdeFocusManager {
    private static final IdeFocusManager INSTANCE = new IdeFocusManager();

    public static IdeFocusManager getGlobalInstance() {
        return INSTANCE;
    }

    public static IdeFocusManager findInstanceByComponent(Component component) {
        return INSTANCE;
    }

    public IdeFrame getLastFocusedFrame() {
        return null;
    }

    public void requestFocus(Component component, boolean forced) {
        component.requestFocusInWindow();
    }

    /** Runs the request once focus has settled: at once here, as there is no window whose focus could move. */
    public void doWhenFocusSettlesDown(Runnable runnable) {
        runnable.run();
    }
}
