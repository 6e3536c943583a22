/*
 * Checks the Node.js the IDE is set to use. It reads the configured path and asks for the local
 * version. It fails when either is missing, fails when the version is outside the supported range,
 * and otherwise passes and reports the detected version. Each outcome sets status, message,
 * suggestion and code in one call.
 */
package com.huawei.deveco.doctor.ide.task;

import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.task.DiagNodeLocationTask;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * 在IDEA中执行Node.js定位检查的任务
 */
public class IdeDiagNodeLocationTask extends DiagNodeLocationTask {
    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        diagResult.setType(getType());
        String ideNodeJsPath = CommonNpmUtil.getIdeNodeJsPath();
        // Only versions[0] is read below, and a null there is treated the same as a missing path.
        String[] versions = NodeConfigUtil.getLocalNodeVersionSmart(new File(ideNodeJsPath));
        if (StringUtil.isEmpty(ideNodeJsPath) || versions[0] == null) {
            diagResult.setDiagResult(DiagStatus.FAILED, DoctorIdeBundle.message("doctor.diag.node.location.failed"),
                    DoctorIdeBundle.message("doctor.diag.node.location.suggestion"),
                    DiagResultCode.NODE_LOCATION_NOT_PASSED);
        } else if (!NodeConfigUtil.nodeVersionIsInRange(versions[0])) {
            diagResult.setDiagResult(DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.node.version.failed", "v14.19.1", "v17.0.0", versions[0]),
                    DoctorIdeBundle.message("doctor.diag.node.location.suggestion"),
                    DiagResultCode.NODE_VERSION_NOT_PASSED);
        } else {
            diagResult.setDiagResult(DiagStatus.PASSED,
                    DoctorIdeBundle.message("doctor.diag.node.location.passed", versions[0]), "",
                    DiagResultCode.PASS);
        }
        return diagResult;
    }
}
