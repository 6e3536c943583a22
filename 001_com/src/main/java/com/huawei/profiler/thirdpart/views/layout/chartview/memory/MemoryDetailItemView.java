/*
 * Builds the memory detail chart, which redraws from MemoryDao each time the session's publisher
 * moves the shown range. The init method creates a filled-line chart with its own legend and
 * tooltip. It then attaches an observer that rescales the Y axis and redraws. The detachObserver
 * method removes that observer from the publisher, so it relies on init having run. The legend is
 * one label listing each series' newest value, and the tooltip lists each series at the hovered
 * time in its mapped colour.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.memory;

import com.huawei.profiler.core.chart.modle.ChartDataRange;
import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.services.memory.memoryservice.MemoryDao;
import com.huawei.profiler.thirdpart.views.charts.FilledLineChart;
import com.huawei.profiler.thirdpart.views.charts.tooltip.TooltipItem;
import com.huawei.profiler.thirdpart.views.common.ColorMappings;
import com.huawei.profiler.thirdpart.views.layout.chartview.ItemsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.MonitorItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.IChartEventObserver;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * The memory detail of a session: the kinds of memory of the process stacked, with a legend
 * of the newest values, in KB.
 */
public class MemoryDetailItemView extends MonitorItemView {
    private final JBLabel legendLabel = new JBLabel();
    private IChartEventObserver observer;

    @Override
    public void init(ProfilerChartsView bottomPanel, ItemsView parent) {
        setName("MemoryDetailItemView");
        this.bottomPanel = bottomPanel;
        this.parent = parent;
        setLayout(new BorderLayout());
        chart = new FilledLineChart(bottomPanel.getPublisher(), "Memory", true) {
            @Override
            protected void initLegends() {
                // This single label is the only legend component. buildLegends rewrites its text
                // instead of adding components.
                legends.add(legendLabel);
            }

            @Override
            protected void buildLegends(List<ChartDataModel> lastModels) {
                StringBuilder text = new StringBuilder();
                // For example, models Java 100 and Native 50 with the KB label give "Java:100KB
                // Native:50KB". The trim drops the trailing two spaces.
                lastModels.forEach(model -> text.append(model.getName()).append(':').append(model.getValue())
                        .append(axisLabelY).append("  "));
                legendLabel.setText(text.toString().trim());
            }

            @Override
            protected void buildTooltip(int showKey, int actualKey, boolean isNewChart) {
                List<TooltipItem> items = new ArrayList<>();
                // actualKey selects the data and showKey is only the displayed text. A time with
                // no data still shows a tooltip, with no items.
                List<ChartDataModel> models = dataMap.get(actualKey);
                if (models != null) {
                    models.forEach(model -> items.add(new TooltipItem(ColorMappings.get(model.getAppearance()),
                        String.format(Locale.ENGLISH, "%s:%s%s", model.getName(), model.getValue(), axisLabelY))));
                }
                tooltip.showTip(this, String.valueOf(showKey), items, isNewChart);
            }
        };
        chart.setAxisLabelY("KB");
        chart.setSectionNumY(2);
        observer = new IChartEventObserver() {
            @Override
            public void refreshStandard(int start, int end, int maxDisplayMillis, int minMarkInterval) {
                chart.setMaxDisplayX(maxDisplayMillis);
                chart.setStartTime(start);
                chart.setEndTime(end);
            }

            @Override
            public void refreshView(ChartDataRange range, long firstTimestamp, boolean useCache) {
                LinkedHashMap<Integer, List<ChartDataModel>> data = MemoryDao.getInstance().getData(
                        bottomPanel.getLocalSessionId(), range.getStartTime(), range.getEndTime(), firstTimestamp,
                        useCache);
                // The Y maximum is the largest per-time sum of all series (getListSum from index
                // 0) plus a quarter of headroom, using integer division. A peak sum of 4000 gives
                // 5000. An empty range gives 0, which is raised to 1 so the axis never has zero
                // height.
                int max = data.values().stream().mapToInt(models -> chart.getListSum(models, 0)).max().orElse(0);
                chart.setMaxUnitY(Math.max(max + max / 4, 1));
                // The redraw comes after setMaxUnitY so that it uses the new scale.
                chart.refreshChart(range.getStartTime(), range.getEndTime(), data);
            }
        };
        bottomPanel.getPublisher().attach(observer);
        add(chart, BorderLayout.CENTER);
    }

    @Nullable
    @Override
    public Class<? extends MonitorItemView> getDetailClass() {
        // Null marks this as a detail view. ItemsView therefore attaches no click listener, and a
        // click opens nothing further.
        return null;
    }

    @Override
    public void detachObserver() {
        // Removes the observer created in init. ItemsView.clear calls this before dropping the
        // view, so the publisher stops querying MemoryDao for it.
        bottomPanel.getPublisher().detach(observer);
    }
}
