// Stand-in for the host's glass pane of a frame: a transparent panel over the frame's content.
package com.intellij.openapi.wm.impl;

import javax.swing.JPanel;
import javax.swing.JRootPane;

public class IdeGlassPaneImpl extends JPanel {
    public IdeGlassPaneImpl(JRootPane rootPane) {
        setOpaque(false);
    }
}
