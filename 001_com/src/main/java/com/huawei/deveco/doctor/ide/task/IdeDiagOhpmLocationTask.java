/*
 * Checks the ohpm package manager in three steps. It first requires a configured Node.js path,
 * then reads the ohpm path and its local version, then compares that version against the supported
 * range. The first failure found is reported with its own result code, and a pass includes the
 * detected version in its message.
 */
package com.huawei.deveco.doctor.ide.task;

import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util.OhpmConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmodel.ohos.util.OhpmUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * 在IDEA中执行ohpm定位检查的任务
 */
public class IdeDiagOhpmLocationTask implements DiagTask {
    @Override
    public DiagType getType() {
        return DiagTypes.OHPM_LOCATION;
    }

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        diagResult.setType(getType());
        String ideNodeJsPath = CommonNpmUtil.getIdeNodeJsPath();
        // ohpm is only examined when a Node.js path is set. Without one, the check stops here with
        // an empty suggestion.
        if (StringUtil.isEmpty(ideNodeJsPath)) {
            diagResult.setDiagResult(DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.ohpm.node.failed"),
                    "", DiagResultCode.OHPM_NODE_NOT_PASSED);
            return diagResult;
        }
        String ideOhpmPath = OhpmUtil.getOhpmPath();
        String ohpmVersion = OhpmConfigUtil.getLocalOhpmVersionSmart(new File(ideOhpmPath));
        // An empty ohpm path and a version that could not be read both count as ohpm not being
        // configured.
        if (StringUtil.isEmpty(ideOhpmPath) || StringUtil.isEmpty(ohpmVersion)) {
            diagResult.setDiagResult(DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.ohpm.not.configure"),
                    DoctorIdeBundle.message("doctor.diag.ohpm.config.suggestion"),
                    DiagResultCode.OHPM_LOCATION_NOT_PASSED);
        } else if (!OhpmConfigUtil.ohpmVersionIsInRange(ohpmVersion)) {
            diagResult.setDiagResult(DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.ohpm.version.failed", "2.0.0", ohpmVersion),
                    DoctorIdeBundle.message("doctor.diag.ohpm.config.suggestion"),
                    DiagResultCode.OHPM_VERSION_NOT_PASSED);
        } else {
            diagResult.setDiagResult(DiagStatus.PASSED,
                    DoctorIdeBundle.message("doctor.diag.ohpm.location.passed", ohpmVersion), "",
                    DiagResultCode.PASS);
        }
        return diagResult;
    }
}
