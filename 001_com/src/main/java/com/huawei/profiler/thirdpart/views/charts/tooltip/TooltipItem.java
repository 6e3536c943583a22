package com.huawei.profiler.thirdpart.views.charts.tooltip;

import java.awt.Color;

/**
 * A line of a chart's tooltip: the colour of its series and its text.
 */
public class TooltipItem {
    private final Color color;
    private final String text;

    public TooltipItem(Color color, String text) {
        this.color = color;
        this.text = text;
    }

    public Color getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
