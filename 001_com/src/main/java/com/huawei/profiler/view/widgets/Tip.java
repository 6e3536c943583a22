package com.huawei.profiler.view.widgets;

import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;

/**
 * The tip of the trace rows: the lines about what is under the mouse, shown as the row's tooltip.
 */
public final class Tip {
    private static final Tip INSTANCE = new Tip();
    private List<String> lines = List.of();

    private Tip() {
    }

    public static Tip getInstance() {
        return INSTANCE;
    }

    /**
     * shows lines at a point of a component
     *
     * @param component component under the mouse
     * @param point mouse point
     * @param lines lines to show
     */
    public void display(JComponent component, Point point, List<String> lines) {
        this.lines = List.copyOf(lines);
        component.setToolTipText("<html>" + String.join("<br>", lines) + "</html>");
    }

    /**
     * the lines shown last
     *
     * @return lines
     */
    public List<String> getLines() {
        return lines;
    }
}
