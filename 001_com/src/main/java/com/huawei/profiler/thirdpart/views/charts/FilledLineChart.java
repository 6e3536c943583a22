package com.huawei.profiler.thirdpart.views.charts;

import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.thirdpart.views.common.ColorMappings;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.ChartsViewPublisher;

import java.awt.Graphics;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A chart whose series are filled areas, stacked in their order (the first at the bottom), or
 * drawn one over the other when not stacked.
 */
public abstract class FilledLineChart extends ProfilerChart {
    private final boolean stacked;

    /**
     * creates the chart
     *
     * @param publisher publisher of the chart's view
     * @param title title
     * @param stacked whether the series are stacked
     */
    protected FilledLineChart(ChartsViewPublisher publisher, String title, boolean stacked) {
        super(publisher, title, true);
        this.stacked = stacked;
    }

    @Override
    protected void paintChart(Graphics graphics) {
        List<Integer> times = new ArrayList<>(dataMap.keySet());
        if (times.isEmpty()) {
            return;
        }
        int series = dataMap.get(times.get(0)).size();
        for (int index = series - 1; index >= 0; index--) {
            Polygon area = new Polygon();
            area.addPoint(xOf(times.get(0)), yOf(0));
            for (Map.Entry<Integer, List<ChartDataModel>> entry : dataMap.entrySet()) {
                List<ChartDataModel> models = entry.getValue();
                if (index >= models.size()) {
                    continue;
                }
                double value = 0;
                for (int below = stacked ? 0 : index; below <= index; below++) {
                    value += models.get(below).getDoubleValue() == 0 ? models.get(below).getValue()
                            : models.get(below).getDoubleValue();
                }
                area.addPoint(xOf(entry.getKey()), yOf(value));
            }
            area.addPoint(xOf(times.get(times.size() - 1)), yOf(0));
            graphics.setColor(ColorMappings.get(dataMap.get(times.get(0)).get(index).getAppearance()));
            graphics.fillPolygon(area);
        }
    }
}
