package com.huawei.deveco.previewer.ohos.inspector.entity;

/**
 * One attribute of a component as the inspector lists it: its name, its value in the source and
 * whether the inspector may edit it. It goes to the inspector page as JSON through its getters.
 */
public class AttributeInfo {
    private final String name;

    private final String value;

    private final boolean editable;

    public AttributeInfo(String name, String value, boolean editable) {
        this.name = name;
        this.value = value;
        this.editable = editable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }
}
