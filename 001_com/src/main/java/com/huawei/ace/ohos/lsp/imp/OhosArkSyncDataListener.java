/*
 * Reacts to project sync results. Success is ignored. Failure logs the message, refreshes the
 * server parameters through ServerParamUpdater, then updates the module cache held by
 * OhosProjectSyncImp.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.listener.OhosSyncDataListener;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class OhosArkSyncDataListener implements OhosSyncDataListener {
    private static final Logger LOG = LogThreshold.getLogger(OhosArkSyncDataListener.class);

    @Override
    public void syncSucceed(@NotNull ProjectModel projectModel) {
        // 先不处理
    }

    @Override
    public void syncFailed(@NotNull ProjectModel projectModel, @NotNull String info) {
        LOG.info(String.format(Locale.ROOT, "sync failed,info:%s", info));
        // Runs before the module cache update, in the order the sync-failure handling requires
        // here.
        ServerParamUpdater.changeServerParam(projectModel);
        OhosProjectSyncImp.updateModuleCache(projectModel);
    }
}
