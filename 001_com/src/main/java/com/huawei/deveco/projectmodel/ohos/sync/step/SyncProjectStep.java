/*
 * Runs every extension registered under the syncProject extension point once for the whole
 * project, giving each the project model and sync request. It logs the time each took between
 * start and end messages. No disposal check is made, so every extension runs unless one throws.
 */
package com.huawei.deveco.projectmodel.ohos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * sync project
 */
public class SyncProjectStep implements SyncStep {
    private static final Logger LOG = Logger.getInstance(SyncProjectStep.class);
    private static final ExtensionPointName<SyncProject> SYNC_PROJECT_DATA_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.syncProject");

    /**
     * this step will do sync for project
     *
     * @param projectModel the project model with data
     * @param syncRequest  this sync request
     */
    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info("sync project step start");
        for (SyncProject syncProject : SYNC_PROJECT_DATA_LIST.getExtensionList()) {
            long startTime = System.currentTimeMillis();
            syncProject.syncProject(projectModel, syncRequest);
            // The class argument prints through Class.toString, so an extension class x.Demo
            // appears as "class x.Demo sync project step finished in" followed by the formatted
            // duration. For a call from 1000 to 1250 ms, that duration is 250 ms.
            String message = String.format(Locale.ENGLISH, "%1$s sync project step finished in %2$s", syncProject.getClass(),
                StringUtil.formatDuration(System.currentTimeMillis() - startTime));
            LOG.info(message);
        }
        LOG.info("sync project step end");
    }
}
