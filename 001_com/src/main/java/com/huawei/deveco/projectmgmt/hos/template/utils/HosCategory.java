/*
 * Enum of template categories, each carrying the string returned by value(); STANDARD maps to
 * "standard".
 */
package com.huawei.deveco.projectmgmt.hos.template.utils;

/**
 * Template type
 */
public enum HosCategory {
    STANDARD("standard");

    private final String value;

    HosCategory(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
