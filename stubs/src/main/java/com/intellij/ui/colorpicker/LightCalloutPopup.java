// Stand-in for the host's callout popup of a colour picker: shows the picker's panel in a window at a screen point
// (nothing is shown on a headless run); cancel and close hide it.
package com.intellij.ui.colorpicker;

import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.ui.BalloonImpl;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JWindow;

public class LightCalloutPopup {
    private final JComponent content;

    private BalloonImpl balloon;

    private JWindow window;

    public LightCalloutPopup(JComponent content) {
        this.content = content;
    }

    public void show(Point screenPoint) {
        balloon = new BalloonImpl(content, RelativePoint.fromScreen(screenPoint));
        if (!GraphicsEnvironment.isHeadless()) {
            window = new JWindow();
            window.setContentPane(content);
            window.pack();
            window.setLocation(screenPoint);
            window.setVisible(true);
        }
    }

    public Balloon getBalloon() {
        return balloon;
    }

    public Color getPointerColor(RelativePoint showingPoint, JComponent component) {
        return component.getBackground();
    }

    public void cancel() {
        close();
    }

    public void close() {
        if (window != null) {
            window.dispose();
            window = null;
        }
        balloon = null;
    }
}
