/*
 * Runs every extension registered under the preSync extension point against the project model and
 * sync request, one after another in the order the platform returns them, timing each call and
 * logging it. Before each extension it checks that the project still exists and is not disposed,
 * and it ends the whole step if not.
 */
package com.huawei.deveco.projectmodel.ohos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * pre sync
 */
public class PreSyncStep implements SyncStep {
    private static final Logger LOG = Logger.getInstance(PreSyncStep.class);
    private static final ExtensionPointName<PreSync> PRE_SYNC_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.preSync");

    /**
     * pre sync
     *
     * @param projectModel the project model with data
     * @param syncRequest  this sync request
     */
    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info("pre sync start");
        for (PreSync preSync : PRE_SYNC_LIST.getExtensionList()) {
            // The check runs before every extension, not once. A project disposed while an earlier
            // extension ran therefore stops the rest, and returning here also skips the "pre sync
            // end" log.
            if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                return;
            }
            long startTime = System.currentTimeMillis();
            preSync.checkStatus(projectModel, syncRequest);
            String message = String.format(Locale.ENGLISH, "%1$s pre sync step finished in %2$s", preSync.getClass(),
                StringUtil.formatDuration(System.currentTimeMillis() - startTime));
            LOG.info(message);
        }
        LOG.info("pre sync end");
    }
}
