package com.huawei.profiler.core.model;

import com.huawei.profiler.core.common.Appearance;

/**
 * One value of a chart at one time: its series name, how it is drawn, and the value.
 */
public class ChartDataModel {
    private String name = "";
    private Appearance appearance;
    private int value;
    private double doubleValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }
}
