/*
 * Gives the OS diagnostic type a description chosen at call time from the host platform: the mac
 * key is tried first, then the Windows key, and any other platform gets the generic one.
 */
package com.huawei.deveco.doctor.core.domain;

import com.huawei.deveco.doctor.core.res.bundle.CoreMessageBundle;
import com.huawei.deveco.doctor.core.util.OSTypeUtil;

public class DiagOSType extends DiagType {

    public DiagOSType(String id) {
        super(id);
    }

    @Override
    public String getDescription() {
        if (OSTypeUtil.isMac()) {
            return CoreMessageBundle.message("doctor.diag.diagnosis.os.mac");
        } else if (OSTypeUtil.isWindows()) {
            return CoreMessageBundle.message("doctor.diag.diagnosis.os.win");
        } else {
            return CoreMessageBundle.message("doctor.diag.diagnosis.os.others");
        }
    }

}
