/*
 * Runs every extension registered under the projectSetup extension point with only the project
 * model, timing each one and logging it between start and end messages. It uses the same
 * ProjectSetUp type as the load-time step but a different extension point, so the two lists of
 * extensions are registered separately.
 */
package com.huawei.deveco.projectmodel.ohos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * project setup
 */
public class ProjectSetUpStep {
    private static final Logger LOG = Logger.getInstance(ProjectSetUpStep.class);
    private static final ExtensionPointName<ProjectSetUp> PROJECT_SET_UP_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.projectSetup");

    /**
     * project setup
     *
     * @param projectModel the project model with data
     */
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        LOG.info("project set up start");
        for (ProjectSetUp projectSetUp : PROJECT_SET_UP_LIST.getExtensionList()) {
            long startTime = System.currentTimeMillis();
            // If an extension throws, the exception leaves the loop, so later extensions do not
            // run and "project set up end" is not logged.
            projectSetUp.projectSetUp(projectModel);
            String message = String.format(Locale.ENGLISH, "%1$s project set up finished in %2$s", projectSetUp.getClass(),
                StringUtil.formatDuration(System.currentTimeMillis() - startTime));
            LOG.info(message);
        }
        LOG.info("project set up end");
    }
}
