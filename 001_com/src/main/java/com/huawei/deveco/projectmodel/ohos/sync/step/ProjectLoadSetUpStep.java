/*
 * Runs every extension registered under the projectLoadSetup extension point, passing each the
 * project model and sync request and logging how long each took. Unlike the SyncStep classes it
 * has its own entry method, and it does not check whether the project is disposed.
 */
package com.huawei.deveco.projectmodel.ohos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * load project setup
 */
public class ProjectLoadSetUpStep {
    private static final Logger LOG = Logger.getInstance(ProjectLoadSetUpStep.class);
    private static final ExtensionPointName<ProjectSetUp> PROJECT_SET_UP_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.projectLoadSetup");

    /**
     * project load setup
     *
     * @param projectModel the project model with data
     * @param syncRequest  this sync request
     */
    public void projectSetUp(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info("load project set up start");
        for (ProjectSetUp projectSetUp : PROJECT_SET_UP_LIST.getExtensionList()) {
            long startTime = System.currentTimeMillis();
            // Each extension gets both overloads in turn, the model-only one first and then the
            // one with the request. Both fall inside the same timed span, so the logged duration
            // covers the two calls together.
            projectSetUp.projectSetUp(projectModel);
            projectSetUp.projectSetUp(projectModel, syncRequest);
            String message = String.format(Locale.ENGLISH, "%1$s project load set up step finished in %2$s",
                projectSetUp.getClass(), StringUtil.formatDuration(System.currentTimeMillis() - startTime));
            LOG.info(message);
        }
        LOG.info("load project set up end");
    }
}
