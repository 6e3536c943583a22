package com.huawei.deveco.doctor.hos.ide.constant;

import com.huawei.deveco.doctor.core.domain.DiagType;

/**
 * hos special diagnose type
 */
public class HosDiagTypes {
    /**
     * hos sdk diagnostic type
     */
    public static final DiagType HOS_SDK_LOCATION = new DiagType("doctor.diag.diagnosis.hos.sdk");
}
