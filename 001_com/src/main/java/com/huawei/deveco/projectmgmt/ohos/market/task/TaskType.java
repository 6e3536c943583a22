package com.huawei.deveco.projectmgmt.ohos.market.task;

/**
 * What a template task does; the value names it in progress messages and task reports.
 */
public enum TaskType {
    INSTALL("Install"),
    UNINSTALL("Uninstall"),
    UPDATE("Update");

    private final String value;

    TaskType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
