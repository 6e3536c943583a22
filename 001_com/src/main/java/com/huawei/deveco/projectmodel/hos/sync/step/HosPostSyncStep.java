/*
 * Runs every PostSync extension registered under the hosPostSync extension point, in the order the
 * extension list returns them, handing each the same project model and sync request. Start, end
 * and each extension's class are logged. The loop stops early once the project is gone.
 */
package com.huawei.deveco.projectmodel.hos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HosPostSyncStep implements SyncStep {
    private static final Logger LOG = Logger.getInstance(HosPostSyncStep.class);
    /**
     * Extensions are looked up on each doSync call, so the list reflects what is registered at
     * that time.
     */
    private static final ExtensionPointName<PostSync> POST_SYNC_LIST = ExtensionPointName.create("com.huawei.deveco.projectmodel.hos.hosPostSync");

    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info("post sync start");
        for (PostSync postSync : POST_SYNC_LIST.getExtensionList()) {
            // project被移除则终止检查
            if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "post sync %1$s", postSync.getClass()));
            postSync.checkStatus(projectModel, syncRequest);
        }
        LOG.info("post sync end");
    }
}
