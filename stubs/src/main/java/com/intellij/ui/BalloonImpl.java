// Stand-in for the host's balloon: a component shown at a point, with the colour of the pointer to that point.
package com.intellij.ui;

import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Color;

import javax.swing.JComponent;

public class BalloonImpl implements Balloon {
    private final JComponent component;

    private final RelativePoint showingPoint;

    private Color pointerColor;

    public BalloonImpl(JComponent component, RelativePoint showingPoint) {
        this.component = component;
        this.showingPoint = showingPoint;
    }

    public RelativePoint getShowingPoint() {
        return showingPoint;
    }

    public JComponent getComponent() {
        return component;
    }

    public void setPointerColor(Color color) {
        pointerColor = color;
    }

    /** No window opens here: showing the balloon prints the texts of its component. */
    @Override
    public void show(RelativePoint target, Position position) {
        StringBuilder texts = new StringBuilder();
        collect(component, texts);
        System.out.println("[balloon]" + texts);
    }

    private static void collect(java.awt.Component component, StringBuilder texts) {
        if (component instanceof javax.swing.JLabel && ((javax.swing.JLabel) component).getText() != null) {
            texts.append(' ').append(((javax.swing.JLabel) component).getText());
        }
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                collect(child, texts);
            }
        }
    }
}
