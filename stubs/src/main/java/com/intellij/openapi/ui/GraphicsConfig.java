// Stand-in for the host's GraphicsConfig: remembers a graphics' anti-aliasing hint and puts it back.
package com.intellij.openapi.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class GraphicsConfig {
    private final Graphics2D myGraphics;

    private final Object myAntialiasing;

    public GraphicsConfig(Graphics graphics) {
        this.myGraphics = (Graphics2D) graphics;
        this.myAntialiasing = myGraphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    }

    public void restore() {
        if (myAntialiasing != null) {
            myGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, myAntialiasing);
        }
    }
}
