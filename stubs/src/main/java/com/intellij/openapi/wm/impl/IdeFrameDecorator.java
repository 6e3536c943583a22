// Stand-in for the host's frame decorations: frames keep the system's decorations here.
package com.intellij.openapi.wm.impl;

public final class IdeFrameDecorator {
    private IdeFrameDecorator() {
    }

    public static boolean isCustomDecorationActive() {
        return false;
    }
}
