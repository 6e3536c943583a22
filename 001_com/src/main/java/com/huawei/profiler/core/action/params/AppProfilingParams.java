/*
 * Adds a ChartStandard to the common UI parameters, carried alongside the session fields of
 * UiParams.
 */
package com.huawei.profiler.core.action.params;

import com.huawei.profiler.core.chart.modle.ChartStandard;

/**
 * ui parameters
 */
public class AppProfilingParams extends UiParams {
    private ChartStandard chartStandard;

    public ChartStandard getChartStandard() {
        return chartStandard;
    }

    public void setChartStandard(ChartStandard chartStandard) {
        this.chartStandard = chartStandard;
    }
}
