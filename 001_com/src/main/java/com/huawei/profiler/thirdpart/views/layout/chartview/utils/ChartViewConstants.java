/*
 * Groups fixed int values for the chart view code as public static final fields; the class holds
 * no state or logic.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.utils;

/**
 * chartView中使用的常量类
 */
public final class ChartViewConstants
{
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private ChartViewConstants()
    {
    }

    public static final int TIMELINE_WIDTH = 1000;
    public static final int TIMELINE_HEIGHT = 30;
    public static final int REFRESH_FREQ = 30;
    public static final int TIMELINE_FONT_SIZE = 11;
    public static final int TIMELINE_MARK_COUNTS = 5;
    public static final int NUM_1024 = 1024;
    public static final int CHART_START_DELAY = 500;
    public static final int LOADING_SIZE = 65;
}
