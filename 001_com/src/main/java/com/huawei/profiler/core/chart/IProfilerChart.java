package com.huawei.profiler.core.chart;

import com.huawei.profiler.core.chart.modle.ChartStandard;

/**
 * 图表的标准接口
 */
public interface IProfilerChart {
    /**
     * 获取图表的标准
     *
     * @return 图表的标准
     */
    ChartStandard getStandard();
}
