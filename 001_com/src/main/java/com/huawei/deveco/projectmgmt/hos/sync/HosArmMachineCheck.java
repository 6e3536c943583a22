/*
 * Pre-sync check that passes each project model and sync request unchanged to one ArmMachineCheck,
 * so this check behaves exactly like that shared one.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.huawei.deveco.projectmgmt.ohos.sync.ArmMachineCheck;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;

import org.jetbrains.annotations.NotNull;

/**
 * 专用arm机的前置校验器
 *
 */
public class HosArmMachineCheck implements PreSync {
    /**
     * One delegate is created per instance of this check and reused for every call.
     */
    private final ArmMachineCheck ohArmMachineCheck = new ArmMachineCheck();

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        ohArmMachineCheck.checkStatus(projectModel, syncRequest);
    }
}
