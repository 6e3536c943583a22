/*
 * Base for the node location check: fixes the type to NODE_LOCATION and leaves diagnose to
 * subclasses.
 */
package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;

public abstract class DiagNodeLocationTask implements DiagTask {

    @Override
    public DiagType getType() {
        return DiagTypes.NODE_LOCATION;
    }

}
