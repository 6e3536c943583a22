package com.huawei.profiler.view.widgets;

import com.huawei.profiler.core.bean.TimeBoundedData;
import com.huawei.profiler.core.utils.TimeUtils;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

/**
 * A row of a trace view: its title on the left, and on the right a content that paints the row's
 * data between the view's start and end times and tells what is under the mouse.
 */
public abstract class AbstractRow extends JBPanel<AbstractRow> {
    private static final int TITLE_WIDTH = 200;
    private static final int ROW_HEIGHT = 40;

    protected final JComponent content;
    protected final AtomicBoolean isLoading = new AtomicBoolean(false);
    protected long startNS;
    protected long endNS;
    private final String title;

    /**
     * creates the row
     *
     * @param title row title
     * @param isFolder whether the row folds others (no content then)
     * @param hasContent whether the row paints data
     */
    protected AbstractRow(String title, boolean isFolder, boolean hasContent) {
        super(new BorderLayout());
        this.title = title;
        JBLabel label = new JBLabel(title);
        label.setPreferredSize(new Dimension(TITLE_WIDTH, ROW_HEIGHT));
        add(label, BorderLayout.WEST);
        content = new JComponent() {
            @Override
            protected void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);
                contentPaint(graphics);
            }
        };
        content.setPreferredSize(new Dimension(0, ROW_HEIGHT));
        content.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                mouseMoveHandler(event.getPoint());
            }
        });
        if (hasContent && !isFolder) {
            add(content, BorderLayout.CENTER);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * shows the data between two times, loading it the first time
     *
     * @param startNS start time in nanoseconds
     * @param endNS end time in nanoseconds
     */
    public void setRange(long startNS, long endNS) {
        this.startNS = startNS;
        this.endNS = endNS;
        loadData();
        content.repaint();
    }

    /**
     * whether data lies in the shown time range
     *
     * @param data data
     * @return whether it is shown
     */
    public boolean contains(TimeBoundedData data) {
        return data.getEndTime() > startNS && data.getStartTime() < endNS;
    }

    /**
     * the x of a time in the content
     *
     * @param ns time in nanoseconds
     * @return x
     */
    protected int getXByTime(long ns) {
        long range = Math.max(endNS - startNS, 1);
        return (int) ((ns - startNS) * content.getWidth() / range);
    }

    /**
     * the time at an x of the content, with its unit
     *
     * @param x x
     * @return time
     */
    public String getTimeByX(int x) {
        long range = endNS - startNS;
        int width = Math.max(content.getWidth(), 1);
        return TimeUtils.getTimeWithUnit(startNS + range * x / width);
    }

    /**
     * paints the row's data
     *
     * @param graphics graphics of the content
     */
    public abstract void contentPaint(Graphics graphics);

    /**
     * tells what is under the mouse
     *
     * @param point mouse point in the content
     */
    public abstract void mouseMoveHandler(Point point);

    /**
     * loads the row's data, once
     */
    public abstract void loadData();
}
