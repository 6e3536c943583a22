// Stand-in for the JetBrains Runtime's API, in front of the served jbr-api (whose versions lack the custom window
// decoration the welcome frame names): this JVM is no JetBrains Runtime, so custom decorations are not applied.
package com.jetbrains;

import java.awt.Window;

public final class JBR {
    private JBR() {
    }

    public static CustomWindowDecoration getCustomWindowDecoration() {
        return (window, enabled) -> {
        };
    }

    /** The custom title bar of a window. */
    public interface CustomWindowDecoration {
        void setCustomDecorationEnabled(Window window, boolean enabled);
    }
}
