package com.huawei.profiler.thirdpart.views.charts;

import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.thirdpart.views.charts.tooltip.LegendTooltip;
import com.huawei.profiler.thirdpart.views.common.ColorConstants;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.ChartsViewPublisher;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A chart of values over time: its title and legends above, its Y axis with sectionNumY sections up
 * to maxUnitY, and the values between startTime and endTime (milliseconds after the first sample).
 * The mouse shows the values at its time in the tooltip.
 */
public abstract class ProfilerChart extends JBPanel<ProfilerChart> implements MouseListener, MouseMotionListener {
    protected static final int AXIS_WIDTH = 60;
    protected final ChartsViewPublisher publisher;
    protected final JBPanel<?> legends = new JBPanel<>(new FlowLayout(FlowLayout.RIGHT));
    protected final LegendTooltip tooltip = new LegendTooltip();
    protected final JComponent plot;
    protected LinkedHashMap<Integer, List<ChartDataModel>> dataMap = new LinkedHashMap<>();
    protected int maxUnitY = 100;
    protected String axisLabelY = "";
    protected int sectionNumY = 2;
    protected int startTime;
    protected int endTime;
    protected int maxDisplayX;
    protected int minMarkIntervalX;
    protected boolean enableSelect;
    protected boolean fold = true;

    /**
     * creates the chart
     *
     * @param publisher publisher of the chart's view
     * @param title title
     * @param hasLegends whether legends are shown
     */
    protected ProfilerChart(ChartsViewPublisher publisher, String title, boolean hasLegends) {
        super(new BorderLayout());
        this.publisher = publisher;
        JBPanel<?> top = new JBPanel<>(new BorderLayout());
        top.setOpaque(false);
        top.add(new JBLabel(title), BorderLayout.WEST);
        legends.setOpaque(false);
        if (hasLegends) {
            top.add(legends, BorderLayout.EAST);
        }
        add(top, BorderLayout.NORTH);
        plot = new JComponent() {
            @Override
            protected void paintComponent(Graphics graphics) {
                paintAxis(graphics);
                paintChart(graphics);
            }
        };
        plot.addMouseListener(this);
        plot.addMouseMotionListener(this);
        add(plot, BorderLayout.CENTER);
        initLegends();
    }

    /**
     * shows new values
     *
     * @param start start of the shown range
     * @param end end of the shown range
     * @param dataMap values by time
     */
    public void refreshChart(int start, int end, LinkedHashMap<Integer, List<ChartDataModel>> dataMap) {
        this.startTime = start;
        this.endTime = end;
        this.dataMap = dataMap;
        List<ChartDataModel> last = null;
        for (List<ChartDataModel> models : dataMap.values()) {
            last = models;
        }
        if (last != null) {
            buildLegends(last);
        }
        plot.repaint();
    }

    /**
     * the sum of the values of models, from an index on
     *
     * @param models models
     * @param from first index
     * @return sum
     */
    public int getListSum(List<ChartDataModel> models, int from) {
        int sum = 0;
        for (int index = from; index < models.size(); index++) {
            sum += models.get(index).getValue();
        }
        return sum;
    }

    /**
     * the x of a time in the plot
     *
     * @param time milliseconds after the first sample
     * @return x
     */
    protected int xOf(int time) {
        int range = Math.max(Math.max(maxDisplayX, endTime - startTime), 1);
        return AXIS_WIDTH + (int) ((long) (time - startTime) * (plot.getWidth() - AXIS_WIDTH) / range);
    }

    /**
     * the y of a value in the plot
     *
     * @param value value
     * @return y
     */
    protected int yOf(double value) {
        return plot.getHeight() - 1 - (int) (value * (plot.getHeight() - 1) / Math.max(maxUnitY, 1));
    }

    private void paintAxis(Graphics graphics) {
        graphics.setColor(ColorConstants.AXIS);
        graphics.drawLine(AXIS_WIDTH, 0, AXIS_WIDTH, plot.getHeight());
        for (int section = 1; section <= sectionNumY; section++) {
            int value = maxUnitY * section / sectionNumY;
            graphics.drawString(getYaxisLabelStr(value), 2, Math.max(yOf(value) + 12, 12));
        }
    }

    /**
     * paints the values
     *
     * @param graphics graphics of the plot
     */
    protected abstract void paintChart(Graphics graphics);

    /**
     * puts the legend components in legends
     */
    protected abstract void initLegends();

    /**
     * updates the legends from the newest values
     *
     * @param lastModels newest values
     */
    protected abstract void buildLegends(List<ChartDataModel> lastModels);

    /**
     * shows the tooltip of a time
     *
     * @param showKey time shown
     * @param actualKey time of the values
     * @param isNewChart whether the chart is new since the last tip
     */
    protected abstract void buildTooltip(int showKey, int actualKey, boolean isNewChart);

    /**
     * the label of a value of the Y axis
     *
     * @param value value
     * @return label
     */
    protected String getYaxisLabelStr(int value) {
        return value == maxUnitY ? value + axisLabelY : String.valueOf(value);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        int range = Math.max(Math.max(maxDisplayX, endTime - startTime), 1);
        int time = startTime + (int) ((long) (event.getX() - AXIS_WIDTH) * range / Math.max(plot.getWidth() - AXIS_WIDTH, 1));
        Integer nearest = null;
        for (Map.Entry<Integer, List<ChartDataModel>> entry : dataMap.entrySet()) {
            if (nearest == null || Math.abs(entry.getKey() - time) < Math.abs(nearest - time)) {
                nearest = entry.getKey();
            }
        }
        if (nearest != null) {
            buildTooltip(time, nearest, false);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
        tooltip.setVisible(false);
    }

    public ChartsViewPublisher getPublisher() {
        return publisher;
    }

    public LegendTooltip getTooltip() {
        return tooltip;
    }

    public LinkedHashMap<Integer, List<ChartDataModel>> getDataMap() {
        return dataMap;
    }

    public String getAxisLabelY() {
        return axisLabelY;
    }

    public void setAxisLabelY(String axisLabelY) {
        this.axisLabelY = axisLabelY;
    }

    public void setMaxUnitY(int maxUnitY) {
        this.maxUnitY = maxUnitY;
    }

    public void setSectionNumY(int sectionNumY) {
        this.sectionNumY = sectionNumY;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMaxDisplayX(int maxDisplayX) {
        this.maxDisplayX = maxDisplayX;
    }

    public void setMinMarkIntervalX(int minMarkIntervalX) {
        this.minMarkIntervalX = minMarkIntervalX;
    }

    public void setEnableSelect(boolean enableSelect) {
        this.enableSelect = enableSelect;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }
}
