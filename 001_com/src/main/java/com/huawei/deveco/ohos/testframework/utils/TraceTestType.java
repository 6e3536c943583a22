/*
 * Enumerates package, file, method and class test types plus BLANK, each with the label
 * getTestType returns.
 */
package com.huawei.deveco.ohos.testframework.utils;

public enum TraceTestType {
    PACKAGE("package"),
    FILE("file"),
    METHOD("method"),
    CLASS("class"),
    BLANK("");

    private final String testType;

    TraceTestType(String testType) {
        this.testType = testType;
    }

    public String getTestType() {
        return testType;
    }
}
