/*
 * Defines the shared diagnostic type constants that tasks return from getType, each built from a
 * dotted key. OS alone is a DiagOSType, so its description is chosen from the host platform when
 * asked, while the others keep the plain DiagType behaviour.
 */
package com.huawei.deveco.doctor.core.constant;

import com.huawei.deveco.doctor.core.domain.DiagOSType;
import com.huawei.deveco.doctor.core.domain.DiagType;

public final class DiagTypes {

    public static final DiagType RAM = new DiagType("doctor.diag.diagnosis.ram");

    public static final DiagType OS = new DiagOSType("doctor.diag.diagnosis.os");

    public static final DiagType NETWORK = new DiagType("doctor.diag.diagnosis.network");

    public static final DiagType NODE_NETWORK = new DiagType("doctor.diag.diagnosis.node.network");

    public static final DiagType NODE_LOCATION = new DiagType("doctor.diag.diagnosis.node.location");

    public static final DiagType OHPM_NETWORK = new DiagType("doctor.diag.diagnosis.ohpm.network");

    public static final DiagType OHPM_LOCATION = new DiagType("doctor.diag.diagnosis.ohpm.location");

}
