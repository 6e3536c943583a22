/*
 * Checks whether a HOS SDK location is stored in the application-level IDE properties under
 * huawei.sdk.location, and reports the outcome as a DiagResult of type HOS_SDK_LOCATION. diagnose
 * gets its flag from isSdkPathSetUp, then fills code, message and status from the hos bundle. Only
 * a failed result also carries a suggestion.
 */
package com.huawei.deveco.doctor.hos.ide.task;

import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.hos.ide.constant.HosDiagTypes;
import com.huawei.deveco.doctor.hos.ide.res.bundle.HosDoctorIdeBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.text.StringUtil;

/**
 * hos sdk location diagnose task
 */
public class DiagHosSdkLocationTask implements DiagTask {
    @Override
    public DiagType getType() {
        return HosDiagTypes.HOS_SDK_LOCATION;
    }

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        boolean isSdkPathSetUp = isSdkPathSetUp();
        diagResult.setType(getType());
        if(isSdkPathSetUp) {
            diagResult.setCode(DiagResultCode.PASS.getCode());
            diagResult.setMessage(HosDoctorIdeBundle.message("doctor.diag.diagnosis.hos.sdk.setup"));
            diagResult.setStatus(DiagStatus.PASSED);
        } else {
            diagResult.setCode(DiagResultCode.HOS_SDK_NOT_PASSED.getCode());
            diagResult.setMessage(HosDoctorIdeBundle.message("doctor.diag.diagnosis.hos.sdk.not.setup"));
            diagResult.setStatus(DiagStatus.FAILED);
            diagResult.setSuggestion(HosDoctorIdeBundle.message("doctor.diag.diagnosis.hos.sdk.location"));
        }
        return diagResult;
    }

    private boolean isSdkPathSetUp() {
        // getValue returns null when the key was never stored.
        String hosSdkLocation = PropertiesComponent.getInstance().getValue("huawei.sdk.location");
        // Null and an empty string both count as not set up. Any non-empty value passes, even a
        // path to a folder that does not exist.
        return StringUtil.isNotEmpty(hosSdkLocation);
    }
}
