package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * Value of a remote component's experimentalFlag: only DISABLE (not experimental) is offered.
 */
public enum Experimental {
    ENABLE("1"),
    DISABLE("0");

    private final String value;

    Experimental(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
