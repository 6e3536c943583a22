/*
 * Enumerates two model types, each mapped to the fixed string label that getModelType returns.
 */
package com.huawei.deveco.ohos.testframework.utils;

public enum TraceModelType {

    OPEN_HARMONY("openHarmony"),
    HARMONY_OS("harmonyOS");

    private final String modelType;

    TraceModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getModelType() {
        return modelType;
    }
}
