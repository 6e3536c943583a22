/*
 * Enumerates the start, end and error statuses, each mapped to the fixed label that getStatusName
 * returns.
 */
package com.huawei.deveco.ohos.testframework.utils;

public enum TraceStatus {
    START("start"),
    END("end"),
    ERROR("error");

    private final String statusName;

    TraceStatus(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusName() {
        return statusName;
    }
}
