package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;

/**
 * Reports its type as NODE_NETWORK; the factory registers it under both the network and the dev
 * categories.
 */
public class DiagNodeNetworkTask implements DiagTask {

    @Override
    public DiagType getType() {
        return DiagTypes.NODE_NETWORK;
    }

    @Override
    public DiagResult diagnose() {
        return null;
    }

}
