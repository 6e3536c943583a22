/*
 * Shows the session's total memory as a filled line chart with a "MEMORY" title, a single "Total"
 * legend and tooltips for each timestamp. init wires the parts in a fixed order: it prepares the
 * legend label, builds the chart, attaches a MemoryTotalChartObserver to the bottom panel's
 * publisher so that data refreshes reach the chart, adds the title and then asks the observer for
 * a first load. Raw values are divided by 1024 wherever they are shown, so they read in the
 * chart's "MB" unit. The observer stays attached until detachObserver is called.
 */
package com.huawei.profiler.thirdpart.views.layout.charttotalview.memory;

import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.model.ChartUtils;
import com.huawei.profiler.core.utils.DataConstants;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.thirdpart.views.charts.FilledLineChart;
import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.huawei.profiler.thirdpart.views.charts.model.ChartLegendColorRect;
import com.huawei.profiler.thirdpart.views.charts.tooltip.TooltipItem;
import com.huawei.profiler.thirdpart.views.common.ColorConstants;
import com.huawei.profiler.thirdpart.views.common.ColorMappings;
import com.huawei.profiler.thirdpart.views.layout.charttotalview.observer.MemoryTotalChartObserver;
import com.huawei.profiler.thirdpart.views.layout.chartview.ItemsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.MonitorItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.memory.MemoryDetailItemView;
import com.huawei.profiler.view.common.ThemeLayout;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.jetbrains.annotations.Nullable;

/**
 * memory item for chart
 *
 */

public class MemoryTotalItemView extends MonitorItemView {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(MemoryTotalItemView.class);
    /**
     * Number of sections on the Y axis, passed to setSectionNumY.
     */
    private static final int NUM_2 = 2;
    /**
     * Divisor applied to every raw value before display, so 2048 is shown as 2 in the MB unit.
     */
    private static final int UNIT = 1024;

    /**
     * The legend label and its colour patch are created once and reused each time the legend is
     * rebuilt; both stay hidden until the first legend data arrives.
     */
    private final JBLabel totalLabel;
    private final ChartLegendColorRect totalColor;
    /**
     * Created in addChart; init and detachObserver both depend on it having been set.
     */
    private MemoryTotalChartObserver chartObserver;

    public MemoryTotalItemView() {
        totalLabel = new JBLabel();
        totalColor = new ChartLegendColorRect();

        // Hides the chart tooltip when the view is removed from its hierarchy, so the tooltip does
        // not stay on screen after the chart is gone; chart is only set in init, so these
        // listeners need init to have run first.
        this.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                chart.getTooltip().setVisible(false);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });

        // Hides the tooltip in the same way when the view itself is hidden rather than removed.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent componentEvent) {
                super.componentHidden(componentEvent);
                chart.getTooltip().setVisible(false);
            }
        });
    }


    /**
     * Must run once before the view is used: bottomPanel is stored before addChart because the
     * chart and observer read its publisher and session id, and the observer refresh comes last
     * because chartObserver exists only after addChart.
     */
    public void init(ProfilerChartsView bottomPanel, ItemsView parent) {
        this.setName("MemoryItemView");
        this.setBackground(JBColor.background().brighter());
        this.bottomPanel = bottomPanel;
        this.parent = parent;
        this.setLayout(new BorderLayout());
        initLegendsComp();
        addChart();
        add(new MemoryTitleView(), BorderLayout.NORTH);
        chartObserver.refresh();
    }

    private void initLegendsComp() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("initLegendsComp for MemoryTotalItemView");
        }

        totalLabel.setOpaque(false);
        totalLabel.setOpaque(false);
    }

    private void addChart() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("addChart for MemoryTotalItemView");
        }

        // generateChart reads the publisher's current standard, so the X axis starts from its
        // display window and mark interval.
        chart = generateChart();

        chartObserver = new MemoryTotalChartObserver(chart, bottomPanel.getLocalSessionId());

        // Attaching lets the publisher send refreshStandard and refreshView events to the
        // observer; detachObserver undoes this.
        bottomPanel.getPublisher().attach(chartObserver);

        this.add(chart, BorderLayout.CENTER);
    }

    private ProfilerChart generateChart() {
        // The anonymous subclass sends legend, axis-label and tooltip building back to this view
        // and forwards mouse events to the item click listener.
        ProfilerChart memoryChart = new FilledLineChart(bottomPanel.getPublisher(), "Memory", true) {

            @Override
            protected void initLegends() {
                MemoryTotalItemView.this.initChartLegends(legends);
            }

            @Override
            protected String getYaxisLabelStr(int value) {
                // Only the top tick, where value equals maxUnitY, carries the unit text; with a
                // maxUnitY of 4096 that tick shows 4096 / 1024 = 4 followed by the axis label, and
                // lower ticks show bare numbers.
                return value == maxUnitY ? ChartUtils.divide(value, (double) UNIT) + " " + axisLabelY
                        : String.valueOf(ChartUtils.divide(value, (double) UNIT));
            }

            @Override
            protected void buildLegends(List<ChartDataModel> lastModels) {
                MemoryTotalItemView.this.buildChartLegends(lastModels);
            }

            @Override
            protected void buildTooltip(int showKey, int actualKey, boolean isNewChart) {
                List<TooltipItem> tooltipItems = MemoryTotalItemView.this.buildTooltipItems(actualKey, dataMap);
                tooltip.showTotalViewTip(this, String.valueOf(showKey), tooltipItems, isNewChart);
            }

            // A drag clears the tooltip and is passed to the listener as a click, the same way
            // mouseClicked below handles a click.
            @Override
            public void mouseDragged(MouseEvent event) {
                tooltip.removeAll();

                if (MemoryTotalItemView.this.itemClickListener != null) {
                    MemoryTotalItemView.this.itemClickListener.mouseClicked(event);
                }
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                tooltip.removeAll();

                if (MemoryTotalItemView.this.itemClickListener != null) {
                    MemoryTotalItemView.this.itemClickListener.mouseClicked(event);
                }
            }
        };

        memoryChart.setMaxDisplayX(bottomPanel.getPublisher().getStandard().getMaxDisplayMillis());
        memoryChart.setMinMarkIntervalX(bottomPanel.getPublisher().getStandard().getMinMarkInterval());
        memoryChart.setSectionNumY(NUM_2);
        memoryChart.setAxisLabelY("MB");
        memoryChart.setEnableSelect(false);

        return memoryChart;
    }

    /**
     * The chart calls this when it sets up its legend panel; the colour patch is added first and
     * then the label.
     */
    private void initChartLegends(JBPanel legends) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("initChartLegends for MemoryTotalItemView");
        }

        checkAndAdd(legends, totalColor);
        checkAndAdd(legends, totalLabel);
    }

    private void checkAndAdd(JBPanel legends, Component component) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("checkAndAdd MemoryTotalItemView");
        }

        // Adds the component only when it is not already a child, so running legend setup again
        // does not duplicate it; it is hidden either way until buildChartLegends shows it with new
        // text.
        boolean contain = false;
        for (Component legend : legends.getComponents()) {
            if (legend.equals(component)) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            legends.add(component);
        }
        component.setVisible(false);
    }

    private void buildChartLegends(List<ChartDataModel> lastModels) {
        // The total is computed on a SwingWorker background thread, while the label and colour
        // patch are changed only through invokeLater on the event dispatch thread, as Swing
        // requires.
        new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() {
                if (DataConstants.IS_INFO_ENABLED) {
                    LOGGER.info("build MemoryTotalItemView ChartLegends");
                }

                // Sums the latest models through the chart and divides by 1024; a sum of 3072
                // gives a label of Total:3 followed by the axis label "MB".
                BigDecimal totalMB = ChartUtils.divide(new BigDecimal(chart.getListSum(lastModels, 0)),
                        new BigDecimal(UNIT));

                String total = String.valueOf(totalMB);
                String totalText = String.format(Locale.ENGLISH, "Total:%s%s", total, chart.getAxisLabelY());
                SwingUtilities.invokeLater(() -> {
                    totalColor.setColor(ColorConstants.MEMORY_LEGEND);
                    totalColor.setOpaque(false);
                    totalColor.setVisible(true);
                    totalLabel.setText(totalText);
                    totalLabel.setVisible(true);
                });

                return new Object();
            }
        }.execute();
    }

    /**
     * time is the key into dataMap. A null or empty map, or no entry for that time, gives an empty
     * list and so no tooltip rows. Otherwise each model at that time becomes one row, coloured by
     * its appearance and showing its value divided by 1024 with the MB label.
     */
    private List<TooltipItem> buildTooltipItems(int time, LinkedHashMap<Integer, List<ChartDataModel>> dataMap) {
        List<TooltipItem> tooltipItems = new ArrayList<>();

        if (dataMap == null || dataMap.isEmpty() || dataMap.get(time) == null) {
            return tooltipItems;
        }

        dataMap.get(time).forEach(model -> {
            BigDecimal showValue = ChartUtils.divide(model.getValue(), (double) UNIT);
            String text = String.format(Locale.ENGLISH, "%s%s", showValue, chart.getAxisLabelY());
            TooltipItem tooltipItem = new TooltipItem(ColorMappings.get(model.getAppearance()), text);
            tooltipItems.add(tooltipItem);
        });
        return tooltipItems;
    }

    /**
     * Removes the observer registered in addChart, so the publisher stops sending events to this
     * chart.
     */
    public void detachObserver() {
        bottomPanel.getPublisher().detach(chartObserver);
    }

    @Nullable
    @Override
    public Class<? extends MonitorItemView> getDetailClass() {
        // Names the detail view class paired with this total view.
        return MemoryDetailItemView.class;
    }

    /**
     * Fixed header placed at the north of the item, holding only the "MEMORY" title.
     */
    private final static class MemoryTitleView extends JBPanel {
        private MemoryTitleView() {
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            initFixedComps();
            this.setBackground(JBColor.background().brighter());
            this.setBorder(ThemeLayout.ITEM_TOP_BORDER);
        }

        private void initFixedComps() {
            if (DataConstants.IS_INFO_ENABLED) {
                LOGGER.info("initFixedComps");
            }

            JBLabel title = new JBLabel("MEMORY");
            this.add(title);
        }
    }
}
