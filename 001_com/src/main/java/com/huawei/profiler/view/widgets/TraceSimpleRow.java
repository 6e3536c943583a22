/*
 * Loads a row's trace nodes on a background thread, then paints them and shows hover tips. Until
 * the node list is set, contentPaint draws a loading message. loadData fills the list via
 * fetchNodes, clears the loading flag on the Swing thread and repaints. mouseMoveHandler hit-tests
 * the loaded nodes against the pointer and moves hover state between them.
 */
package com.huawei.profiler.view.widgets;

import com.huawei.profiler.core.bean.TimeBoundedData;
import com.huawei.profiler.core.utils.ThreadPoolUtils;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.trace.AbstractNode;
import com.intellij.ui.JBColor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * Row that loads its trace nodes in the background and paints them
 *
 * @param <T> node type
 */
public abstract class TraceSimpleRow<T extends AbstractNode> extends AbstractRow {
    /**
     * Null until the first background fetch finishes, so null means not loaded yet.
     */
    private List<T> nodes;

    /**
     * Node hovered last, kept so it can be told the pointer left when another node or empty space
     * is hovered.
     */
    private T currentNode;

    protected TraceSimpleRow(String title) {
        super(title, false, true);
    }

    @Override
    public void contentPaint(Graphics g) {
        if (Objects.isNull(nodes)) {
            g.setColor(JBColor.foreground());
            g.drawString("Loading...", 10, 22);
        } else {
            if (g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) g;
                paint(g2, nodes);
            }
        }
    }

    @Override
    public void mouseMoveHandler(Point p) {
        if (nodes == null) {
            return;
        }
        // A node matches only if its data passes contains and its rect holds the pointer.
        List<T> children = nodes.stream().filter(child -> contains(getData(child)) && child.getRect().contains(p))
                .collect(Collectors.toList());
        if (!children.isEmpty()) {
            // If several nodes match, each in turn gets the tip and moveIn, so the last one ends
            // as currentNode.
            children.forEach(child -> {
                List<String> dataList = child.getStringList(getTimeByX(GeomUtils.getX(p)));
                Tip.getInstance().display(content, p, dataList);
                if (currentNode != null) {
                    currentNode.moveOut(p, content);
                }
                child.moveIn(p, content);
                currentNode = child;
            });
        } else {
            if (currentNode != null) {
                currentNode.moveOut(p, content);
            }
            // Off any node, the tip shows only the time at the pointer's x.
            Tip.getInstance().display(content, p, Collections.singletonList(getTimeByX(GeomUtils.getX(p))));
        }
    }

    @Override
    public void loadData() {
        // The flag keeps a second fetch from starting while one is in flight; it is cleared on the
        // event thread after nodes is set.
        if (!isLoading.get()) {
            isLoading.set(true);
            ThreadPoolUtils.runInBackground(() -> {
                nodes = fetchNodes();
                SwingUtilities.invokeLater(() -> {
                    isLoading.set(false);
                    content.repaint();
                });
            });
        }
    }

    /**
     * Method of fetching data
     * @return NodeData
     */
    public abstract List<T> fetchNodes();


    /**
     * Method of painting
     *
     * @param g2 graphics2D
     * @param nodes node data List
     */
    public abstract void paint(Graphics2D g2, List<T> nodes);

    /**
     * Time bounds of a node, which mouseMoveHandler passes to contains.
     */
    protected abstract TimeBoundedData getData(T item);
}
