/*
 * Enumerates stages from starting deployment through installing to the end of a test run, each
 * with the label getStageName returns.
 */
package com.huawei.deveco.ohos.testframework.utils;

public enum TraceStage {
    START_DEPLOY("startDeploy"),
    STOP_HAP("stopHap"),
    UNINSTALL_HAP("unistallHap"),
    PUSH_HAP("pushHap"),
    INSTALL_HAP("installHap"),
    TEST_RUN_END("testRunEnd");

    private final String stageName;

    TraceStage(String stageName) {
        this.stageName = stageName;
    }

    public String getStageName() {
        return stageName;
    }
}
