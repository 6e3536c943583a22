package com.huawei.profiler.core.chart.modle;

/**
 * 数据类型  即是什么图表
 */
public enum ChartType {
    /**
     * line
     */
    FILLED_LINE,

    /**
     * line
     */
    LINE,

    /**
     * bar
     */
    BAR,

    /**
     * bar-T
     */
    RECT,

    /**
     * 识别不了的空类型
     */
    UNRECOGNIZED
}
