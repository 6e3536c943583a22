/*
 * Enumerates two action kinds, each mapped to the fixed string label that getActionName returns.
 */
package com.huawei.deveco.ohos.testframework.utils;

public enum TraceAction {
    RUN_OHOS_TEST("RunOhosTest"),
    VIEW_INSTRUMENT_TEST_RESULT("viewInstrumentTestResult");
    private final String actionName;

    TraceAction(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
