package com.huawei.deveco.res.common;

/**
 * The module types of an OpenHarmony project, as module.json5 names them.
 */
public enum ModuleType {
    ENTRY("entry"),
    FEATURE("feature"),
    HAR("har"),
    SHARED("shared");

    private final String type;

    ModuleType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
