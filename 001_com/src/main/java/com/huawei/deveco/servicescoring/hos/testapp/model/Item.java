package com.huawei.deveco.servicescoring.hos.testapp.model;

/**
 * An entry of the scoring tool's lists and combo boxes: a key (a hap's canonical path or a
 * device's serial), the text shown for it, whether it is checked, and the table model it was
 * checked in.
 */
public class Item {
    private final String key;
    private final String value;
    private boolean isSelected;
    private String model = "";

    public Item(String key, String value, boolean isSelected) {
        this.key = key;
        this.value = value;
        this.isSelected = isSelected;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return value;
    }
}
