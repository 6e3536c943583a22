// Stand-in for the host's IDE frame: the window of a project.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface IdeFrame {
    Project getProject();

    default StatusBar getStatusBar() {
        return null;
    }

    default java.awt.Rectangle suggestChildFrameBounds() {
        return null;
    }

    default void setFrameTitle(String title) {
    }

    default javax.swing.JComponent getComponent() {
        return null;
    }

    default com.intellij.ui.BalloonLayout getBalloonLayout() {
        return null;
    }
}
