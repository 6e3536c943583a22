package com.huawei.deveco.doctor.ohos.ide.trace;

/**
 * How a diagnosis was started: by the IDE at start-up or by the user.
 */
public enum DataType {
    AUTOMATIC("automatic"),
    MANUAL("manual");

    private final String value;

    DataType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
