/*
 * Enumerates three language kinds, each mapped to the fixed string label that getLanguage returns.
 */
package com.huawei.deveco.ohos.testframework.utils;

public enum TraceLanguage {
    JAVASCRIPT("JavaScript"),
    ETS("eTS"),
    JAVA("Java");

    private final String traceLanguage;

    TraceLanguage(String traceLanguage) {
        this.traceLanguage = traceLanguage;
    }

    public String getLanguage() {
        return traceLanguage;
    }
}
