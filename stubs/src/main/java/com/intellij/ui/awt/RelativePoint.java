// Stand-in for the host's point relative to a component (or to the screen).
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;


public class RelativePoint {
    private final Component component;

    private final Point point;

    public RelativePoint(Component component, Point point) {
        this.component = component;
        this.point = point;
    }

    public RelativePoint(Point screenPoint) {
        // Unlike the host, a screen point keeps a null component here.
        this(null, screenPoint);
    }

    public static RelativePoint fromScreen(Point screenPoint) {
        return new RelativePoint(screenPoint);
    }

    public Component getComponent() {
        return component;
    }

    public Point getPoint() {
        return new Point(point);
    }
}
