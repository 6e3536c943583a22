/*
 * Enumerates template categories; each one carries a lowercase string returned by value().
 */
package com.huawei.deveco.projectmgmt.ohos.template.utils;

/**
 * Template category type.
 *
 */
public enum Category {
    PROJECT("project"),
    MODULE("module"),
    LIBRARY("library"),
    SHARED("shared"),
    ABILITY("ability"),
    EXTENSION_ABILITY("extension ability"),
    WIDGET("widget"),
    COMPONENT("component"),
    PAGE("page");

    private final String value;

    Category(String value) {
        this.value = value;
    }

    /**
     * Returns the constructor string, not name(); EXTENSION_ABILITY gives "extension ability".
     */
    public String value() {
        return value;
    }
}
