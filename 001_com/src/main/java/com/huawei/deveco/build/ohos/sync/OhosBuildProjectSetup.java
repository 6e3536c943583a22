/*
 * Runs during project setup and, when the model has a project and is an OhosProjectModel,
 * registers that project's build-file change listener through its per-project dispatcher.
 */
package com.huawei.deveco.build.ohos.sync;

import com.huawei.deveco.build.ohos.notification.edit.BuildFileListenerDispatcher;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Implement hvigor project setup.
 */
public class OhosBuildProjectSetup implements ProjectSetUp {
    private static final Logger LOGGER = Logger.getInstance(OhosBuildProjectSetup.class);

    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        Project project = projectModel.getProject();
        // Other model kinds and models without a project are skipped silently, so no listener is
        // registered for them.
        if (project == null || !(projectModel instanceof OhosProjectModel)) {
            return;
        }
        LOGGER.info("ohos build project setup.");
        BuildFileListenerDispatcher.getInstance(project).registerFileChangeListener();
    }
}
