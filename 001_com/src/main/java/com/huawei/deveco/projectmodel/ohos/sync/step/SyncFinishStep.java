/*
 * Closes a sync in two stages. It first runs every extension registered under the postSync
 * extension point with the project model and request, then saves the project cache followed by the
 * module cache. Timings are logged for each extension and for the save as a whole. The project is
 * checked for null or disposal before each extension, and a failed check ends the step at once.
 */
package com.huawei.deveco.projectmodel.ohos.sync.step;

import com.huawei.deveco.projectmodel.ohos.cache.util.CacheUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * the finish step after this sync
 */
public class SyncFinishStep implements SyncStep {
    private static final Logger LOG = Logger.getInstance(SyncFinishStep.class);
    private static final ExtensionPointName<PostSync> POST_SYNC_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.postSync");

    /**
     * this step will do something after this time sync
     *
     * @param projectModel the project model with data
     * @param syncRequest  this sync request
     */
    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info("sync finish step start");
        for (PostSync postSync : POST_SYNC_LIST.getExtensionList()) {
            // Returning here also skips both cache saves, so a project disposed during post sync
            // leaves its cache unsaved for this sync.
            if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                return;
            }
            long postSyncStartTime = System.currentTimeMillis();
            // post sync
            postSync.checkStatus(projectModel, syncRequest);
            String postSyncMessage = String
                .format(Locale.ENGLISH, "%1$s post sync step finished in %2$s", postSync.getClass(),
                    StringUtil.formatDuration(System.currentTimeMillis() - postSyncStartTime));
            LOG.info(postSyncMessage);
        }
        // Timing starts only after the post-sync loop, so the logged figure covers just the two
        // cache saves, not the extensions.
        long startTime = System.currentTimeMillis();
        LOG.info("save cache start");
        // save cache
        CacheUtil.saveProjectCache(projectModel, false);
        CacheUtil.saveModuleCache(projectModel, false);
        String message = String.format(Locale.ENGLISH, "save cache finished in %1$s",
            StringUtil.formatDuration(System.currentTimeMillis() - startTime));
        LOG.info(message);
        LOG.info("sync finish step finished");
    }
}
