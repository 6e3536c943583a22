/*
 * Names the three task kinds, each with a display string and an execution rank: MIGRATE 1,
 * UNINSTALL 2, INSTALL 3.
 */
package com.huawei.deveco.sdkmanager.core.task;

public enum TaskType {
    INSTALL("Install", 3), UNINSTALL("Uninstall", 2), MIGRATE("Migrate", 1);

    private final String value;
    private final int executeOrder;

    TaskType(String value, int executeOrder) {
        this.value = value;
        this.executeOrder = executeOrder;
    }

    public String getValue() {
        return value;
    }

    public int getExecuteOrder() {
        return executeOrder;
    }
}
