package com.huawei.profiler.view.trace;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

/**
 * A node of a trace row: the data it shows, drawn in its rectangle of the row, lighter while the
 * mouse is on it, with the lines of its tip.
 */
public abstract class AbstractNode {
    protected Rectangle rect = new Rectangle();

    protected boolean isMouseIn;

    /**
     * Draws the node in its rectangle.
     *
     * @param graphics graphics of the row
     */
    public abstract void draw(Graphics2D graphics);

    /**
     * Lines of the node's tip.
     *
     * @param time time under the mouse
     * @return lines
     */
    public abstract List<String> getStringList(String time);

    public Rectangle getRect() {
        return rect;
    }

    public void setRect(Rectangle rect) {
        this.rect = rect;
    }

    /**
     * The mouse came onto the node.
     *
     * @param point mouse position
     * @param component the row's content
     */
    public void moveIn(Point point, JComponent component) {
        if (!isMouseIn) {
            isMouseIn = true;
            component.repaint(rect);
        }
    }

    /**
     * The mouse left the node.
     *
     * @param point mouse position
     * @param component the row's content
     */
    public void moveOut(Point point, JComponent component) {
        if (isMouseIn) {
            isMouseIn = false;
            component.repaint(rect);
        }
    }

    /**
     * The node was clicked.
     *
     * @param event mouse event
     */
    public void onClick(MouseEvent event) {
    }
}
