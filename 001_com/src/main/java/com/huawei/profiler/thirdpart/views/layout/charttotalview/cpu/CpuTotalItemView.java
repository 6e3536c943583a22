/*
 * Builds the CPU panel of the monitor view: a title bar, a filled line chart scaled to 100 %, a
 * legend showing the total, and tooltips for each point. init must run before anything else
 * touches chart or chartObserver. It sets the layout, builds the legend parts, creates the chart,
 * attaches a CpuTotalChartObserver to the bottom panel's publisher and asks it to refresh. When
 * the chart builds its legends from the latest models, buildChartLegends reads the total on a
 * SwingWorker and sets the label on the event thread. detachObserver removes the observer from the
 * publisher again.
 */
package com.huawei.profiler.thirdpart.views.layout.charttotalview.cpu;

import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.utils.DataConstants;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.thirdpart.views.charts.FilledLineChart;
import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.huawei.profiler.thirdpart.views.charts.model.ChartLegendColorRect;
import com.huawei.profiler.thirdpart.views.charts.tooltip.TooltipItem;
import com.huawei.profiler.thirdpart.views.common.ColorConstants;
import com.huawei.profiler.thirdpart.views.common.ColorMappings;
import com.huawei.profiler.thirdpart.views.layout.charttotalview.observer.CpuTotalChartObserver;
import com.huawei.profiler.thirdpart.views.layout.chartview.ItemsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.MonitorItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.cpu.CpuDetailItemView;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.jetbrains.annotations.Nullable;

/**
 * <p>此类完成 {@link MonitorItemView} 接口的抽象方法</p>
 * <p>此类用于构建CPU监测信息视图界面</p>
 *
 */
public class CpuTotalItemView extends MonitorItemView {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(CpuTotalItemView.class);
    private static final int CHART_INIT_WIDTH = 1000;
    private static final int CHART_DEFAULT_HEIGHT = 150;
    private static final int NUM_2 = 2;
    private CpuTotalChartObserver chartObserver;
    private final JBLabel totalLabel = new JBLabel();
    private final ChartLegendColorRect totalColor = new ChartLegendColorRect();

    /**
     * 构造函数
     */
    public CpuTotalItemView() {
        // Both listeners use chart, so they rely on init having assigned it before the panel is
        // removed from its ancestor or hidden.
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {

            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                // Hides the chart's tooltip when the panel leaves its parent hierarchy, so it does
                // not stay on screen.
                chart.getTooltip().setVisible(false);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {

            }
        });

        // 这里主要监听当前panel 是否已经被隐藏了，如果隐藏了，那么当前的tooltip需要隐藏，否则会残留。
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent componentEvent) {
                super.componentHidden(componentEvent);
                chart.getTooltip().setVisible(false);
            }
        });
    }

    @Override
    public void init(ProfilerChartsView bottomPanel, ItemsView parent) {
        // Sets the component name, the background and the back references that addChart and
        // detachObserver use later.
        setName("CpuItemView");
        setBackground(JBColor.background().brighter());
        this.bottomPanel = bottomPanel;
        this.parent = parent;

        this.setLayout(new BorderLayout());
        // The title goes in the NORTH slot and the chart in CENTER.
        add(new CpuTitleView(), BorderLayout.NORTH);
        // The label and colour swatch are set up here and added to the chart's legend panel later,
        // through initLegends.
        initLegendsComp();
        // addChart creates chartObserver, so it must run before the refresh call that follows.
        addChart();

        // 主动刷新通知chart进行更新
        chartObserver.refresh();
    }

    /**
     * 初始化所有的chart图标上显示信息
     */
    private void initLegendsComp() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("initLegendsComp");
        }

        totalLabel.setOpaque(false);
        totalColor.setColor(ColorConstants.CPU_LEGEND);
        totalColor.setOpaque(false);
    }

    private void addChart() {
        // 构造一个折线图
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("CPU module add lineChart");
        }
        this.chart = generateChart();
        // 设置初始大小
        chart.setBounds(0, 0, CHART_INIT_WIDTH, CHART_DEFAULT_HEIGHT);
        // The observer is tied to this chart and to the bottom panel's local session id. Attaching
        // it to the publisher is what feeds it data, and detachObserver must remove this same
        // instance.
        chartObserver = new CpuTotalChartObserver(chart, bottomPanel.getLocalSessionId());
        bottomPanel.getPublisher().attach(chartObserver);
        add(chart, BorderLayout.CENTER);
    }

    private ProfilerChart generateChart() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("CPU module generateChart");
        }
        ProfilerChart cpuChart = new FilledLineChart(bottomPanel.getPublisher(), "CPU", true) {
            /**
             * 配置图例部分控件
             */
            @Override
            protected void initLegends() {
                initChartLegends(legends);
            }

            /**
             * y轴最大值, 只保留最大值与单位值
             * 例如：50%，这里的50就是最大值,%是单位。
             *
             * @param value 具体的数值
             * @return 返回显示的字符串
             */
            @Override
            protected String getYaxisLabelStr(int value) {
                // Example: with maxUnitY 100 and axisLabelY "%", the value 100 reads "100 %" and
                // 50 reads "50".
                return value == maxUnitY ? value + " " + axisLabelY : String.valueOf(value);
            }

            /**
             * 当有新数据的时候组合每一项图例数据
             *
             * @param lastModels 最后的数据
             */
            @Override
            protected void buildLegends(List<ChartDataModel> lastModels) {
                buildChartLegends(lastModels);
            }

            @Override
            protected void buildTooltip(int showKey, int actualKey, boolean isNewChart) {
                // Tooltip items come from the data stored under actualKey, while showKey is only
                // the text shown in the tooltip.
                List<TooltipItem> tooltipItems = buildTooltipItems(actualKey, dataMap);
                tooltip.showTotalViewTip(this, String.valueOf(showKey), tooltipItems, isNewChart);
            }

            @Override
            public void mouseDragged(MouseEvent mouseEvent) {
                // Dragging, like clicking, clears the tooltip and is passed on as a click to the
                // item view's listener, if one is set.
                tooltip.removeAll();
                if (CpuTotalItemView.this.itemClickListener != null) {
                    CpuTotalItemView.this.itemClickListener.mouseClicked(mouseEvent);
                }
            }

            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                tooltip.removeAll();
                if (CpuTotalItemView.this.itemClickListener != null) {
                    CpuTotalItemView.this.itemClickListener.mouseClicked(mouseEvent);
                }
            }
        };
        // The X range and the minimum spacing between marks come from the publisher's shared
        // standard, so this chart follows the same time scale as the others.
        cpuChart.setMaxDisplayX(bottomPanel.getPublisher().getStandard().getMaxDisplayMillis());
        cpuChart.setMinMarkIntervalX(bottomPanel.getPublisher().getStandard().getMinMarkInterval());
        // The Y axis uses NUM_2 sections, the "%" label and a fixed maximum of 100. Selecting on
        // this chart is turned off.
        cpuChart.setSectionNumY(NUM_2);
        cpuChart.setAxisLabelY("%");
        cpuChart.setMaxUnitY(100);
        cpuChart.setEnableSelect(false);
        return cpuChart;
    }

    private void initChartLegends(JBPanel legends) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("initChartLegends for CpuTotalItemView");
        }
        checkAndAdd(legends, totalColor);
        checkAndAdd(legends, totalLabel);
    }

    /**
     * Adds the component only if the legend panel does not already hold it, compared with equals.
     * This keeps repeated legend setup from adding duplicates.
     */
    private void checkAndAdd(JBPanel legends, Component component) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("checkAndAdd CpuTotalItemView");
        }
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
    }

    private void buildChartLegends(List<ChartDataModel> lastModels) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("build CpuTotalItemView ChartLegends");
        }
        // The total is parsed inside doInBackground, on a SwingWorker thread; the label is set in done.
        new SwingWorker<String, Object>() {
            @Override
            protected String doInBackground() {
                // Runs on the worker thread. Example: a model named "CPU Total" with value 37
                // gives "Total:37%".
                int total = parseTotalModelToLegend(lastModels);
                return String.format(Locale.ENGLISH, "Total:%s%s", total, chart.getAxisLabelY());
            }

            @Override
            protected void done() {
                try {
                    totalLabel.setText(get());
                    totalColor.setVisible(true);
                    totalLabel.setVisible(true);
                } catch (InterruptedException exception) {
                    // Sets the interrupt flag again so callers further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException exception) {
                    // If the background step fails, the label keeps its previous text and
                    // visibility.
                    LOGGER.info("build CpuTotalItemView legend failed");
                }
            }
        }.execute();
    }

    /**
     * Returns the value of the first model whose name contains "total" in any case. A null list,
     * an empty list or no match gives 0.
     */
    private int parseTotalModelToLegend(List<ChartDataModel> lastModels) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("CpuTotalItemView parseTotalModelToLegend is the same with system");
        }
        if (lastModels != null) {
            for (ChartDataModel chartDataModel : lastModels) {
                if (chartDataModel.getName().toLowerCase(Locale.ROOT).contains("total")) {
                    return chartDataModel.getValue();
                }
            }
        }
        return 0;
    }

    /**
     * Returns an empty list when there is no data for that time. Otherwise it returns one item per
     * model, in the map's list order, coloured by ColorMappings from the model's appearance.
     */
    private List<TooltipItem> buildTooltipItems(int time, LinkedHashMap<Integer, List<ChartDataModel>> dataMap) {
        List<TooltipItem> tooltipItems = new ArrayList<>();
        if (dataMap == null || dataMap.isEmpty() || dataMap.get(time) == null) {
            return tooltipItems;
        }
        dataMap.get(time).forEach(model -> {
            // Example: a value of 42 with the axis label "%" gives "42%".
            String text = String.format(Locale.ENGLISH, "%s%s", model.getValue(), chart.getAxisLabelY());
            TooltipItem tooltipItem = new TooltipItem(ColorMappings.get(model.getAppearance()), text);
            tooltipItems.add(tooltipItem);
        });
        return tooltipItems;
    }

    /**
     * 获取当前模块的详情展示类
     *
     * @return 传入本模块的详情展示类class
     */
    @Nullable
    @Override
    public Class<? extends MonitorItemView> getDetailClass() {
        // Gives the class, not an instance, used to open this module's detail view.
        return CpuDetailItemView.class;
    }

    @Override
    public void detachObserver() {
        // Stops the publisher from updating the observer created in addChart. It must be given the
        // same instance that was attached.
        bottomPanel.getPublisher().detach(chartObserver);
    }

    /**
     * <p>CPU 标题视图</p>
     * <p>此类用于构建CPU视图的标题栏</p>
     */
    private static final class CpuTitleView extends JBPanel {
        /**
         * 构造函数
         */
        private CpuTitleView() {
            // Uses a left-aligned flow layout with the same brightened background as the item view
            // and no border.
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            initFixedComps();
            this.setBackground(JBColor.background().brighter());
            this.setBorder(ThemeLayout.NO_BORDER);
        }

        /**
         * 初始化标题文本内容
         */
        private void initFixedComps() {
            if (DataConstants.IS_INFO_ENABLED) {
                LOGGER.info("initFixedComps");
            }
            JBLabel title = new JBLabel("CPU");
            this.add(title);
        }
    }
}
