/*
 * Lists the states a diagnostic result can report, starting from INIT.
 */
package com.huawei.deveco.doctor.core.domain;

public enum DiagStatus {

    INIT,

    PASSED,

    FAILED,

    WARNING,

}
