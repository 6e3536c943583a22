/*
 * Builds the CPU monitor item: a filled line chart of CPU percentage in the centre and a thread
 * list panel at the bottom, kept current by a CpuChartObserver attached to the bottom panel's
 * publisher. init must run first, since it stores bottomPanel and parent, prepares the legend
 * parts, builds the chart and observer in addChart, and only then adds the CpuExtActionView record
 * controls to the parent's action bar. The chart is an anonymous FilledLineChart whose legend and
 * tooltip hooks call back into this view, turning the newest "Other" and "App" models into legend
 * text and the models stored for a time key into tooltip lines. detachObserver undoes the attach
 * made in addChart.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.cpu;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.utils.DataConstants;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.thirdpart.views.charts.FilledLineChart;
import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.huawei.profiler.thirdpart.views.charts.model.ChartLegendColorRect;
import com.huawei.profiler.thirdpart.views.charts.tooltip.TooltipItem;
import com.huawei.profiler.thirdpart.views.common.ColorConstants;
import com.huawei.profiler.thirdpart.views.common.ColorMappings;
import com.huawei.profiler.thirdpart.views.layout.chartview.ItemsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.MonitorItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.observer.CpuChartObserver;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingWorker;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

/**
 * cpu详情展示
 *
 */
public class CpuDetailItemView extends MonitorItemView {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(CpuDetailItemView.class);

    /**
     * Starting bounds only; once the chart sits in the BorderLayout centre, the layout sets its
     * real size.
     */
    private static final int CHART_INIT_WIDTH = 1000;

    private static final int CHART_DEFAULT_HEIGHT = 150;

    /**
     * Passed to setSectionNumY for the Y axis of the 0 to 100 percent chart.
     */
    private static final int SECTION_NUM_Y = 2;

    /**
     * Created in addChart, so it is null until init has run; detachObserver and
     * CpuExtActionView.initContent both use it.
     */
    private CpuChartObserver chartObserver;

    /**
     * App Process Legend & Label
     */
    private final JBLabel appLabel = new JBLabel();

    /**
     * Gets the ColorConstants.MEM_JAVA colour in initLegendsComp and becomes visible when an "App"
     * model is parsed.
     */
    private final ChartLegendColorRect appColor = new ChartLegendColorRect();

    /**
     * Other Process Legend & Label
     */
    private final JBLabel otherLabel = new JBLabel();

    /**
     * Gets the ColorConstants.MEM_NATIVE colour in initLegendsComp and becomes visible when an
     * "Other" model is parsed.
     */
    private final ChartLegendColorRect otherColor = new ChartLegendColorRect();

    /**
     * CPU Thread Panel Component
     */
    private JBPanel threadNorthPanel = new JBPanel(null);

    /**
     * Wraps threadInfoPanel so the thread rows scroll inside the south panel's centre.
     */
    private JBScrollPane threadScrollPane;

    /**
     * Starting text only; the label is handed to CpuChartObserver together with the thread panel.
     */
    private JBLabel threadLabel = new JBLabel("Threads (10)");

    /**
     * Placed at BorderLayout.SOUTH by addChart and hidden by RecordListener.stopRecord.
     */
    private JBPanel southCpuThreadPanel = new JBPanel(new BorderLayout());

    /**
     * Single growing column in MigLayout; filled by the CpuChartObserver it is passed to.
     */
    private JBPanel threadInfoPanel;

    /**
     * 视图被移除或隐藏时隐藏图表提示框
     */
    {
        // Both listeners read the chart field when their event fires, and that field is only set
        // by init.
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                // Hides the tooltip so it does not stay on screen after the view leaves its
                // ancestor hierarchy.
                CpuDetailItemView.this.chart.getTooltip().setVisible(false);
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent componentEvent) {
                super.componentHidden(componentEvent);
                // Same tooltip hiding when the component itself is hidden rather than removed.
                CpuDetailItemView.this.chart.getTooltip().setVisible(false);
            }

        });
    }

    /**
     * init Cpu item view chart legends
     */
    private void initLegendsComp() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("initLegendsComp");
        }
        // Fixed 60x13 and 80x13 sizes give the legend labels a set width inside the legends panel.
        appLabel.setPreferredSize(new Dimension(60, 13));
        appLabel.setOpaque(false);
        appColor.setColor(ColorConstants.MEM_JAVA);
        appColor.setOpaque(false);
        otherLabel.setPreferredSize(new Dimension(80, 13));
        otherLabel.setOpaque(false);
        otherColor.setColor(ColorConstants.MEM_NATIVE);
        otherColor.setOpaque(false);
    }

    /**
     * add Cpu item view chart
     */
    private void addChart() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("CPU module add lineChart");
        }
        // generateChart reads bottomPanel's publisher, so init must store bottomPanel before
        // calling addChart.
        chart = generateChart();
        chart.setBounds(0, 0, CHART_INIT_WIDTH, CHART_DEFAULT_HEIGHT);

        // Height matches the chart's default height; the width is nominal because
        // BorderLayout.SOUTH stretches the panel across.
        southCpuThreadPanel.setPreferredSize(new Dimension(50, CHART_DEFAULT_HEIGHT));
        // threadNorthPanel has a null layout, so its height comes from this preferred size and the
        // label's position from setBounds below.
        threadNorthPanel.setPreferredSize(new Dimension(50, 30));
        southCpuThreadPanel.add(threadNorthPanel, BorderLayout.NORTH);

        // No insets and no vertical gap, one column that grows and fills the width.
        threadInfoPanel = new JBPanel(new MigLayout("inset 0, gapy 0", "[grow,fill]", "[fill,fill]"));
        threadScrollPane = new JBScrollPane(threadInfoPanel);
        southCpuThreadPanel.add(threadScrollPane, BorderLayout.CENTER);

        threadLabel.setBounds(15, 0, 100, 30);
        threadLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        threadNorthPanel.add(threadLabel);

        threadNorthPanel.setOpaque(true);
        threadNorthPanel.setBackground(JBColor.background());
        add(southCpuThreadPanel, BorderLayout.SOUTH);

        setSouthCpuThreadPanel(southCpuThreadPanel);
        // The observer gets the chart, the thread rows panel, bottomPanel and the thread label;
        // attaching it to the publisher is what feeds it updates.
        chartObserver = new CpuChartObserver(chart, threadInfoPanel, bottomPanel, threadLabel);
        bottomPanel.getPublisher().attach(chartObserver);
        add(chart, BorderLayout.CENTER);
    }

    public CpuChartObserver getChartObserver() {
        return chartObserver;
    }

    @Override
    public void init(ProfilerChartsView bottomPanel, ItemsView parent) {
        // A fixed component name lets the view be found by name in the component tree.
        setName("CpuItemView");
        this.bottomPanel = bottomPanel;
        this.parent = parent;

        setLayout(new BorderLayout());

        // Order matters: legends first, then the chart and observer, because the CpuExtActionView
        // constructor reads both getChart and getChartObserver.
        initLegendsComp();
        addChart();
        CpuExtActionView cpuExtActionView = new CpuExtActionView(parent, this);
        // The record controls go into the parent's action bar, not into this view.
        parent.getActionBarView().addExtPanel(cpuExtActionView.getRootPanel());
        parent.getActionBar().initRecordStatusPanel();
    }

    /**
     * detach observer
     */
    @Override
    public void detachObserver() {
        // Pairs with the attach in addChart; chartObserver is null if init never ran.
        bottomPanel.getPublisher().detach(chartObserver);
    }

    /**
     * generate Cpu item view chart
     *
     * @return ProfilerChart chart
     **/
    private ProfilerChart generateChart() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("CPU module generateChart");
        }

        ProfilerChart cpuChart = new FilledLineChart(bottomPanel.getPublisher(),
                ProfilingBundle.message("CPU"), true) {
            @Override
            protected void initLegends() {
                CpuDetailItemView.this.initChartLegends(legends);
            }

            @Override
            protected void buildLegends(List<ChartDataModel> lastModels) {
                CpuDetailItemView.this.buildChartLegends(lastModels);
            }

            @Override
            protected void buildTooltip(int showKey, int actualKey, boolean isNewChart) {
                // actualKey looks up the data, while showKey is only the title text of the
                // tooltip.
                List<TooltipItem> tooltipItems = CpuDetailItemView.this.buildTooltipItems(actualKey, dataMap);

                tooltip.showTip(this, "" + showKey, tooltipItems, isNewChart);
            }
        };

        // The visible X span and the minimum mark interval come from the publisher's shared
        // standard, so this chart lines up with the other charts on it.
        cpuChart.setMaxDisplayX(bottomPanel.getPublisher().getStandard().getMaxDisplayMillis());
        cpuChart.setMinMarkIntervalX(bottomPanel.getPublisher().getStandard().getMinMarkInterval());
        cpuChart.setSectionNumY(SECTION_NUM_Y);
        // Y axis is a percentage capped at 100; the "%" label is also appended to legend and
        // tooltip text.
        cpuChart.setAxisLabelY("%");
        cpuChart.setMaxUnitY(100);
        cpuChart.setEnableSelect(false);
        return cpuChart;
    }

    /**
     * Add the legend colors and labels to the chart legends panel.
     *
     * @param legends returns value of getLegends
     */
    private void initChartLegends(JBPanel legends) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("initChartLegends for CpuDetailItemView");
        }
        // The Other legend is added before App; checkAndAdd keeps repeated initLegends calls from
        // adding the same part twice.
        checkAndAdd(legends, otherColor);
        checkAndAdd(legends, otherLabel);
        checkAndAdd(legends, appColor);
        checkAndAdd(legends, appLabel);
    }

    /**
     * check whether legends contain the component and add it to legends
     *
     * @param legends   initChartLegends method input param
     * @param component initChartLegends method component
     */
    private void checkAndAdd(JBPanel legends, Component component) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("checkAndAdd");
        }
        boolean contain = false;
        // Scans the panel's current children and compares each with equals.
        for (Component legend : legends.getComponents()) {
            if (legend.equals(component)) {
                contain = true;
                break;
            }
        }

        if (!contain) {
            legends.add(component);
        }
    }

    /**
     * build cpu chart legends
     *
     * @param lastModels buildLegends method input param
     */
    private void buildChartLegends(List<ChartDataModel> lastModels) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("buildChartLegends for CpuDetailItemView");
        }

        // Parsing runs in the SwingWorker's done step on the event dispatch thread; its result
        // object is not used. A null list does nothing.
        new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() {
                // The background result is a placeholder.
                return new Object();
            }

            @Override
            protected void done() {
                if (lastModels != null) {
                    lastModels.forEach(CpuDetailItemView.this::parseModelToLegend);
                }
            }
        }.execute();
    }

    /**
     * parse item to Cpu chart legends
     *
     * @param model parseModelToLegend method model
     */
    private void parseModelToLegend(ChartDataModel model) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("CpuDetailItemView parseModelToLegend");
        }
        // Any name other than "Other" or "App" leaves the legends untouched.
        String itemParam = model.getName();
        switch (itemParam) {
            case "Other":
                // Text is the localized label followed by value and axis label, so a value of 12
                // shows the "Other" label followed by 12%.
                otherLabel.setText(ProfilingBundle.message("Other") + model.getValue() + chart.getAxisLabelY());
                otherLabel.setVisible(true);
                otherColor.setVisible(true);
                break;
            case "App":
                appLabel.setText(ProfilingBundle.message("App") + model.getValue() + chart.getAxisLabelY());
                appLabel.setVisible(true);
                appColor.setVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * build tooltip items
     *
     * @param time    build tooltip items time
     * @param dataMap build tooltip items dataMap
     * @return list
     */
    private List<TooltipItem> buildTooltipItems(int time, LinkedHashMap<Integer, List<ChartDataModel>> dataMap) {
        List<TooltipItem> tooltipItems = new ArrayList<>();
        // Returns an empty list when the map is null or empty or has no entry for this time key.
        if (dataMap == null || dataMap.size() == 0 || dataMap.get(time) == null) {
            return tooltipItems;
        }
        for (ChartDataModel model : dataMap.get(time)) {
            // A model named "App" with value 12 gives "App:12%"; Locale.ENGLISH fixes the
            // formatting whatever the default locale is.
            String text = String
                    .format(Locale.ENGLISH, "%s:%s%s", model.getName(), model.getValue(), chart.getAxisLabelY());
            // The colour swatch is looked up from the model's appearance through ColorMappings.
            TooltipItem tooltipItem = new TooltipItem(ColorMappings.get(model.getAppearance()), text);
            tooltipItems.add(tooltipItem);
        }
        return tooltipItems;
    }

    @Override
    @Nullable
    public Class<? extends MonitorItemView> getDetailClass() {
        // Returns null, so this item offers no further detail view class.
        return null;
    }

    public JBPanel getSouthCpuThreadPanel() {
        return southCpuThreadPanel;
    }

    /**
     * Called by addChart with the panel this field already holds.
     */
    public void setSouthCpuThreadPanel(JBPanel southCpuThreadPanel) {
        this.southCpuThreadPanel = southCpuThreadPanel;
    }
}
