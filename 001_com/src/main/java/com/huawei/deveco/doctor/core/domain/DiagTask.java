/*
 * One diagnostic check: reports its type and runs to produce a result.
 */
package com.huawei.deveco.doctor.core.domain;

public interface DiagTask {

    DiagType getType();

    DiagResult diagnose();

}
