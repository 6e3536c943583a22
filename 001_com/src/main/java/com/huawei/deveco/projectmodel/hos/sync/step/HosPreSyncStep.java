/*
 * Runs every PreSync extension registered under the hosPreSync extension point, in the order the
 * extension list returns them, handing each the same project model and sync request. Start, end
 * and each extension's class are logged. The loop stops early once the project is gone.
 */
package com.huawei.deveco.projectmodel.hos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HosPreSyncStep implements SyncStep {
    private static final Logger LOG = Logger.getInstance(HosPreSyncStep.class);
    /**
     * Extensions are looked up on each doSync call, so the list reflects what is registered at
     * that time.
     */
    private static final ExtensionPointName<PreSync> PRE_SYNC_LIST = ExtensionPointName.create("com.huawei.deveco.projectmodel.hos.hosPreSync");

    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info("pre sync start");
        for (PreSync preSync : PRE_SYNC_LIST.getExtensionList()) {
            // project被移除则终止检查
            if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "pre sync %1$s", preSync.getClass()));
            preSync.checkStatus(projectModel, syncRequest);
        }
        LOG.info("pre sync end");
    }
}
